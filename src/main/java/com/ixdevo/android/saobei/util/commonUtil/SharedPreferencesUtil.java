/*
 * Reads and writes the single private preferences file settingInfo. The static methods are the
 * working API. Each static write builds its own editor and commits synchronously, returning
 * whether the write reached storage. Other code in the app, such as the cache keying, depends on
 * entries stored here under fixed keys.
 */
package com.ixdevo.android.saobei.util.commonUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  SharedPreferences 保存
 *
 */
public class SharedPreferencesUtil {
    /**
     * Throwing in the constructor stops any instance from being created, even by reflection or by
     * a subclass.
     */
    private SharedPreferencesUtil() {
        throw new AssertionError();
    }

    public static boolean getBoolean(Context ctx, String key) {
        // Returns false when the key is absent.
        return getBoolean(ctx, key, false);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        SharedPreferences sp = ctx.getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static int getInt(Context ctx, String key) {
        // Returns -1 when the key is absent. Reading a key that was stored as another type throws
        // ClassCastException.
        return getInt(ctx, key, -1);
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        SharedPreferences sp = ctx.getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static String getString(Context ctx, String key) {
        // Returns null when the key is absent, so callers must handle null.
        return getString(ctx, key, null);
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        SharedPreferences sp = ctx.getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static boolean putBoolean(Context ctx, String key, boolean value) {
        SharedPreferences sp = ctx.getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
        // commit blocks until the write is stored and returns its success. The apply calls used
        // further down return at once and write in the background.
        return sp.edit().putBoolean(key, value).commit();
    }

    public static boolean putInt(Context ctx, String key, int value) {
        SharedPreferences sp = ctx.getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
        return sp.edit().putInt(key, value).commit();
    }

    public static boolean putString(Context ctx, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
        return sp.edit().putString(key, value).commit();
    }

    /**
     * 获取SharedPreferences实例
     *
     * @see SharedPreferencesUtil#clearSharedPreferences(Context)
     * @see SharedPreferencesUtil#putSharedPreferences(Context, String, Object)
     * @see SharedPreferencesUtil#removeSharedPreferences(Context, String)
     */
    protected SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences("settingInfo", Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * 清除SP所有数据
     *
     * @see SharedPreferencesUtil#getSharedPreferences(Context)
     * @see SharedPreferencesUtil#putSharedPreferences(Context, String, Object)
     * @see SharedPreferencesUtil#removeSharedPreferences(Context, String)
     */
    protected void clearSharedPreferences(Context context) {
        // Removes every entry in settingInfo, including the merchantId and sessionId entries that
        // other code reads.
        getSharedPreferences(context).edit().clear().apply();
    }


    /**
     * 往SP插入值
     *
     * @see SharedPreferencesUtil#clearSharedPreferences(Context)
     * @see SharedPreferencesUtil#getSharedPreferences(Context)
     * @see SharedPreferencesUtil#removeSharedPreferences(Context, String)
     */
    protected void putSharedPreferences(Context context, String key, Object object) {
        // Only Boolean, Integer, String, Float and Long values are stored. A null or any other
        // type, such as Double, is silently ignored.
        if (object instanceof Boolean) {
            getSharedPreferences(context).edit().putBoolean(key, (Boolean) object).apply();
        } else if (object instanceof Integer) {
            getSharedPreferences(context).edit().putInt(key, (Integer) object).apply();
        } else if (object instanceof String) {
            getSharedPreferences(context).edit().putString(key, (String) object).apply();
        } else if (object instanceof Float) {
            getSharedPreferences(context).edit().putFloat(key, (Float) object).apply();
        } else if (object instanceof Long) {
            getSharedPreferences(context).edit().putLong(key, (Long) object).apply();
        }
    }

    /**
     * 删除SP中指定的key
     *
     * @see SharedPreferencesUtil#clearSharedPreferences(Context)
     * @see SharedPreferencesUtil#getSharedPreferences(Context)
     * @see SharedPreferencesUtil#putSharedPreferences(Context, String, Object)
     */
    protected void removeSharedPreferences(Context context, String key) {
        // Removing a key that is absent has no effect.
        getSharedPreferences(context).edit().remove(key).apply();
    }


}
