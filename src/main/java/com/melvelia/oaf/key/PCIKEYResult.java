package com.melvelia.oaf.key;

/**
 * Answer to a key-management request. resultstate 0 is success.
 */
public class PCIKEYResult {
    public enum PCIKEYINSTRUCTION {
        INSTRUCTION_PCIKEYMANAGE_LOADTEK,
        INSTRUCTION_PCIKEYMANAGE_GETKEYCHECKVALUE,
        INSTRUCTION_PCIKEYMANAGE_LOADAUTHENKEY,
        INSTRUCTION_PCIKEYMANAGE_LOADTMK,
        INSTRUCTION_PCIKEYMANAGE_LOADWK,
        INSTRUCTION_PCIKEYMANAGE_ENCRYPTEDDATA
    }

    private final PCIKEYINSTRUCTION instruction;
    private final int keyType;
    private final int resultstate;
    private final byte[] responsedata;

    public PCIKEYResult(PCIKEYINSTRUCTION instruction, int keyType, int resultstate, byte[] responsedata) {
        this.instruction = instruction;
        this.keyType = keyType;
        this.resultstate = resultstate;
        this.responsedata = responsedata;
    }

    public PCIKEYINSTRUCTION getPCIKEYInstruction() {
        return instruction;
    }

    /**
     * 0x11 master key, 0x14 transport key, 0x16 authentication key.
     */
    public int getKeyType() {
        return keyType;
    }

    public int getresultstate() {
        return resultstate;
    }

    public byte[] getresponsedata() {
        return responsedata;
    }

    public int getresponsedataLength() {
        return responsedata.length;
    }
}
