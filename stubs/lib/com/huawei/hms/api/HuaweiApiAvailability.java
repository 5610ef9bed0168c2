/*
 * Stand-in for the Huawei Mobile Services pay SDK (billing, not rebuilt): the members that BuyActivity and
 * VipActivity call. Its pay screen answers unpaid; see HuaweiPay.
 */
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** The stand-in offers no fix for a failed connection. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * Empty here; the real SDK opens a screen to fix the error.
     */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
