package com.ixdevo.android.qpayappdo;

/**
 * Command-code strings for QPAY requests; interface fields are implicitly public static final.
 */
public interface NetWorkConst
{

    // QPAY 具体命令字相关

    String SECURITY_MAIN_COMMAND_QPAY = "1";
    String SECURITY_SUB_COMMAND_QPAY = "T";
    String SECURITY_2ND_CMD_U = "U";

    /**
     * Several codes share values: SECURITY_MAIN_COMMAND_QPAY, SECURITY_3RD_CMD_1 and
     * COMMAND_QPAY_1 are all "1", so comparing by value cannot tell them apart.
     */
    String SECURITY_3RD_CMD_1 = "1";
    String COMMAND_QPAY_1 = "1";

    String SECURITY_3RD_CMD_2 = "2";
    String COMMAND_QPAY_2 = "2";

    String SECURITY_3RD_CMD_3 = "3";
    String COMMAND_QPAY_3 = "3";

    String COMMAND_QPAY_4 = "4";

    String COMMAND_QPAY_5 = "5";

    String COMMAND_QPAY_6 = "6";

    String COMMAND_QPAY_7 = "7";

    String COMMAND_QPAY_8 = "8";

    String COMMAND_QPAY_9 = "9";

    String COMMAND_QPAY_10 = "10";

    String COMMAND_QPAY_11 = "11";

    String SECURITY_3RD_CMD_6 = "6";
    String COMMAND_QPAY_13 = "13";

}
