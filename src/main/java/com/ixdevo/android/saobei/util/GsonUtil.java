/*
 * Decodes Base64 text to bytes, reads them with the platform default charset and lets Gson map the
 * JSON onto clazz. Empty input or a decode IOException gives null; Gson parse errors reach the
 * caller.
 */
package com.ixdevo.android.saobei.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdevo.android.qpayappdo.util.Base64;

import java.io.IOException;

public class GsonUtil {
    public static <T> T getBeanFromJStr(String jsonBase64Str, Class<T> clazz) {
        T p;
        try {
            if (!TextUtils.isEmpty(jsonBase64Str)) {
                byte[] byteJson = Base64.decode(jsonBase64Str);
                String jsonStr = new String(byteJson);
                Gson gson = new Gson();
                p = gson.fromJson(jsonStr, clazz);
                return p;

            }
        } catch (IOException e) {
            MyLog.info(e);
        }
        return null;
    }
}
