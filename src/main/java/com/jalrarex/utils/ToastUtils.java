/*
 * Shows short or long toasts through one static application Context, so init must run before show
 * or showLong. Keeping the application context, not the given one, holds no Activity in the static
 * field.
 */
package com.jalrarex.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void show(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }
}
