package com.symevan;

/**
 * An error reported by the reader link.
 */
public class ErrMsg {
    private final int code;
    private final String msg;

    public ErrMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
