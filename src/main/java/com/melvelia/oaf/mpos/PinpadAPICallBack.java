package com.melvelia.oaf.mpos;

import com.melvelia.oaf.apiv2.CallBackPinpadInterface;
import com.melvelia.oaf.pinpad.PinBlock;
import com.melvelia.oaf.pinpad.PinpadMacData;

public class PinpadAPICallBack {

    private CallBackPinpadInterface callBackPinpadInterface;

    public void setCallback(CallBackPinpadInterface callBackPinpadInterface) {
        this.callBackPinpadInterface = callBackPinpadInterface;
    }

    public void onEventMainThread(PinBlock event) {
        if (callBackPinpadInterface != null) {
            callBackPinpadInterface.onReceivePinPadPinBlock(event);
        }
    }

    public void onEventMainThread(PinpadMacData event) {
        if (callBackPinpadInterface != null) {
            callBackPinpadInterface.onReceivePinpadMacData(event);
        }
    }
}
