package com.mf.mpos.pub;

/**
 * EMV/PBOC tags as their tag bytes, for TLV requests and for TlvItem.isTag.
 */
public class EmvTags {
    public static final byte[] TAG_PAN = {0x5A};
    public static final byte[] TAG_PAN_SEQUENCE = {0x5F, 0x34};
    public static final byte[] TAG_PAN_SN = TAG_PAN_SEQUENCE;
    public static final byte[] TAG_TRACK2 = {0x57};
    public static final byte[] TAG_EXPIRY_DATE = {0x5F, 0x24};
    public static final byte[] TAG_EXPIRY = TAG_EXPIRY_DATE;
    public static final byte[] TAG_AMOUNT_AUTHORISED = {(byte) 0x9F, 0x02};
    public static final byte[] TAG_AMOUNT_OTHER = {(byte) 0x9F, 0x03};
    public static final byte[] TAG_TRANS_TYPE = {(byte) 0x9C};
    public static final byte[] TAG_APP_CRYPTOGRAM = {(byte) 0x9F, 0x26};
    public static final byte[] TAG_CRYPTOGRAM_INFO = {(byte) 0x9F, 0x27};
    public static final byte[] TAG_ISSUER_APP_DATA = {(byte) 0x9F, 0x10};
    public static final byte[] TAG_UNPREDICTABLE_NUMBER = {(byte) 0x9F, 0x37};
    public static final byte[] TAG_ATC = {(byte) 0x9F, 0x36};
    public static final byte[] TAG_TVR = {(byte) 0x95};
    public static final byte[] TAG_TRANS_DATE = {(byte) 0x9A};
    public static final byte[] TAG_CURRENCY_CODE = {0x5F, 0x2A};
    public static final byte[] TAG_AIP = {(byte) 0x82};
    public static final byte[] TAG_COUNTRY_CODE = {(byte) 0x9F, 0x1A};
    public static final byte[] TAG_TERMINAL_CAPABILITIES = {(byte) 0x9F, 0x33};
    public static final byte[] TAG_CVM_RESULTS = {(byte) 0x9F, 0x34};
    public static final byte[] TAG_TERMINAL_TYPE = {(byte) 0x9F, 0x35};
    public static final byte[] TAG_DF_NAME = {(byte) 0x84};
    public static final byte[] TAG_APP_VERSION = {(byte) 0x9F, 0x09};
    public static final byte[] TAG_TRANS_SEQ_COUNTER = {(byte) 0x9F, 0x41};
    public static final byte[] TAG_IFD_SERIAL = {(byte) 0x9F, 0x1E};
    public static final byte[] TAG_CARD_PRODUCT_ID = {(byte) 0x9F, 0x63};
    public static final byte[] TAG_SCRIPT_RESULT = {(byte) 0xDF, 0x31};
}
