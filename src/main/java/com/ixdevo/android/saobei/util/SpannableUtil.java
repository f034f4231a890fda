/*
 * Builds a SpannableString with a size span, a colour span or both over start to end;
 * formatStrSize and formatStrColor pass -1 for the style they leave out.
 */
package com.ixdevo.android.saobei.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串样式工具类
 */

public class SpannableUtil {
    /**
     * @param channelIcon 标签
     * @return 定制字符串
     */
    public static SpannableString formatStrSize(final String channelIcon, final int size, final int start, final int end) {
        return formatStr(channelIcon, -1, size, start, end);
    }

    public static SpannableString formatStr(String str, final int color, final int size, final int start, final int end) {
        // Null becomes empty text, which the range checks below then return unstyled.
        if (TextUtils.isEmpty(str)) str = "";
        final SpannableString full = new SpannableString(str);
        // An empty or reversed range, or one ending past the text, gives back the plain string.
        if (start >= end) return full;
        if (end > str.length()) return full;
        if (size > 0) {
            // The true argument makes size a dip value, not pixels.
            full.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (color != -1) {
            full.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return full;
    }

    public static SpannableString formatStrColor(String str, final int color, final int start, final int end) {
        return formatStr(str, color, -1, start, end);
    }
}
