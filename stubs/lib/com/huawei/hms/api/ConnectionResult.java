/*
 * Stand-in for the Huawei Mobile Services pay SDK (billing, not rebuilt): the members that BuyActivity and
 * VipActivity call. Its pay screen answers unpaid; see HuaweiPay.
 */
package com.huawei.hms.api;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
