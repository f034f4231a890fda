/*
 * Builds PCI key-management commands (data encryption, key check value, working-key load and the
 * loading of three other key types) and posts each one as a RequestData event on the default
 * EventBus. Responses are handled by one static PCIKEYAPICallBack shared by all instances. That
 * handler is created and registered on first construction and given the caller's callback through
 * setCallback. Int arguments are reduced to their low eight bits before they are placed in a
 * payload.
 */
package com.melvelia.oaf.mpos;

import com.melvelia.common.ByteUtils;
import com.melvelia.oaf.apiv2.CallBackPCIKeyInterface;
import com.melvelia.oaf.apiv2.RequestPCIKeyInterface;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.oaf.datahub.protocol.RequestData;

import de.greenrobot.event.EventBus;

public class PCIKEYAPI implements RequestPCIKeyInterface {

    /**
     * Manage callbacks
     */
    private CallBackPCIKeyInterface callBackPCIKeyInterface;
    /**
     * Shared by every instance, so setCallback on any instance replaces the callback for all of
     * them.
     */
    private static PCIKEYAPICallBack pcikeyAPICallBack;

    public PCIKEYAPI() {
        if (null == pcikeyAPICallBack)
            pcikeyAPICallBack = new PCIKEYAPICallBack();
        if (!EventBus.getDefault().isRegistered(pcikeyAPICallBack)) {
            EventBus.getDefault().register(pcikeyAPICallBack);
        }
    }

    /**
     * Also reached through setCallback(null); responses are ignored until a non-null callback
     * registers the handler again.
     */
    public static void unRegister() {
        EventBus.getDefault().unregister(pcikeyAPICallBack);
    }

    private void writeData(byte[] instruction, byte[] command) {
        EventBus.getDefault().post(new RequestData(instruction, command));
    }

    @Override
    public void requestEncryptedData(int mKeyType, int mKeyIndex, int inputDataLength, byte[] inputData) {
        byte[] command = PackageUtils.CMD_PCIKEYMANAGE_ENCRYPTEDDATA;

        byte[] dataTemp = new byte[3 + inputDataLength];

        int i = 0;
        dataTemp[i++] = (byte) (mKeyType & 0xff);
        dataTemp[i++] = (byte) (mKeyIndex & 0xff);
        dataTemp[i++] = (byte) (inputDataLength & 0xff);
        for (int j = 0; j < inputDataLength; j++) {
            dataTemp[i++] = inputData[j];
        }

        writeData(command, dataTemp);
    }

    @Override
    public void requestGetKeyCheckValue(int keyType, int keyIndex) {
        byte[] command = PackageUtils.CMD_PCIKEYMANAGE_GETKEYCHECKVALUE;

        // Two-byte payload: key type and key index.
        byte[] dataTemp = new byte[2];

        int i = 0;
        dataTemp[i++] = (byte) (keyType & 0xff);
        dataTemp[i++] = (byte) (keyIndex & 0xff);

        writeData(command, dataTemp);
    }

    @Override
    public void requestUpdateWorkingKey(int ksn1, int ksn2, int ksn3, int ksn4, int workKeyLength, byte[] workKey) {
        byte[] command = PackageUtils.CMD_PCIKEYMANAGE_LOADWK;
        int i = 0;
        byte[] dataTemp = new byte[4 + workKeyLength];
        dataTemp[i++] = (byte) (ksn1 & 0xff);
        dataTemp[i++] = (byte) (ksn2 & 0xff);
        dataTemp[i++] = (byte) (ksn3 & 0xff);
        dataTemp[i++] = (byte) (ksn4 & 0xff);
        for (int j = 0; j < workKeyLength; j++) {
            dataTemp[i++] = workKey[j];
        }

        writeData(command, dataTemp);
    }

    @Override
    public void requestUpdatemanageKey(int keyType, int keyIndex, int inputDataLength, byte[] inputData) {
        byte[] command = null;
        byte[] dataTemp = new byte[2 + inputDataLength];

        int i = 0;

        if (keyType == 0x14) {
            command = PackageUtils.CMD_PCIKEYMANAGE_LOADTEK;
            byte keyType1 = ByteUtils.intByte(keyType);
            dataTemp[i++] = keyType1;
        } else if (keyType == 0x16) {
            command = PackageUtils.CMD_PCIKEYMANAGE_LOADAUTHENKEY;
            byte keyType1 = ByteUtils.intByte(0);
            dataTemp[i++] = keyType1;
        } else if (keyType == 17) {
            command = PackageUtils.CMD_PCIKEYMANAGE_LOADTMK;
            byte keyType1 = ByteUtils.intByte(0);
            dataTemp[i++] = keyType1;
        } else {
            return;
        }

        byte keyIndex1 = ByteUtils.intByte(keyIndex);

        dataTemp[i++] = keyIndex1;


        for (int j = 0; j < inputDataLength; j++) {
            dataTemp[i++] = inputData[j];
        }

        writeData(command, dataTemp);
    }

    public void setCallback(CallBackPCIKeyInterface callBackPCIKeyInterface) {
        if (callBackPCIKeyInterface == null) {
            unRegister();
        } else {
            this.callBackPCIKeyInterface = callBackPCIKeyInterface;
            pcikeyAPICallBack.setCallback(callBackPCIKeyInterface);
            if (!EventBus.getDefault().isRegistered(pcikeyAPICallBack)) {
                EventBus.getDefault().register(pcikeyAPICallBack);
            }
        }
    }
}
