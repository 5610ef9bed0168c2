/*
 * Log helper that writes every message under one shared tag. Callers also use e for ordinary
 * response logs.
 */
package com.jalrarex.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
    private static final String TAG = "jalrarex";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
