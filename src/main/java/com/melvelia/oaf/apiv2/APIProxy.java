package com.melvelia.oaf.apiv2;

import com.melvelia.libbluetooth.SppConnectMain;
import com.melvelia.oaf.mpos.CardAPI;
import com.melvelia.oaf.mpos.DeviceAPI;
import com.melvelia.oaf.mpos.PCIKEYAPI;
import com.melvelia.oaf.mpos.PinpadAPI;

/**
 * Hands out the request objects, each bound to the callback that receives its answers.
 */
public class APIProxy {

    public static BlueToothOperateInterface getBlueTooth(BlueToothOperateListener listener) {
        SppConnectMain spp = SppConnectMain.getInstance();
        spp.setOperateListener(listener);
        return spp;
    }

    public static RequestDeviceInterface getDevice(CallBackDeviceInterface callback) {
        DeviceAPI api = new DeviceAPI();
        api.setCallback(callback);
        return api;
    }

    public static RequestPinpadInterface getPin(CallBackPinpadInterface callback) {
        PinpadAPI api = new PinpadAPI();
        api.setCallback(callback);
        return api;
    }

    public static RequestCardInterface getCard(CallBackCardInterface callback) {
        CardAPI api = new CardAPI();
        api.setCallback(callback);
        return api;
    }

    public static RequestPCIKeyInterface getPCIKey(CallBackPCIKeyInterface callback) {
        PCIKEYAPI api = new PCIKEYAPI();
        api.setCallback(callback);
        return api;
    }
}
