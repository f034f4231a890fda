/*
 * Decodes a card-read response from the reader into public fields and renders them as text.
 * parseResponse first records the response's status, then lets the inherited TLV parser fill its
 * tag map, then pulls each field out by its Tag byte, converting it to an int, text, hex text or a
 * boolean as the field needs. describeCardType and isCardRead interpret cardType once parsing is
 * done, and describe and toString build a labelled multi-line report. Fields absent from the
 * response stay null, zero or false.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.message.Response;
import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.PosController;

import java.util.Locale;

public class ReadCardResult extends TlvResult {
    public int cardType;        // 1:刷卡 2:插卡 3:挥卡 4:强制IC卡 5:超时 6:读卡错误 0:取消
    public String pan;         // 主帐号
    public String expData;     // 用户卡有效期
    public String serviceCode; // 服务代码
    public int track2Len;      // 二磁道长度
    public int track3Len;      // 三磁道长度
    public String track2;       // 磁道二信息
    public String track3;       // 磁道三信息
    public String randomData;      // 数据随机数
    public int plainTextLen;   // 敏感数据明文长度
    public String icData;       // IC卡数据
    public String panSn;         // 卡序列号
    public boolean fallback;      // 是否回退
    public int pinLen;      // PIN长度
    public String pinBlock;     // PIN密文
    public String ksn;
    public String mac;
    public String macRandom;
    public boolean trackIsPlain;
    public String cardName;

    /**
     * Maps cardType to an English label when PosController.locale is English and to a Chinese
     * label otherwise; an unlisted value falls to the default branch, so cardType 7 gives "Card
     * Type:7" in English.
     */
    public String describeCardType() {
        String readStatus = "";
        if (PosController.locale.equals(Locale.ENGLISH)) {

            switch (cardType) {
                case 1:
                    readStatus = "Swipe card";
                    break;
                case 2:
                    readStatus = "Insert card";
                    break;
                case 3:
                    readStatus = "Swing card";
                    break;
                case 4:
                    readStatus = "Force IC";
                    break;
                case 5:
                    readStatus = "Timeout";
                    break;
                case 6:
                    readStatus = "Error";
                    break;
                case 0:
                    readStatus = "Canceled";
                    break;
                default:
                    readStatus += String.format("Card Type:%d", cardType);
                    break;
            }
        } else {
            switch (cardType) {
                case 1:
                    readStatus = "刷卡";
                    break;
                case 2:
                    readStatus = "插卡";
                    break;
                case 3:
                    readStatus = "挥卡";
                    break;
                case 4:
                    readStatus = "强制IC卡";
                    break;
                case 5:
                    readStatus = "超时";
                    break;
                case 6:
                    readStatus = "读卡错误";
                    break;
                case 0:
                    readStatus = "取消";
                    break;
                default:
                    readStatus += String.format("用卡类型:%d", cardType);
                    break;
            }
        }
        return readStatus;
    }

    /**
     * True only when the response had no communication error and the card was swiped, inserted or
     * waved (cardType 1, 2 or 3); timeout, error, cancel and force-IC results all give false.
     */
    public boolean isCardRead() {
        boolean bCardRead = false;
        if (this.commRet == CommEnum.COMMRET.NOERROR) {
            if (cardType == 1 || cardType == 2)
                bCardRead = true;
            else if (cardType == 3)
                bCardRead = true;
        }
        return bCardRead;
    }

    /**
     * Builds one Chinese-labelled line per field, and null strings print as "null"; KSN, MAC, MAC
     * random, card name and the plaintext length are not included. result.commRet must be set,
     * because toDisplayName is called on it.
     */
    static public String describe(ReadCardResult result) {
        String readStatus = "";
        readStatus += "通讯结果:" + result.commRet.toDisplayName() + "\n";
        readStatus += "用卡类型:" + result.cardType + "\n";
        readStatus += "用卡类型说明:" + result.describeCardType() + "\n";
        readStatus += "是否FallBack:" + (result.fallback ? "是" : "否") + "\n";
        readStatus += "主账号:" + result.pan + "\n";
        readStatus += "卡有效期:" + result.expData + "\n";
        readStatus += "服务代码:" + result.serviceCode + "\n";
        readStatus += "二磁道长度:" + result.track2Len + "\n";
        readStatus += "磁道二信息:" + result.track2 + "\n";
        readStatus += "三磁道长度:" + result.track3Len + "\n";
        readStatus += "磁道三信息:" + result.track3 + "\n";
        readStatus += "数据随机数:" + result.randomData + "\n";
        readStatus += "卡片序列号:" + result.panSn + "\n";
        readStatus += "IC卡数据:" + result.icData + "\n";
        readStatus += "PIN长度:" + result.pinLen + "\n";
        readStatus += "PIN密文:" + result.pinBlock + "\n";
        return readStatus;
    }

    @Override
    public String toString() {
        return describe(this);
    }

    /**
     * Tag bytes of the response's TLV entries; each constant's value is the single byte looked up
     * in the parsed map.
     */
    public enum Tag {
        cardType(0x01),     // 用卡类型
        pan(0x02),          // PAN 主账号
        expData(0x03),      // 卡有效期
        serviceCode(0x04),  // 服务代码
        track2Len(0x05),    // 二磁道长度
        track3Len(0x06),    // 三磁道长度
        track2(0x07),       // 磁道二信息
        track3(0x08),       // 磁道三信息
        randomdata(0x09),   // 数据随机数
        plaintlen(0x0A),    // 敏感数据明文长度
        icData(0x0B),       // IC卡数据
        fallback(0x0C),     // 是否回退
        pinLen(0x0D),       // PIN长度
        pinblock(0x0E),     // PIN密文
        pansn(0x0F),        //卡序列号
        ksn(0x010),         //KSN
        mac(0x011),         //MAC
        macrandom(0x012),   //MAC的随机数
        trackisplain(0x014),//磁道信息是否明文
        cardname(0x015),    //卡名

        /**
         * Once cast to a byte, 0xFF is stored as -1.
         */
        Max(0xFF);          //最大值

        byte tag;

        /**
         * Narrowing to byte keeps only the low eight bits of the value.
         */
        Tag(int val) {
            tag = (byte) val;
        }

        byte toByte() {
            return tag;
        }
    }

    /**
     * Order matters: commRet and the TLV map must be filled before any getter runs, since each
     * getter reads that map and returns null, 0 or false for a missing tag.
     */
    public void parseResponse(Response msg) {
        commRet = msg.getResult();
        parseTlv(msg);
        cardType = getIntValue(Tag.cardType);
        pan = getStringValue(Tag.pan);
        expData = getStringValue(Tag.expData);
        serviceCode = getStringValue(Tag.serviceCode);
        track2Len = getIntValue(Tag.track2Len);
        track3Len = getIntValue(Tag.track3Len);
        // Track data is turned into hex text, two characters per byte, rather than decoded as
        // characters.
        track2 = getHexValue(Tag.track2);
        track3 = getHexValue(Tag.track3);
        randomData = getStringValue(Tag.randomdata);
        plainTextLen = getIntValue(Tag.plaintlen);
        icData = getHexValue(Tag.icData);
        panSn = getHexValue(Tag.pansn);
        fallback = getBooleanValue(Tag.fallback);
        pinLen = getIntValue(Tag.pinLen);
        pinBlock = getHexValue(Tag.pinblock);
        ksn = getStringValue(Tag.ksn);
        mac = getStringValue(Tag.mac);
        macRandom = getStringValue(Tag.macrandom);
        trackIsPlain = getBooleanValue(Tag.trackisplain);
        cardName = getStringValue(Tag.cardname);
        // When tracks are plain, the hex string may be longer than the reported track length, so
        // it is cut to that many characters; track2 "1234567F" with track2Len 7 becomes "1234567".
        // A null track or one already no longer than its length is left as is.
        if (trackIsPlain) { //明文
            if (track2 != null && track2.length() > track2Len) { //取出有效的磁道数据
                track2 = track2.substring(0, track2Len);
            }
            if (track3 != null && track3.length() > track3Len) { //取出有效的磁道数据
                track3 = track3.substring(0, track3Len);
            }
        }
    }
}
