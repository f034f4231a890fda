package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.key.PCIKEYResult;

public interface CallBackPCIKeyInterface {
    void onReceiveGetKeyCheckValue(int result, byte[] checkValue);

    void onReceiveUpdatemanageKey(PCIKEYResult result);

    /**
     * The second argument carries the length of the encrypted data.
     */
    void onReceiveEncryptedData(int result, int length, byte[] encryptedData);

    void onReceiveUpdateWorkingKey(PCIKEYResult result);
}
