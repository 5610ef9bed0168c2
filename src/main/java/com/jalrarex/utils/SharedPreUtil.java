/*
 * Static wrapper around the private preferences file "config". init must run first, otherwise
 * every get or set throws NullPointerException. App.onCreate does this before anything else.
 */
package com.jalrarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（用户ID、积分、VIP到期时间、跑马灯文字）
 */
public class SharedPreUtil {
    private static SharedPreferences mPreferences;

    public static void init(Context context) {
        mPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // apply makes the value readable through the getters at once and writes it to disk in the
        // background.
        mPreferences.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        // Reading a key that was stored as a different type throws ClassCastException.
        return mPreferences.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
