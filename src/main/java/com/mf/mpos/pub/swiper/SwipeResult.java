/*
 * Outcome of one card read, filled step by step by BaseSwiper and formatted by toString as a
 * Chinese-labelled multi-line report. The card-kind flags are plain booleans set by the path the
 * read took.
 */
package com.mf.mpos.pub.swiper;

import com.mf.mpos.util.ByteUtils;

public class SwipeResult {
    /**
     * Overwritten by each reader step, so it holds the status of the last one that ran; toString
     * calls toDisplayName on it, so it must be set first.
     */
    public Error error;
    public boolean isIcCard;
    public boolean isMagCard;
    public boolean isContactless; //非接触用卡
    public boolean isFallback;  //发生Fallback
    public boolean isForceIc;

    public String pan;              // 主帐号
    public String expiry;           // 用户卡有效期
    public String serviceCode;      // 服务代码
    public int track2Len;           // 二磁道长度
    public int track3Len;           // 三磁道长度
    public String track2;           // 磁道二信息
    public String track3;           // 磁道三信息
    /**
     * Kept as raw bytes, unlike the text fields; toString prints it as hex.
     */
    public byte[] randomData;       // 数据随机数
    public String panSn;            // 卡序列号
    public byte[] icData;           // IC卡数据
    /**
     * Number of icData bytes that toString prints.
     */
    public int icDataLen;

    @Override
    public String toString() {
        String readStatus = "";
        readStatus += "结果:" + error.toDisplayName() + "\n";
        readStatus += "是否磁条卡:" + (isMagCard ? "是" : "否") + "\n";
        readStatus += "是否强制ic卡:" + (isForceIc ? "是" : "否") + "\n";
        readStatus += "是否IC卡:" + (isIcCard ? "是" : "否") + "\n";
        readStatus += "是否非接:" + (isContactless ? "是" : "否") + "\n";
        readStatus += "是否FallBack:" + (isFallback ? "是" : "否") + "\n";
        readStatus += "主账号:" + pan + "\n";
        readStatus += "卡有效期:" + expiry + "\n";
        readStatus += "服务代码:" + serviceCode + "\n";
        readStatus += "二磁道长度:" + track2Len + "\n";
        readStatus += "磁道二信息:" + track2 + "\n";
        readStatus += "三磁道长度:" + track3Len + "\n";
        readStatus += "磁道三信息:" + track3 + "\n";
        readStatus += "数据随机数:" + ByteUtils.bytesToHex(randomData) + "\n";
        readStatus += "卡片序列号:" + panSn + "\n";
        readStatus += "IC卡数据:" + ByteUtils.toHex(icData, icDataLen, 0) + "\n";
        return readStatus;
    }
}
