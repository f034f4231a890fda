package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.pinpad.PinBlock;
import com.melvelia.oaf.pinpad.PinpadMacData;

public interface CallBackPinpadInterface {
    void onReceivePinPadPinBlock(PinBlock pinBlock);

    void onReceivePinpadMacData(PinpadMacData macData);
}
