/*
 * Maps reader protocol versions to encryption type strings; VERSION__IC and VERSION_NEW share one
 * value.
 */
package com.ixdevo.android.pos.constant;

public enum YkPosVersion {
    VERSION__IC("2"),
    VERSION_NEW("2"),
    VERSION_OLD("1");

    String encryptType;

    YkPosVersion(String encryptType){
        this.encryptType = encryptType;
    }

    public String getEncryptType() {
        return encryptType;
    }
}
