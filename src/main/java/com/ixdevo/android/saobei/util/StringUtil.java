/*
 * String helpers for defaulting empty text, converting an amount in fen to yuan by inserting a
 * decimal point, and masking phone and ID numbers.
 */
package com.ixdevo.android.saobei.util;

import android.text.TextUtils;

/**
 * 字符串操作类
 */
public class StringUtil {
    /**
     * 检查字符判空
     *
     * @return string 为空时返回def
     */
    public static String checkEmpty(String string, String def) {
        if (TextUtils.isEmpty(string)) {
            return def;
        }
        return string;
    }

    /**
     * 格式化返回金额
     *
     * @param totals String 分
     * @return String 元
     */
    public static String formatAmountFen2Yuan(String totals) {
        // Works on the digits as text instead of dividing: 12345 becomes 123.45, 50 becomes 0.50,
        // 5 becomes 0.05. Negative or empty input gives 0.00, and text that does not parse as a
        // long is logged and returned unchanged.
        try {
            if (!TextUtils.isEmpty(totals)) {
                long longint = Long.parseLong(totals);
                if (longint < 0) return "0.00";
                StringBuffer tempBuffer = new StringBuffer(totals);
                if (totals.length() > 2) {
                    tempBuffer.insert(totals.length() - 2, '.');
                    return tempBuffer.toString().trim();
                } else if (totals.length() == 2) {
                    tempBuffer.insert(0, "0.");
                    return tempBuffer.toString().trim();
                } else if (totals.length() == 1) {
                    tempBuffer.insert(0, "0.0");
                    return tempBuffer.toString().trim();
                }
                return (new StringBuffer("0.00")).toString().trim();
            }
            return "0.00";
        } catch (NumberFormatException ex) {
            MyLog.info(ex);
            return totals;
        }
    }

    /**
     * @param mobile String 手机号码
     * @return String 手机号码保留前后部分
     */
    public static String mobileSecretFormat(String mobile) {
        if (TextUtils.isEmpty(mobile)) return "---";
        if (mobile.length() != 11) return "---";
        // Keeps the first three and last four characters of an 11-character value, e.g.
        // 12345678901 becomes 123****8901; any other length gives ---.
        return mobile.subSequence(0, 3)
                + "****"
                + mobile.substring(7, 11);
    }

    /**
     * @param idCard 身份证号
     * @return 身份证号脱敏
     */
    public static String idCardSecret(String idCard) {
        if (TextUtils.isEmpty(idCard)) return "******";
        // Shows the first and last four characters; a value under four characters throws
        // StringIndexOutOfBoundsException from substring.
        return idCard.substring(0, 4)
                + "****"
                + idCard.substring(idCard.length() - 4, idCard.length());
    }

    /**
     * @param mobile 手机号
     * @return 手机号后4位
     */
    public static String mobileLast4(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "****";
        }
        if (mobile.length() < 4) {
            return "****";
        }
        // Any value of four or more characters returns its last four, e.g. 12345 gives 2345.
        return mobile.substring(mobile.length() - 4);
    }
}
