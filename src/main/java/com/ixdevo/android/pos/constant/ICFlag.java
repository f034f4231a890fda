/*
 * Identifies how a card was read, by magnetic stripe, contact IC or contactless, each with a flag
 * and a mode code.
 */
package com.ixdevo.android.pos.constant;

public enum ICFlag {
    MG("0", "02"),
    IC("1", "05"),
    RF("1", "07");

    private String icFlag;  //0磁条卡  1IC卡或非接卡
    private String icMode;  //02磁条卡  05接触式IC卡  07非接触IC卡

    ICFlag(String icFlag, String icMode) {
        this.icFlag = icFlag;
        this.icMode = icMode;
    }

    public String getIcFlag() {
        return this.icFlag;
    }

    public String getIcMode() {
        return this.icMode;
    }

    /**
     * True for IC and RF, whose flag is "1"; false for MG, whose flag is "0".
     */
    public boolean isIcOrRf() {
        return "1".endsWith(this.icFlag);
    }
}
