package com.ixdevo.android.saobei.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验（GB 11643）：长度、数字、地区码、出生日期、18位校验码。
 * 每次 checkIDCard 失败时 getErrorInfo 给出原因。
 */
public class IDCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 省级行政区划代码（号码前两位）
     */
    private static final String PROVINCE_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    private String errorInfo = "";

    public boolean checkIDCard(String idNo) {
        errorInfo = "";
        if (idNo == null || idNo.length() == 0) {
            errorInfo = "请输入身份证号码";
            return false;
        }
        if (idNo.length() != 15 && idNo.length() != 18) {
            errorInfo = "身份证号码长度应该为15位或18位";
            return false;
        }
        String body = idNo.length() == 18 ? idNo.substring(0, 17) : idNo;
        if (!body.matches("\\d+")) {
            errorInfo = "身份证号码15位应全为数字，18位除最后一位外应全为数字";
            return false;
        }
        if (!PROVINCE_CODES.contains("," + idNo.substring(0, 2) + ",")) {
            errorInfo = "身份证地区编码错误";
            return false;
        }
        String birthday = idNo.length() == 18 ? idNo.substring(6, 14) : "19" + idNo.substring(6, 12);
        if (!isValidBirthday(birthday)) {
            errorInfo = "身份证出生日期无效";
            return false;
        }
        if (idNo.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
            }
            if (Character.toUpperCase(idNo.charAt(17)) != CHECK_CODES[sum % 11]) {
                errorInfo = "身份证号码校验位错误，不是合法的身份证号码";
                return false;
            }
        }
        return true;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * yyyyMMdd 是真实日期，不早于1900年且不晚于今天
     */
    private boolean isValidBirthday(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            return Integer.parseInt(birthday.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
