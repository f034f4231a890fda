package com.melvelia.oaf.apiv2;

public interface RequestPinpadInterface {
    void requestGetPinBlock(int mode, int timeoutSec, int keyIndex);

    void requestGetMacData(int mode, int keyIndex, byte[] data);
}
