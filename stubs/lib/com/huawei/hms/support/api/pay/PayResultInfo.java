/*
 * Stand-in for the Huawei Mobile Services pay SDK (billing, not rebuilt): the members that BuyActivity and
 * VipActivity call. Its pay screen answers unpaid; see HuaweiPay.
 */
package com.huawei.hms.support.api.pay;

import android.content.Intent;

/** The pay screen's answer, read from the extras of its result intent. */
public class PayResultInfo {
    private final Intent data;

    PayResultInfo(Intent data) {
        this.data = data;
    }

    public int getReturnCode() {
        return data.getIntExtra("returnCode", -1);
    }

    public String getUserName() {
        return data.getStringExtra("userName");
    }

    public String getRequestId() {
        return data.getStringExtra("requestId");
    }

    public String getAmount() {
        return data.getStringExtra("amount");
    }

    public String getTime() {
        return data.getStringExtra("time");
    }

    public String getOrderID() {
        return data.getStringExtra("orderID");
    }

    public String getWithholdID() {
        return data.getStringExtra("withholdID");
    }

    public String getErrMsg() {
        return data.getStringExtra("errMsg");
    }

    public String getSign() {
        return data.getStringExtra("sign");
    }
}
