/*
 * Header record: setV() packs eleven bytes of client fields into the value, so toTLVBytes then
 * gives a 19-byte record. Seq is a static counter shared by all heads and advanced by each
 * constructor; Sign is only stored and is not packed.
 */
package com.ixdevo.android.leposnetwork.network.tlv.TLVutil;

import com.ixdevo.android.leposnetwork.util.Util;

public class TLVHead extends TLV {



    private byte UserType = 2;//    默认0x02

    private byte LoginType = 1;//    默认0x01
    private int AppVersion = 211002;
    private short Business  = 30;
    public static short Seq = 0 ;    //    客户端发起一次新的请求Seq加1，如果Seq值为65536，重置Seq为0

    private byte CryptMethod = 10;
    private String   Sign;

    public TLVHead() {
        Seq++;
        if(Seq > 0xffff)
        {
            Seq = 0;
        }
        this.t = -268435440;
    }

    public int getAppVersion() {
        return this.AppVersion;
    }

    public int getBusiness() {
        return this.Business;
    }

    public int getCryptMethod() {
        return this.CryptMethod;
    }

    public int getLoginType() {
        return this.LoginType;
    }

    public int getSeq() {
        return this.Seq;
    }

    public String getSign() {
        return this.Sign;
    }

    public int getUserType() {
        return this.UserType;
    }

    public void setAppVersion(int appVersion) {
        this.AppVersion = appVersion;
    }

    public void setBusiness(short business) {
        this.Business = business;
    }

    public void setCryptMethod(byte cryptMethod) {
        this.CryptMethod = cryptMethod;
    }

    public void setLoginType(byte loginType) {
        this.LoginType = loginType;
    }

    public void setSeq(short seq) {
        // Writes the static field, so it changes the counter seen by every TLVHead.
        this.Seq = seq;
    }

    public void setSign(String sign) {
        this.Sign = sign;
    }

    public void setUserType(byte userType) {
        this.UserType = userType;
    }

    public void setV()
    {
        // Offsets: 0 user type, 1 login type, 2 to 5 app version, 6 to 7 business, 8 to 9 Seq, 10
        // crypt method.
        byte[] headBytes = new byte[11];
        headBytes[0] = UserType;
        headBytes[1] = LoginType;
        System.arraycopy(Util.intToBytesBigEndian(AppVersion), 0, headBytes, 2, 4);
        System.arraycopy(Util.shortToBytesBigEndian(Business), 0, headBytes, 6, 2);
        // Reads the shared Seq when setV runs, so a TLVHead built in between changes the value
        // written.
        System.arraycopy(Util.shortToBytesBigEndian(Seq), 0, headBytes, 8, 2);
        headBytes[10] = CryptMethod;
        // Must run before toTLVBytes; otherwise v is null and only the 8-byte tag and zero length
        // are emitted.
        setV(headBytes);


    }
}
