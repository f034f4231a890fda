/*
 * Enumerates payment sub-types, each with a numeric key, a mode value, a QR type and a display
 * name, and getPaySubType maps a key back to its constant. The QR type is -1 for the non-QR
 * entries and 0 to 4 for the QR ones.
 */
package com.ixdevo.android.qpayappdo.bean;

public enum PaySubType {

    /**
     * 刷卡交易
     */
    SWIPE_CARD_PAY(3001, "", -1, "刷卡支付"),
    QUICK_PAYMENT(3002, PayConst.QPAY_MODEL, -1, "信用卡收款"),
    WECHAT_SCAN_PAY(3003, "", -1, "微信支付"),
    ALIPAY_SCAN_PAY(3004, "", -1, "支付宝支付"),
    WECHAT_QR_PAY(3005, "", 0, "微信支付"),
    ALIPAY_QR_PAY(3006, "", 1, "支付宝支付"),
    UNION_QR_PAY(3008, "", 2, "银联二维码"),
    QQPAY_QR_PAY(3010, "", 3, "QQ钱包"),
    JHLZF_QR_PAY(3011, "", 4, "建行龙支付");

    private int mKey;
    private String mValue;
    private int mQrType;
    private String mPayTypeName;

    PaySubType(int key, String value, int qrType, String payTypeName) {
        this.mKey = key;
        this.mValue = value;
        this.mQrType = qrType;
        this.mPayTypeName = payTypeName;
    }


    /**
     * Linear search over values(); an unknown key returns WECHAT_QR_PAY instead of null.
     */
    public static PaySubType getPaySubType(int key) {
        for (PaySubType paySubType : PaySubType.values()) {
            if (key == paySubType.getKey()) {
                return paySubType;
            }
        }
        return WECHAT_QR_PAY;
    }

    public int getKey() {
        return mKey;
    }

    public String getPayTypeName() {
        return mPayTypeName;
    }

    public int getQrType() {
        return mQrType;
    }

    public String getValue() {
        return mValue;
    }
}
