package com.melvelia.oaf.apiv2;

public interface RequestPCIKeyInterface {
    void requestEncryptedData(int keyType, int keyIndex, int inputDataLength, byte[] inputData);

    void requestGetKeyCheckValue(int keyType, int keyIndex);

    void requestUpdateWorkingKey(int ksn1, int ksn2, int ksn3, int ksn4, int workKeyLength, byte[] workKey);

    void requestUpdatemanageKey(int keyType, int keyIndex, int inputDataLength, byte[] inputData);
}
