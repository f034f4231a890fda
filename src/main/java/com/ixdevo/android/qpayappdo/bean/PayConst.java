/*
 * Collects shared constants for the payment screens as fields of an interface, which makes each
 * one implicitly public, static and final. The groups are string keys, state codes for card
 * binding and quick payment, polling durations, mode and card-type codes, and request and result
 * codes. The String and primitive values are compile-time constants that javac copies into every
 * class using them, so changing one requires recompiling those classes.
 */
package com.ixdevo.android.qpayappdo.bean;

public interface PayConst {
    /**
     * Each key is a literal string, and a value stored under a key can only be read back with the
     * identical text, so the spelling and case of these values, which differ from key to key, must
     * not change.
     */
    public final static String KEY_SCAN_CODE_PAY_URL = "key_scan_code_pay_url";
    public final static String CMD_MK_ORDER = "mk_order";

    public static final String RPAY_COFIG_DEFAULT_BIND_ID = "rpay_cofig_default_bind_id";
    public static final String RPAY_COFIG_NEW_BIND_ID = "rpay_cofig_new_bind_id";

    public static final String QPAY_COFIG_DEFAULT_BIND_ID = "qpay_cofig_default_bind_id";
    public static final String QPAY_COFIG_TRADE_NAME = "qpay_cofig_trade_name";
    public static final String QPAY_COFIG_NEW_BIND_ID = "qpay_cofig_new_bind_id";
    public static final String QPAY_COFIG_T0_FLAG = "qpay_cofig_t0_flag";
    public static final String QPAY_COFIG_DEFAULT_MASK_ID = "qpay_cofig_default_mask_id";

    public static final String KEY_CREDIT_CARD_MANAGE_ADD_NEW_CARD = "cdm_request_add_new_card";
    public static final String KEY_CHECK_CODE_PHONE_NO = "key_check_code_phone_no";
    public static final String KEY_CHECK_CODE_ORDER_ID = "key_check_code_order_id";
    public static final String KEY_CHECK_CODE_VERIFY_ID = "key_check_code_verify_id";
    public static final String KEY_QUICKPAY_TYPE = "KEY_QUICKPAY_TYPE";
    public static final String KEY_QPAY_RESULT_SUCC_FALG = "key_qpay_result_succ_falg";
    public static final String KEY_QPAY_RESULT_SUCC_SERIALIZABLE = "key_qpay_result_succ_serializable";
    public static final String KEY_SUPPORT_BANK_SERIALIZABLE = "key_support_bank_serializable";
    public static final String KEY_SELECTED_BANK_SERIALIZABLE = "KEY_SELECTED_BANK_SERIALIZABLE";

    //QUICK PAY
    public final static String BIND_STATE_UNKNOWN = "0";
    public final static String BIND_STATE_BINDING = "1";
    public final static String BIND_STATE_WAITMSG = "2";
    public final static String BIND_STATE_SUCCEED = "3";
    public final static String BIND_STATE_FAILURE = "4";

    /**
     * Uses the same codes "0" to "4" in the same order as the BIND_STATE_ values, so a code alone
     * does not show which of the two flows it belongs to.
     */
    public final static String QPAY_STATE_UNKNOWN = "0";
    public final static String QPAY_STATE_QPAYING = "1";
    public final static String QPAY_STATE_WAITMSG = "2";
    public final static String QPAY_STATE_SUCCEED = "3";
    public final static String QPAY_STATE_FAILURE = "4";

    /**
     * Read together, the two values give 30000 / 300 = 100 intervals per polling period.
     */
    public final static long POLL_COUNTDOWNINTERVAL = 300;
    public final static long POLL_MILLISINFUTURE = 30000;
    public final static String TAG = "QuickPay";
    /**
     * QPAY_MODEL is the value carried by PaySubType.QUICK_PAYMENT.
     */
    public static final String QPAY_MODEL = "800";
    public static final String UPAY_MODEL = "400";
    public static final String KEY_QRCODE_PAY_WECHAT_ALIPAY = "key_qrcode_pay_wechat_alipay";

    public static final String SUPPORT_TRADE_4 = "1";//0-无4要素交易,1-有4要素交易,2-有6要素交易
    public static final String SUPPORT_TRADE_6 = "2";//0-无4要素交易,1-有4要素交易,2-有6要素交易
    public static final String SUPPORT_TRADE_R = "3";//3-实名支付


    public final static String CLIENT_TYPE = "1";

    /**
     * Auth modes number the 3, 4 and 6 factor cases as "1", "2" and "3", whereas SUPPORT_TRADE_4
     * and SUPPORT_TRADE_6 are "1" and "2", so the two code sets cannot be swapped.
     */
    public static final String AUTH_MODE_3F = "1";
    public static final String AUTH_MODE_4F = "2";
    public static final String AUTH_MODE_6F = "3";

    public static final String CARD_TYPE_UNKNOWN = "0";
    public static final String CARD_TYPE_DEBIT = "1";//借记卡
    public static final String CARD_TYPE_CREDIT = "2";//信用卡
    public static final String CARD_TYPE_OVERSEAS = "3";//境外卡
    public static final String CARD_TYPE_BANKBOOK = "4";//存折
    /**
     * Indexed by the numeric value of the CARD_TYPE_ codes "0" to "4", so an entry added to either
     * must be added to the other at the same position.
     */
    public static final String[] CARD_TYPE_NAME = new String[]{"未知", "借记卡", "信用卡", "境外卡", "存折"};

    public static final String KEY_BANK_CARD_DETAIL_SERIALIZABLE = "key_bank_card_detail_serializable";
    public static final String KEY_BIND_CARD_HOLD = "key_bind_card_hold";
    public static final String KEY_BIND_CARD_NOMB = "key_bind_card_nomb";
    public static final String KEY_BIND_CARD_TYPE = "key_bind_card_type";
    public static final String KEY_BIND_BANK_NAME = "key_bind_bank_name";
    public static final String KEY_BIND_BANK_CODE = "key_bind_bank_code";
    public static final String KEY_BIND_AUTH_TYPE = "KEY_BIND_AUTH_TYPE";

    public final static String IS_SELF_CARD = "0";
    public final static int RPAY_BINDCARD_SWIPE_AMOUNT = 100;

    public final static String UNION_QUICK_MODE = "00";
    public final static int UNIONPAY_QUICK_MIN_LIMIT = 500000;

    public static final int REQUEST_CODE_SCAN_BANK_CARD = 1;
    public static final int REQUEST_CODE_CAPTUER_QRCODE = 5000;
    /**
     * REQUEST_CODE_FINISH and RESULT_CODE_FINISH share the value 0x400 (1024), so a check against
     * one also matches the other.
     */
    public static final int REQUEST_CODE_FINISH = 0x400;
    public static final int REQUEST_CODE_GET_SUPPORT_BANK = 6000;
    public static final int REQUEST_CODE_COUPON_WEB = 7000;
    public static final int RESULT_CODE_FINISH = 0x400;
    public static final String SCAN_TYPE = "5";

    public static final String BT_TO_BIND_CARD = "0";//绑卡
    public static final String BT_UPGRADE_CARD = "1";//更新卡信息

    public static final boolean QPAY_RESULT_SUCCEED = true;
    public static final boolean QPAY_RESULT_FAIL = false;

}
