/*
 * Builds the reader's command APDUs and turns its raw replies into ApduResponse objects. Every
 * builder makes a fresh ApduCommand with CLA 0xFF, sets INS, P1, P2 and Le, and fills the data
 * field with TLV items made through TlvUtils.encode, either from its own arguments or from a
 * model's toTlvList. The factory keeps no state, so builders can be called in any order and any
 * number of times. The caller sends the returned ByteSource, whose read lays out the header, a
 * two-byte length, the data and Le.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.ApduCommand;
import com.landicorp.mpos.reader.model.ApduResponse;
import com.landicorp.mpos.reader.model.CardHolderVerification;
import com.landicorp.mpos.reader.model.CardInfo;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.EmvDataSet;
import com.landicorp.mpos.reader.model.EmvTradeData;
import com.landicorp.mpos.reader.model.MPosScreenLine;
import com.landicorp.mpos.reader.model.TradeResultData;
import com.landicorp.mpos.reader.model.TradeStartData;
import com.landicorp.mpos.util.HexUtils;
import com.landicorp.mpos.util.TlvItem;
import com.landicorp.mpos.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CommandFactory {

    /**
     * 按类型选择请求的标签列表 (0, 1, 99)，其他类型不带数据
     */
    public ByteSource buildDisplayCommand(int type, int timeout) throws Exception {

        // The header is filled before the type check, so the early return below still yields a
        // complete command, FF 00 05 01 with Le 0.
        ApduCommand apduCommand = new ApduCommand();
        apduCommand.setCla((byte) 0xff);
        apduCommand.setIns((byte) 0x00);
        apduCommand.setP1((byte) 0x05);
        apduCommand.setP2((byte) 0x01);
        apduCommand.setLe((byte) 0x00);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        //超时值
        byte[] value = new byte[1];
        // Only the low eight bits of the timeout are sent: 30 stays 0x1E, but 300 becomes 0x2C
        // because 300 - 256 = 44.
        value[0] = (byte) (timeout & 0xFF);
        tlvList.add(new TlvItem("FF06", value));

        // After the timeout TLV, the data field is the raw concatenation of tag numbers, not TLV
        // items. For example, "FF51" becomes the two bytes FF 51, and type 0x63 is the 99 named above.
        String dataListStr = "";
        if (type == 0) {
            dataListStr = "FF2DFF02";
        } else if (type == 0x01) {
            dataListStr = "FF51";
        } else if (type == 0x63) {
            dataListStr = "FF2DFF02DF01FF52FF51FF53";
        } else {
            // Here setData is never called, so ApduCommand writes a zero length, and the timeout
            // item built above is dropped too.
            return apduCommand;
        }

        byte[] dataList = HexUtils.hexStringToBytes(dataListStr);
        // Order matters: the encoded FF06 item comes first and the bare tag bytes follow it with
        // no length prefix of their own.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(TlvUtils.encode(tlvList));
        data.write(dataList);
        apduCommand.setData(data.toByteArray());
        return apduCommand;
    }


    /**
     * 等待用户刷卡
     */
    public ByteSource buildWaitCardCommand(BasicReaderListeners.WaitCardType cardType, String amount, String title, int timeout) throws Exception {

        // INS 01, P1 01, P2 00; the data field carries the timeout, the amount, an optional prompt
        // and an optional card-type filter as TLV items, in that order.
        ApduCommand apduCommand = new ApduCommand();
        apduCommand.setCla((byte) 0xff);
        apduCommand.setIns((byte) 0x01);
        apduCommand.setP1((byte) 0x01);
        apduCommand.setP2((byte) 0x00);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        //超时值
        byte[] value = new byte[1];
        value[0] = (byte) (timeout & 0xFF);
        // The next item, 9F02, holds the amount parsed from hex text at two digits per byte, so
        // "000000001000" becomes the six bytes 00 00 00 00 10 00.
        tlvList.add(new TlvItem("FF06", value));

        //交易金额
        tlvList.add(new TlvItem("9F02", HexUtils.hexStringToBytes(amount)));

        //提示文本
        if (title != null) {
            ByteArrayOutputStream displayTextTemp = new ByteArrayOutputStream();
            displayTextTemp.write(new MPosScreenLine(1, MPosScreenLine.AlignPosition.MID, title).toBytesArray());


            tlvList.add(new TlvItem("FF15", displayTextTemp.toByteArray()));
        }

        //允许刷卡的卡种
        byte[] wts = {(byte) 0xFF};

        // The card-type codes combine as bit flags: magnetic 0x01, IC 0x02, RF 0x04, so magnetic
        // plus IC is 0x03 and all three are 0x07. A null or unlisted cardType adds no FF4E item,
        // and the 0xFF starting value is never sent.
        if (cardType == BasicReaderListeners.WaitCardType.MAGNETIC_CARD) {
            wts[0] = 0x01;
            tlvList.add(new TlvItem("FF4E", wts));
        } else if (cardType == BasicReaderListeners.WaitCardType.IC_CARD) {
            wts[0] = 0x02;
            tlvList.add(new TlvItem("FF4E", wts));
        } else if (cardType == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD) {
            wts[0] = 0x03;
            tlvList.add(new TlvItem("FF4E", wts));
        } else if (cardType == BasicReaderListeners.WaitCardType.RF_CARD) {
            wts[0] = 0x04;
            tlvList.add(new TlvItem("FF4E", wts));
        } else if (cardType == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD) {
            wts[0] = 0x07;
            tlvList.add(new TlvItem("FF4E", wts));
        }

        apduCommand.setData(TlvUtils.encode(tlvList));

        // Setting Le after the data makes no difference: read always places Le last, whatever
        // order the setters run in.
        apduCommand.setLe((byte) 0x00);

        return apduCommand;
    }

    /**
     * FF55 holds the one-byte DOL type code, and FF56 holds an entry count followed by the bytes
     * of every entry.
     */
    public ByteSource buildDolCommand(DOLType dolType, List<String> dataList) throws Exception {

        // Entries are hex strings joined with no separator; ["9F02", "5F2A"] joins to "9F025F2A".
        StringBuilder dataListBuilder = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            dataListBuilder.append(dataList.get(i));
        }

        ApduCommand apduCommand = new ApduCommand();
        apduCommand.setCla((byte) 0xff);
        apduCommand.setIns((byte) 0x81);
        apduCommand.setP1((byte) 0x07);
        apduCommand.setP2((byte) 0x00);


        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        //DOL Type
        tlvList.add(new TlvItem("FF55", new byte[]{dolType.value()}));

        //DOL Length and Data List
        byte[] dolLength = {(byte) (dataList.size() & 0xFF)};
        // The leading byte counts list entries, not bytes, and keeps only eight bits. ["9F02",
        // "5F2A"] gives the FF56 value 02 9F 02 5F 2A, and an empty list gives the single byte 00.
        byte[] ddolData = HexUtils.hexStringToBytes(dataListBuilder.toString());
        byte[] dataListBytes = new byte[dolLength.length + ddolData.length];

        // The count byte and the entry bytes are copied into one array so that FF56 carries them
        // as a single value.
        System.arraycopy(dolLength, 0, dataListBytes, 0, dolLength.length);
        System.arraycopy(ddolData, 0, dataListBytes, dolLength.length,
                ddolData.length);
        tlvList.add(new TlvItem("FF56", dataListBytes));

        apduCommand.setData(TlvUtils.encode(tlvList));

        apduCommand.setLe((byte) 0x00);

        return apduCommand;
    }

    /**
     * INS 81, P1 13; the body is just what CardHolderVerification.toTlvList yields, which is an
     * empty list when no step is set.
     */
    public ByteSource buildCardHolderCommand(CardHolderVerification cardHolderVerification) throws Exception {

        ApduCommand apduCommand = new ApduCommand();
        apduCommand.setCla((byte) 0xff);
        apduCommand.setIns((byte) 0x81);
        apduCommand.setP1((byte) 0x13);
        apduCommand.setP2((byte) 0x00);

        apduCommand.setData(TlvUtils.encode(cardHolderVerification.toTlvList()));

        apduCommand.setLe((byte) 0x00);

        return apduCommand;
    }

    /**
     * 开始交易
     */
    public ByteSource buildTradeStartCommand(TradeStartData tradeStartData) throws Exception {

        ApduCommand apduCommand = new ApduCommand();
        apduCommand.setCla((byte) 0xff);
        apduCommand.setIns((byte) 0x81);

        apduCommand.setP1((byte) 0x10);

        // P2 starts at zero and each true flag ORs in its bit, so flags 04 and 01 on with 02 off
        // give P2 = 0x05.
        byte p2 = 0;

        // P2 由三个选项位组成: 0x04, 0x02, 0x01
        p2 = (byte) (tradeStartData.isP2Flag04() ? (p2 | 4) : p2);

        p2 = (byte) (tradeStartData.isP2Flag02() ? (p2 | 2) : p2);

        p2 = (byte) (tradeStartData.isP2Flag01() ? (p2 | 1) : p2);
        apduCommand.setP2(p2);

        // The data field is the TLV list built by TradeStartData, which decides its content.
        apduCommand.setData(TlvUtils.encode(tradeStartData.toTlvList()));

        apduCommand.setLe((byte) 0x00);

        return apduCommand;
    }

    /**
     * The 0x8A commands here use P1 03, 04 and 05, while the 0x81 commands use P1 07, 10, 13 and
     * 14.
     */
    public ByteSource buildEmvDataCommand(EmvDataSet emvDataSet) throws Exception {

        ApduCommand apduCommand = new ApduCommand();
        apduCommand.setCla((byte) 0xff);
        apduCommand.setIns((byte) 0x8a);
        apduCommand.setP1((byte) 0x03);
        apduCommand.setP2((byte) 0x00);

        //取得TLV数据
        apduCommand.setData(TlvUtils.encode(emvDataSet.toTlvList()));

        apduCommand.setLe((byte) 0x00);

        return apduCommand;
    }

    /**
     * Sends TradeResultData's TLV items under INS 81, P1 14, P2 01.
     */
    public ByteSource buildTradeResultCommand(TradeResultData tradeResultData) throws Exception {

        ApduCommand apduCommand = new ApduCommand();
        apduCommand.setCla((byte) 0xff);
        apduCommand.setIns((byte) 0x81);
        apduCommand.setP1((byte) 0x14);
        apduCommand.setP2((byte) 0x01);

        apduCommand.setData(TlvUtils.encode(tradeResultData.toTlvList()));

        apduCommand.setLe((byte) 0x00);

        return apduCommand;
    }

    /**
     * Built the same way as buildTradeResultCommand, but under INS 8A, P1 04, P2 01, with
     * EmvTradeData supplying the items.
     */
    public ByteSource buildEmvTradeCommand(EmvTradeData emvTradeData) throws Exception {

        ApduCommand apduCommand = new ApduCommand();
        apduCommand.setCla((byte) 0xff);
        apduCommand.setIns((byte) 0x8a);
        apduCommand.setP1((byte) 0x04);
        apduCommand.setP2((byte) 0x01);

        apduCommand.setData(TlvUtils.encode(emvTradeData.toTlvList()));

        apduCommand.setLe((byte) 0x00);

        return apduCommand;
    }

    /**
     * INS 8A, P1 05, P2 00, carrying CardInfo's TLV items.
     */
    public ByteSource buildCardInfoCommand(CardInfo cardInfo) throws Exception {

        ApduCommand apduCommand = new ApduCommand();
        apduCommand.setCla((byte) 0xff);
        apduCommand.setIns((byte) 0x8a);
        apduCommand.setP1((byte) 0x05);
        apduCommand.setP2((byte) 0x00);

        apduCommand.setData(TlvUtils.encode(cardInfo.toTlvList()));

        apduCommand.setLe((byte) 0x00);

        return apduCommand;
    }

    /**
     * 解析读卡器返回的原始数据
     */
    public ApduResponse buildRawCommand(byte[] sources) {

        // This builds no command: ApduResponse.parse splits the bytes, so the array needs at least
        // two bytes or parse throws.
        ApduResponse apduResponse = new ApduResponse();
        apduResponse.parse(sources);
        return apduResponse;
    }
}
