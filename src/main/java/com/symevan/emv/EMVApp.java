package com.symevan.emv;

/**
 * One payment application the terminal accepts, with its risk-management parameters.
 */
public class EMVApp {
    private String appName;
    private String aid;
    private byte selFlag;
    private byte priority;
    private byte targetPer;
    private byte maxTargetPer;
    private byte floorLimitCheck;
    private long floorLimit;
    private long threshold;
    private String tacDenial;
    private String tacOnline;
    private String tacDefault;
    private String acquierId;
    private String ddol;
    private String tdol;
    private String version;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAID(String aid) {
        this.aid = aid;
    }

    public String getAID() {
        return aid;
    }

    public void setSelFlag(byte selFlag) {
        this.selFlag = selFlag;
    }

    public byte getSelFlag() {
        return selFlag;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public void setTargetPer(byte targetPer) {
        this.targetPer = targetPer;
    }

    public void setMaxTargetPer(byte maxTargetPer) {
        this.maxTargetPer = maxTargetPer;
    }

    public void setFloorLimitCheck(byte floorLimitCheck) {
        this.floorLimitCheck = floorLimitCheck;
    }

    public void setFloorLimit(long floorLimit) {
        this.floorLimit = floorLimit;
    }

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    public void setTACDenial(String tacDenial) {
        this.tacDenial = tacDenial;
    }

    public void setTACOnline(String tacOnline) {
        this.tacOnline = tacOnline;
    }

    public void setTACDefault(String tacDefault) {
        this.tacDefault = tacDefault;
    }

    public void setAcquierId(String acquierId) {
        this.acquierId = acquierId;
    }

    public void setDDOL(String ddol) {
        this.ddol = ddol;
    }

    public void setTDOL(String tdol) {
        this.tdol = tdol;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
