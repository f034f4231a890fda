/*
 * Card-authentication response whose success test reads the inherited error_code, with the failure
 * count, status and URL held alongside; toString dumps every field as JSON through Gson.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

public class RespDoCardAuthBean extends BaseBean {

    public int error_count;//错误次数
    public int error_status;//错误状态
    public String error_url;

    @Override
    public boolean isSucceed() {
        if (TextUtils.isEmpty(error_code)) {
            return false;
        } else {
            // Null, empty or non-numeric error_code counts as failure; "0" and "00" both parse to
            // zero and succeed.
            try {
                return 0 == Integer.parseInt(error_code);
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
