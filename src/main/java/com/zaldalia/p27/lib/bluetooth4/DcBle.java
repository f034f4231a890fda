package com.zaldalia.p27.lib.bluetooth4;

/**
 * One BLE event. Actions: 0 device found, 1 connected, 2 read, 3 written, 5 lost, 6 ready, 7
 * RSSI, 8 service bound, 9 scan stopped, 10 error (status holds the code).
 */
public class DcBle {
    private int action;
    private String msg;
    private int status;
    private Object biz;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getBiz() {
        return biz;
    }

    public void setBiz(Object biz) {
        this.biz = biz;
    }
}
