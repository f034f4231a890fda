package com.melvelia.oaf.device;

public class GetSNResult {
    private final int result;
    private final String sn;

    public GetSNResult(int result, String sn) {
        this.result = result;
        this.sn = sn;
    }

    public int getResult() {
        return result;
    }

    public String getSN() {
        return sn;
    }
}
