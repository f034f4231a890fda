package com.ixdevo.android.qpayappdo.util;

/**
 * Date helpers of the bean layer; the general ones are in saobei.util.DateUtil. Dates are read by
 * their digits, so "2019-03-05", "2019-03-05 10:00:00" and "20190305" name the same day.
 */
public class DateUtil {

    private static String digits(String date) {
        return date == null ? "" : date.replaceAll("[^0-9]", "");
    }

    /**
     * Orders two dates by day (yyyyMMdd), ignoring the time of day.
     */
    public static int compareDay(String day1, String day2) {
        String d1 = digits(day1);
        String d2 = digits(day2);
        return d1.substring(0, Math.min(8, d1.length())).compareTo(d2.substring(0, Math.min(8, d2.length())));
    }

    /**
     * "2019-03-05 ..." gives "2019年03月"; text without year and month is returned as it is.
     */
    public static String dateToChinayyMM(String date) {
        String d = digits(date);
        if (d.length() < 6) {
            return date;
        }
        return d.substring(0, 4) + "年" + d.substring(4, 6) + "月";
    }
}
