package com.melvelia.oaf.datahub.protocol;

/**
 * The answer the Session got for an instruction. Empty respond and respondcode mean it gave up
 * without an answer.
 */
public class RespondData {
    private final byte[] instruction;
    private final byte[] respond;
    private final byte[] respondcode;

    public RespondData(byte[] instruction, byte[] respond, byte[] respondcode) {
        this.instruction = instruction;
        this.respond = respond == null ? new byte[0] : respond;
        this.respondcode = respondcode == null ? new byte[0] : respondcode;
    }

    public byte[] getInstruction() {
        return instruction;
    }

    public byte[] getRespond() {
        return respond;
    }

    /**
     * Two ASCII digits, "00" for success.
     */
    public byte[] getRespondcode() {
        return respondcode;
    }
}
