/*
 * Validators for login names, real names, passwords, phone numbers and card fields; each compiles
 * a regular expression and requires the whole string to match. Methods without a TextUtils.isEmpty
 * guard throw NullPointerException for null input, while the card and serial-number checks return
 * false for null or empty text.
 */
package com.ixdevo.android.saobei.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则表达式匹配
 */

public class RegularExpressionUtil {

    /**
     * @param name
     * @return 登录名正则：登录名包含6到20个数字、字母、下划线
     */
    public static boolean isLoginName(String name) {
        String regex = "^[a-zA-Z0-9_]{6,20}$";
        return Pattern.compile(regex).matcher(name).matches();
    }

    /**
     * Same characters as isLoginName but from 4 to 20 of them.
     */
    public static boolean isLoginNameForSign(String name) {
        String regex = "^[a-zA-Z0-9_]{4,20}$";
        return Pattern.compile(regex).matcher(name).matches();
    }

    /**
     * @param name
     * @return 登录名正则：登录名包含4到32个字符
     */
    public static boolean isLoginNameForRanger(String name) {
        // Only ASCII letters, digits and underscore count, 4 to 32 of them.
        String regex = "^[a-zA-Z0-9_]{4,32}$";
        return Pattern.compile(regex).matcher(name).matches();
    }

    /**
     * @param realName
     * @return 真实姓名正则：真实姓名为2至6位汉字
     */
    public static boolean isRealName(String realName) {
        // Each character must lie in U+4E00 to U+9FA5, with 2 to 6 of them.
        String regex = "^[\\u4E00-\\u9FA5]{2,6}$";
        return Pattern.compile(regex).matcher(realName).matches();
    }

    /**
     * @param pwd
     * @return 密码正则：密码包含8-32个字母和数字，必须包含大小写字母和数字
     */
    public static boolean isPasswordCheckingLicence(String pwd) {
        // The three lookaheads each require at least one digit, one lower-case and one upper-case
        // letter anywhere, and the class then limits the whole string to 8 to 32 letters and
        // digits, so Abcdefg1 passes and abcdefg1 fails.
        String regex = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])[a-zA-Z\\d]{8,32}$";
        return Pattern.compile(regex).matcher(pwd).matches();
    }

    public static boolean isPasswordNormal(String pwd) {
        // No lookaheads here: any mix of 8 to 32 letters and digits passes, including all digits
        // such as 12345678.
        String regex = "^[a-zA-Z0-9]{8,32}$";
        return Pattern.compile(regex).matcher(pwd).matches();
    }

    /**
     * @param pwd
     * @return 密码正则：密码包含6-32个字母和数字
     */
    public static boolean isRangerPassword(String pwd) {
        // The lookaheads also demand at least one digit, one lower-case and one upper-case letter,
        // within 6 to 32 letters and digits.
        String regex = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])[a-zA-Z\\d]{6,32}$";
        return Pattern.compile(regex).matcher(pwd).matches();
    }

    /**
     * @param pwd
     * @return 密码正则：密码包含6-20个字母、数字、下划线
     */
    public static boolean isRangerPasswordMax20(String pwd) {
        // Without the UNICODE_CHARACTER_CLASS flag, \w matches only [a-zA-Z_0-9].
        String regex = "^\\w{6,20}$";
        return Pattern.compile(regex).matcher(pwd).matches();
    }

    /**
     * @param phone
     * @return 手机号正则：判断手机号格式，以1开头的11位数字
     */
    public static boolean isPhoneNumber(String phone) {
        // Exactly 11 ASCII digits with 1 first; the other digits are unrestricted.
        String regex = "^(1[0-9][0-9])\\d{8}$";
        return Pattern.compile(regex).matcher(phone).matches();
    }

    /**
     * @param CVV
     * @return 信用卡verify判断：3位数字
     */
    public static boolean isCVV(String CVV) {
        if (TextUtils.isEmpty(CVV)) {
            return false;
        }
        // Exactly three ASCII digits.
        String regex = "^[0-9]{3}$";
        return Pattern.compile(regex).matcher(CVV).matches();
    }

    /**
     * @param bankCardID
     * @return 信用卡号判断：16-19位数字
     */
    public static boolean isBankCardID(String bankCardID) {
        if (TextUtils.isEmpty(bankCardID)) {
            return false;
        }
        // 16 to 19 digits with no spaces or separators.
        String regex = "^[0-9]{16,19}$";
        return Pattern.compile(regex).matcher(bankCardID).matches();
    }

    /**
     * @param machineSN
     * @return 机器序列号判断
     */
    public static boolean isMachineSN(String machineSN) {
        if (TextUtils.isEmpty(machineSN)) {
            return false;
        }
        // Exactly ten digits.
        String regex = "^[0-9]{10}$";
        return Pattern.compile(regex).matcher(machineSN).matches();
    }

    /**
     * @param validity
     * @return 信用卡有效期判断：4位数字
     */
    public static boolean isCardValidity(String validity) {
        if (TextUtils.isEmpty(validity)) {
            return false;
        }
        // Any four digits; the month and year values are not range-checked.
        String regex = "^[0-9]{4}$";
        return Pattern.compile(regex).matcher(validity).matches();
    }
}
