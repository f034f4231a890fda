package com.melvelia.oaf.mpos;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.TlvUtils;
import com.melvelia.oaf.apiv2.CallBackCardInterface;
import com.melvelia.oaf.apiv2.RequestCardInterface;
import com.melvelia.oaf.card.StartPbocOptionAttribute;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.oaf.datahub.protocol.RequestData;

import de.greenrobot.event.EventBus;

/**
 * Builds card commands and posts them on EventBus; answers come back through the shared
 * CardAPICallBack.
 */
public class CardAPI implements RequestCardInterface {

    private static CardAPICallBack cardAPICallBack;

    public CardAPI() {
        if (null == cardAPICallBack)
            cardAPICallBack = new CardAPICallBack();
        if (!EventBus.getDefault().isRegistered(cardAPICallBack)) {
            EventBus.getDefault().register(cardAPICallBack);
        }
    }

    public void setCallback(CallBackCardInterface callBackCardInterface) {
        cardAPICallBack.setCallback(callBackCardInterface);
    }

    private void writeData(byte[] instruction, byte[] command, int overtimeMs) {
        EventBus.getDefault().post(new RequestData(instruction, command, overtimeMs));
    }

    /**
     * Tags: 01 card kinds, 02 timeout, 03 random factor, 04 amount, 05 trade code (00 consume, 31
     * balance, 20 cancel; left out for a card-number query).
     */
    @Override
    public void requestCheckCard(int flags, byte[] amount, int cardKinds, int timeoutSec, byte[] random) {
        byte[] tlv = ByteUtils.byteMerger(TlvUtils.build("01", new byte[]{(byte) cardKinds}),
                TlvUtils.build("02", new byte[]{(byte) timeoutSec}));
        tlv = ByteUtils.byteMerger(tlv, TlvUtils.build("03", random));
        tlv = ByteUtils.byteMerger(tlv, TlvUtils.build("04", amount));
        String[] tradeCodes = {"00", "31", "20"};
        if (flags >= 0 && flags < tradeCodes.length) {
            tlv = ByteUtils.byteMerger(tlv, TlvUtils.build("05", ByteUtils.hexString2ByteArray(tradeCodes[flags])));
        }
        // The reader waits up to timeoutSec for the card, so the session must wait longer.
        writeData(PackageUtils.CMD_MAGTRACK_OPEN, tlv, (timeoutSec + 5) * 1000);
    }

    @Override
    public void requestGetMagCardData(byte[] data, int keyIndex) {
        byte[] tlv = ByteUtils.byteMerger(TlvUtils.build("01", new byte[]{(byte) keyIndex}), TlvUtils.build("02", data));
        writeData(PackageUtils.CMD_MAGTRACK_READ, tlv, 10 * 1000);
    }

    /**
     * One tag 01 holding 9A date, 9F21 time, 9F02 amount (n12) and DF7C card type.
     */
    @Override
    public void requestPbocStart(int mode, StartPbocOptionAttribute attribute) {
        String amount = attribute.getAuthAmount().replace(".", "");
        while (amount.length() < 12) {
            amount = "0" + amount;
        }
        byte[] inner = ByteUtils.byteMerger(TlvUtils.build("9A", ByteUtils.str2Bcd(attribute.getTransDate())),
                TlvUtils.build("9F21", ByteUtils.str2Bcd(attribute.getTransTime())));
        inner = ByteUtils.byteMerger(inner, TlvUtils.build("9F02", ByteUtils.str2Bcd(amount)));
        inner = ByteUtils.byteMerger(inner, TlvUtils.build("DF7C", new byte[]{(byte) attribute.getcardType()}));
        writeData(PackageUtils.CMD_PBOC_OPTION_START, TlvUtils.build("01", inner), 30 * 1000);
    }

    @Override
    public void requestPbocSecondGAC(String hexTlv) {
        writeData(PackageUtils.CMD_PBOC_SECOND_AUTHORIZE, TlvUtils.build("01", ByteUtils.hexString2ByteArray(hexTlv)), 30 * 1000);
    }

    @Override
    public void requestPbocComplete(int result) {
        writeData(PackageUtils.CMD_PBOC_OPTION_END, new byte[]{(byte) result}, 10 * 1000);
    }

    @Override
    public void requestCloseCheckCard() {
        writeData(PackageUtils.CMD_MAGTRACK_CLOSE, new byte[0], 10 * 1000);
    }

    /**
     * Loads an empty master key at index 0, which leaves the reader without keys.
     */
    @Override
    public void requestClearKey() {
        writeData(PackageUtils.CMD_PCIKEYMANAGE_LOADTMK, new byte[]{0x00, 0x00}, 10 * 1000);
    }

    /**
     * Sets an empty serial number.
     */
    @Override
    public void requestClearSN() {
        writeData(PackageUtils.CMD_MANAGE_SETSN, new byte[0], 10 * 1000);
    }

    @Override
    public void requestIDCard(int slot, byte[] apdu) {
        writeData(PackageUtils.CMD_IDCARD_SEND_APDU, ByteUtils.byteMerger(new byte[]{(byte) slot}, apdu), 10 * 1000);
    }
}
