/*
 * Caches objects as Gson JSON in shared preferences, one entry per class and merchant. The key
 * joins the class's simple name with the merchantId preference that is current at call time. The
 * merchant changes the key, so data for one merchant is never returned for another.
 */
package com.ixdevo.android.saobei.util.cacheUtil;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

public class CacheDataUtil {

    private static final String TAG = "CacheDataUtil";

    /**
     * For example, LimitDetailBean with merchantId 123 gives the key LimitDetailBean123.
     */
    static private String buildKey(String baseKey) {
        String merchantId = SharedPreferencesUtil.getString(BaseApplication.getInstance().getApplicationContext(), "merchantId", "");
        return baseKey + merchantId;
    }


    static void cacheData(Object data) {

        // The key comes from the runtime class, so a subclass instance is stored under its own
        // name and will not be found by getCacheData on the parent class. A null data argument
        // throws here.
        SharedPreferencesUtil.putString(BaseApplication.getInstance().getApplicationContext(), buildKey(data.getClass().getSimpleName()), new Gson().toJson(data));
    }

    /**
     * Returns null when nothing, or an empty string, is stored under the current merchant's key.
     * Classes with the same simple name in different packages share one key.
     */
    static <T> T getCacheData(Class<T> clazz) {
        String data = SharedPreferencesUtil.getString(BaseApplication.getInstance().getApplicationContext(), buildKey(clazz.getSimpleName()));
        MyLog.info(TAG, "getCacheData " + buildKey(clazz.getSimpleName()) + " | " + data);
        if (!TextUtils.isEmpty(data)) {
            return new Gson().fromJson(data, clazz);
        } else {
            return null;
        }
    }
}
