package com.melvelia.oaf.mpos;

import com.melvelia.oaf.apiv2.CallBackPinpadInterface;
import com.melvelia.oaf.apiv2.RequestPinpadInterface;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.oaf.datahub.protocol.RequestData;

import de.greenrobot.event.EventBus;

/**
 * Pin pad commands; answers come back through the shared PinpadAPICallBack.
 */
public class PinpadAPI implements RequestPinpadInterface {

    private static PinpadAPICallBack pinpadAPICallBack;

    public PinpadAPI() {
        if (null == pinpadAPICallBack)
            pinpadAPICallBack = new PinpadAPICallBack();
        if (!EventBus.getDefault().isRegistered(pinpadAPICallBack)) {
            EventBus.getDefault().register(pinpadAPICallBack);
        }
    }

    public void setCallback(CallBackPinpadInterface callBackPinpadInterface) {
        pinpadAPICallBack.setCallback(callBackPinpadInterface);
    }

    /**
     * Layout [mode][timeout][key index]. The cardholder types on the reader, so the session waits
     * longer than timeoutSec.
     */
    @Override
    public void requestGetPinBlock(int mode, int timeoutSec, int keyIndex) {
        EventBus.getDefault().post(new RequestData(PackageUtils.CMD_PIN_BLOCK,
                new byte[]{(byte) mode, (byte) timeoutSec, (byte) keyIndex}, (timeoutSec + 5) * 1000));
    }

    /**
     * Layout [mode][key index][length high][length low][data].
     */
    @Override
    public void requestGetMacData(int mode, int keyIndex, byte[] data) {
        byte[] params = new byte[4 + data.length];
        params[0] = (byte) mode;
        params[1] = (byte) keyIndex;
        params[2] = (byte) (data.length >> 8);
        params[3] = (byte) data.length;
        System.arraycopy(data, 0, params, 4, data.length);
        EventBus.getDefault().post(new RequestData(PackageUtils.CMD_PIN_DATA_MAC, params));
    }
}
