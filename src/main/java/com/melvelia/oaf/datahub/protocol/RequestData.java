package com.melvelia.oaf.datahub.protocol;

/**
 * One request for the Session: instruction, parameters and how long to wait for the answer.
 */
public class RequestData {
    /**
     * Session treats exactly 10 s as the default and does not split it across the resends.
     */
    private static final int DEFAULT_OVERTIME_MS = 10 * 1000;

    private final byte[] instruction;
    private final byte[] params;
    private final int insovertime;

    public RequestData(byte[] instruction, byte[] params) {
        this(instruction, params, DEFAULT_OVERTIME_MS);
    }

    /**
     * Requests that wait on the cardholder (card, PIN) need more than the reader's own timeout.
     */
    public RequestData(byte[] instruction, byte[] params, int insovertimeMs) {
        this.instruction = instruction;
        this.params = params;
        this.insovertime = insovertimeMs;
    }

    public byte[] getInstruction() {
        return instruction;
    }

    public byte[] getParams() {
        return params;
    }

    public int getInsovertime() {
        return insovertime;
    }
}
