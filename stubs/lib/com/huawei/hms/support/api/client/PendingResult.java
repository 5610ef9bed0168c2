/*
 * Stand-in for the Huawei Mobile Services pay SDK (billing, not rebuilt): the members that BuyActivity and
 * VipActivity call. Its pay screen answers unpaid; see HuaweiPay.
 */
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
