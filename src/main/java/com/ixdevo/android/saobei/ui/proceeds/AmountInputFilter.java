/*
 * Filters typed amount text. A "." typed at the very start becomes "0.", and a second "." is
 * dropped. Input into text that reads as zero and contains "0.00" is accepted as typed. More than
 * two digits after the decimal point are rejected. Returning null keeps the typed text, returning
 * "" discards it, and any exception is logged and the input is kept.
 */
package com.ixdevo.android.saobei.ui.proceeds;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.ixdevo.android.saobei.util.MyLog;

/**
 * 对金额进行过滤处理
 */

public class AmountInputFilter implements InputFilter {

    /**
     * @param source 新输入字符
     * @param start  新输入字符起始索引
     * @param end    新输入字符结束索引
     * @param dest   当前内容
     * @param dstart 当前内容中被替换的起始索引
     * @param dend   当前内容中被替换的结束索引
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        try {
            // Only fires when inserting at position 0 with nothing replaced and no point yet. For
            // example, typing "." into an empty field yields "0.".
            if (source.toString().equals(".") && dstart == 0 && dend == 0 && !dest.toString().contains(".")) {
                return "0" + source;
            }

            if (dest.toString().contains(".") && ".".equals(source.toString())) {
                return "";
            }

            // 当前内容为0.00且有新输入时，直接接受输入
            if (!TextUtils.isEmpty(source.toString()) && (dest.toString().contains("0.00")) && ((Double.parseDouble(dest.toString())) == 0)
                    && dest.length() - dstart >= 3) {
                return source;
            }

            // 小数点后最多两位
            if (dest.toString().contains(".")) {
                // Counts the point plus the digits after it. For "12.34" it is 5 - 2 = 3, so two
                // decimals already exist. Typing at the end (dstart 5, 5 - 5 = 0 < 3) is rejected,
                // while typing before the point (dstart 2, 3) is allowed.
                int index = dest.length() - dest.toString().indexOf(".");
                if (index > 2 && dest.length() - dstart < 3) {
                    return "";
                }
            }


        } catch (Exception e) {
            MyLog.info(e);
        }

        // Null tells the framework to use source unchanged.
        return null;
    }
}
