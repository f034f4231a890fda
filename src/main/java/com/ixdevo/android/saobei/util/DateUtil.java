package com.ixdevo.android.saobei.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings in the forms the app sends and compares: "yyyy-MM-dd HH:mm:ss" for instants,
 * "yyyy-MM-dd" for days.
 */
public class DateUtil {

    private static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";

    private static final String FORMAT_SHORT = "yyyy-MM-dd";

    private static final String[] WEEK_SHORT = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * @return 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate() {
        return new SimpleDateFormat(FORMAT_LONG, Locale.CHINA).format(new Date());
    }

    /**
     * @return 今天 yyyy-MM-dd
     */
    public static String getStringDateShort() {
        return dateToStr(new Date());
    }

    /**
     * @return 今天 yyyy-MM-dd
     */
    public static String getNowDateStr() {
        return dateToStr(new Date());
    }

    /**
     * @param delta 与今天相差的天数，负数为之前
     * @return yyyy-MM-dd
     */
    public static String getNextDay(int delta) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, delta);
        return dateToStr(calendar.getTime());
    }

    /**
     * @return yyyy-MM-dd
     */
    public static String dateToStr(Date date) {
        return new SimpleDateFormat(FORMAT_SHORT, Locale.CHINA).format(date);
    }

    /**
     * @return 卡有效期 MMyy，四位无分隔
     */
    public static String dateToMMyy(Date date) {
        return new SimpleDateFormat("MMyy", Locale.CHINA).format(date);
    }

    /**
     * @param date 以 yyyy-MM-dd 开头的日期
     * @return 周一..周日；无法解析时返回原串
     */
    public static String getWeekShortStr(String date) {
        Date day = parse(date);
        if (day == null) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        return WEEK_SHORT[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Orders two date strings by time: negative when date1 is earlier, 0 when equal or either
     * cannot be read.
     */
    public static int compareDate(String date1, String date2) {
        Date d1 = parse(date1);
        Date d2 = parse(date2);
        if (d1 == null || d2 == null) {
            return 0;
        }
        return d1.compareTo(d2);
    }

    /**
     * @return start <= now <= end; false when any of them cannot be read
     */
    public static boolean isBetweenStartAndEnd(String start, String now, String end) {
        Date s = parse(start);
        Date n = parse(now);
        Date e = parse(end);
        if (s == null || n == null || e == null) {
            return false;
        }
        return !n.before(s) && !n.after(e);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss", or a string that starts with "yyyy-MM-dd" as that day's start.
     */
    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT_LONG, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            if (date.length() < 10) {
                return null;
            }
            try {
                return new SimpleDateFormat(FORMAT_SHORT, Locale.CHINA).parse(date.substring(0, 10));
            } catch (ParseException e1) {
                return null;
            }
        }
    }
}
