package com.symevan.emv;

/**
 * The issuer's answer handed back to the card after an online authorization.
 */
public class EMVResponse {
    public static final int ONLINE_APPROVE = EMVConstants.ONLINE_APPROVE;

    private String arc;
    private String iad;
    private String script;
    private int status;

    /**
     * Authorization response code as hex of its two characters, "3030" for "00".
     */
    public void setARC(String arc) {
        this.arc = arc;
    }

    public String getARC() {
        return arc;
    }

    public void setIAD(String iad) {
        this.iad = iad;
    }

    public String getIAD() {
        return iad;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getScript() {
        return script;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
