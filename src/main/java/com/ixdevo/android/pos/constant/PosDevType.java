/*
 * Catalogues the supported reader models. Each model is recognised by the prefix of its Bluetooth
 * name and carries a pin-pad flag, an encryption type, a hardware type and a maker. getPosDevType
 * turns a scanned name into a model, and PosDeviceManager uses the same prefixes to filter devices
 * and to choose an implementation.
 */
package com.ixdevo.android.pos.constant;

import android.text.TextUtils;

/**
 * 所有支持设备原型
 * LS000 -- DEFAULT_POS
 * LS207 -- ZCI_S_POS
 * LS209 -- MOF_S_POS
 * LS212 -- LDI_S_POS
 * LS215 -- DOL_S_POS
 * LS217 -- DHE_S_POS
 * LP111 -- DOL_P_POS
 * LP223 -- JHL_P_POS
 * LP225 -- CTM_P_POS
 * LP227 -- XGD_P_POS
 * LP228 -- MOF_P_POS
 * LP233 -- MOF2_P_POS
 * LP236 -- DQ_P_POS
 */
public enum PosDevType {
    /** 未知POS **/
    DEFAULT_POS(false, "LS000", "-1", "-1" ,"未知设备"),

    /** 星POS **/
    ZCI_S_POS (false, "LS207", "6", "1","中磁"),
    MOF_S_POS (false, "LS209", "6", "1", "魔方"),
    LDI_S_POS (false, "LS212", "6", "1", "联迪"),
    DOL_S_POS (false, "LS215", "6", "1", "动联"),
    DHE_S_POS (false, "LS217", "6", "1", "鼎盒"),

    /** 掌POS **/
    DOL_P_POS (true, "LP111", "2", "0", "动联"),
    JHL_P_POS (true, "LP223", "2", "0", "锦宏霖"),
    CTM_P_POS (true, "LP225", "2", "0", "升腾"),
    XGD_P_POS (true, "LP227", "2", "0", "新国都"),
    MOF_P_POS (true, "LP228", "2", "0", "魔方"),
    MOF2_P_POS (true, "LP233", "2", "0", "魔方"),
    DQ_P_POS (true, "LP236", "2", "0", "大趋");

    /** 是否内置密码键盘 **/
    private boolean withPinPad;
    /** 设备蓝牙名称前缀 **/
    private String prefixName;
    /** 设备加密方式 **/
    private String encryptType;
    /** 设备硬件型号 **/
    private String deviceType;
    /** 设备制造商 **/
    private String manufacturer;


    PosDevType(boolean withPinPad, String prefixName, String encryptType, String deviceType, String manufacturer) {
        this.withPinPad = withPinPad;
        this.prefixName = prefixName;
        this.encryptType = encryptType;
        this.deviceType = deviceType;
        this.manufacturer = manufacturer;
    }

    /**
     * 根据蓝牙设备名称获取对应POS设备类型
     *
     * @param name 蓝牙设备名称
     * @return POS设备类型
     */
    public static PosDevType getPosDevType(String name) {
        // A null or empty name yields null, not DEFAULT_POS.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // Scans in declaration order and returns the first model whose prefix starts the name; for
        // example "LP2281234" matches MOF_P_POS. Every prefix is five characters and no two are
        // equal, so at most one can match.
        for (PosDevType t :
                PosDevType.values()) {
            if (name.startsWith(t.prefixName)) {
                return t;
            }
        }
        // An unrecognised name also gives null, so callers must check the result before switching
        // on it.
        return null;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getPrefixName() {
        return prefixName;
    }

    /**
     * True only for the handheld LP models.
     */
    public boolean isPinPadPos() {
        return withPinPad;
    }

    @Override
    public String toString() {
        // Lists all five fields; CardTrackDataModel's toString embeds this text.
        final StringBuffer sb = new StringBuffer("PosDevType{");
        sb.append("withPinPad=").append(withPinPad);
        sb.append(", prefixName='").append(prefixName).append('\'');
        sb.append(", encryptType='").append(encryptType).append('\'');
        sb.append(", deviceType='").append(deviceType).append('\'');
        sb.append(", manufacturer='").append(manufacturer).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
