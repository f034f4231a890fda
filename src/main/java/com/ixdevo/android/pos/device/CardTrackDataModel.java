/*
 * Carries the result of one card read from a reader to the app: card flag, card number, track
 * data, IC field 55 data, serial number, random value and PIN block. The constructor fills the
 * card data. The device type, pin-pad ID, encryption type, hardware type and app-encryption flag
 * are set afterwards through setters and stay null or false until then. Being Serializable, it can
 * be put into an Intent or Bundle extra.
 */
package com.ixdevo.android.pos.device;

import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosDevType;

import java.io.Serializable;

/**
 * 统一封装IC相关数据
 */
public class CardTrackDataModel implements Serializable {
    /**
     * Filled only by setPosDevType, not by the constructor.
     */
    private PosDevType posDevType;      //POS 设备类型
    private String pinPadID;            //密码键盘ID

    /**
     * May be MG, IC or RF; ICFlag.isIcOrRf separates stripe reads from chip reads.
     */
    private ICFlag icFlag;                //IC/RF/MG卡标识  0磁条卡  1IC卡或非接卡
    private String panNo;               //卡号
    private String track1Data;          //一磁道
    private String track2Data;          //二磁道
    private String track3Data;          //三磁道
    private String icF55Data;           //IC整包数据
    private String icSerialNo;          //卡序列号
    private String trackRandom;         //随机数

    /**
     * Set by the constructor and may be replaced later through setPinBlock.
     */
    private String pinBlock;            //密码密文

    private String encryptType;         //加密方式
    private String deviceType;          //设备硬件型号
    private boolean isNeed2ndAuth;        //是否需要二次授权
    /**
     * Defaults to false; only setAppEncryptPin changes it.
     */
    private boolean appEncryptPin;      //密码是否由app加密

    /**
     * Takes the card fields in stripe, IC, serial, random and PIN order; posDevType, pinPadID,
     * encryptType and deviceType remain null.
     */
    public CardTrackDataModel(ICFlag icFlag, String panNo, String track1Data, String track2Data, String track3Data, String icF55Data, String icSerialNo, String trackRandom, String pinBlock, boolean isNeed2ndAuth) {
        this.icFlag = icFlag;
        this.panNo = panNo;
        this.track1Data = track1Data;
        this.track2Data = track2Data;
        this.track3Data = track3Data;
        this.icF55Data = icF55Data;
        this.icSerialNo = icSerialNo;
        this.trackRandom = trackRandom;
        this.pinBlock = pinBlock;
        this.isNeed2ndAuth = isNeed2ndAuth;
    }

    /**
     * Null until setDeviceType is called.
     */
    public String getDeviceType() {
        return deviceType;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public String getIcF55Data() {
        return icF55Data;
    }

    public ICFlag getIcFlag() {
        return icFlag;
    }

    public String getIcSerialNo() {
        return icSerialNo;
    }

    public String getPanNo() {
        return panNo;
    }

    public String getPinBlock() {
        return pinBlock;
    }

    public String getPinPadID() {
        return pinPadID;
    }

    public PosDevType getPosDevType() {
        return posDevType;
    }

    public String getTrack1Data() {
        return track1Data;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public String getTrack3Data() {
        return track3Data;
    }

    public String getTrackRandom() {
        return trackRandom;
    }

    public boolean isAppEncryptPin() {
        return appEncryptPin;
    }

    /**
     * Returns the flag given to the constructor; no setter changes it.
     */
    public boolean isNeed2ndAuth() {
        return isNeed2ndAuth;
    }

    public void setAppEncryptPin(boolean appEncryptPin) {
        this.appEncryptPin = appEncryptPin;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }

    /**
     * Overwrites any PIN block passed to the constructor.
     */
    public void setPinBlock(String pinBlock) {
        this.pinBlock = pinBlock;
    }

    public void setPinPadID(String pinPadID) {
        this.pinPadID = pinPadID;
    }

    public void setPosDevType(PosDevType posDevType) {
        this.posDevType = posDevType;
    }

    /**
     * Prints all fifteen fields in declaration order, including card number, tracks and PIN block.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("CardTrackDataModel{");
        sb.append("posDevType=").append(posDevType);
        sb.append(", pinPadID='").append(pinPadID).append('\'');
        sb.append(", icFlag=").append(icFlag);
        sb.append(", panNo='").append(panNo).append('\'');
        sb.append(", track1Data='").append(track1Data).append('\'');
        sb.append(", track2Data='").append(track2Data).append('\'');
        sb.append(", track3Data='").append(track3Data).append('\'');
        sb.append(", icF55Data='").append(icF55Data).append('\'');
        sb.append(", icSerialNo='").append(icSerialNo).append('\'');
        sb.append(", trackRandom='").append(trackRandom).append('\'');
        sb.append(", pinBlock='").append(pinBlock).append('\'');
        sb.append(", encryptType='").append(encryptType).append('\'');
        sb.append(", deviceType='").append(deviceType).append('\'');
        sb.append(", isNeed2ndAuth=").append(isNeed2ndAuth);
        sb.append(", appEncryptPin=").append(appEncryptPin);
        sb.append('}');
        return sb.toString();
    }
}
