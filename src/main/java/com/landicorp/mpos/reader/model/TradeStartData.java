package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.HexUtils;
import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The start of an EMV trade (FF 81 10): its data goes out as TLV, its three option flags as the
 * bits 04, 02 and 01 of P2.
 */
public class TradeStartData {
    private byte transType;
    private String amount;
    private String currency;
    private String terminalId;
    private String merchantId;
    private boolean forceOnline;
    private int timeout;
    private byte flags;
    private Byte channel = 0;
    private boolean p2Flag04;
    private boolean p2Flag02;
    private boolean p2Flag01;

    public byte getTransType() {
        return transType;
    }

    public void setTransType(byte transType) {
        this.transType = transType;
    }

    public String getAmount() {
        return amount;
    }

    /** 12 digits, in fen. */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public Boolean getForceOnline() {
        return forceOnline;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    public int getTimeout() {
        return timeout;
    }

    /** Seconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public Byte getChannel() {
        return channel;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public boolean isP2Flag04() {
        return p2Flag04;
    }

    public void setP2Flag04(boolean p2Flag04) {
        this.p2Flag04 = p2Flag04;
    }

    public boolean isP2Flag02() {
        return p2Flag02;
    }

    public void setP2Flag02(boolean p2Flag02) {
        this.p2Flag02 = p2Flag02;
    }

    public boolean isP2Flag01() {
        return p2Flag01;
    }

    public void setP2Flag01(boolean p2Flag01) {
        this.p2Flag01 = p2Flag01;
    }

    /**
     * 9C trade type, 9F02 amount (6 BCD bytes), then when set 5F2A currency, 9F1C terminal id,
     * 9F16 merchant id, FF06 timeout, and DF7C with the force-online flag, the flags and the
     * channel.
     */
    public List<TlvItem> toTlvList() {
        List<TlvItem> list = new ArrayList<TlvItem>();
        list.add(new TlvItem("9C", new byte[]{transType}));
        String digits = "000000000000" + (amount == null ? "" : amount);
        list.add(new TlvItem("9F02", HexUtils.hexStringToBytes(digits.substring(digits.length() - 12))));
        if (currency != null) {
            list.add(new TlvItem("5F2A", HexUtils.hexStringToBytes(currency)));
        }
        if (terminalId != null) {
            list.add(new TlvItem("9F1C", terminalId.getBytes()));
        }
        if (merchantId != null) {
            list.add(new TlvItem("9F16", merchantId.getBytes()));
        }
        if (timeout > 0) {
            list.add(new TlvItem("FF06", new byte[]{(byte) timeout}));
        }
        list.add(new TlvItem("DF7C", new byte[]{(byte) (forceOnline ? 1 : 0), flags, channel}));
        return list;
    }
}
