/*
 * Stand-in for the status-bar-compat library (not served by any registry): colours the window's status bar.
 */
package com.githang.statusbar;

import android.app.Activity;

public class StatusBarCompat {
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
