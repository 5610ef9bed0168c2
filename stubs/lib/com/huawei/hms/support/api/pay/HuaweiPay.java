/*
 * Stand-in for the Huawei Mobile Services pay SDK (billing, not rebuilt): the members that BuyActivity and
 * VipActivity call. Its pay screen answers unpaid; see HuaweiPay.
 */
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public class HuaweiPay {
    /** Return code of a payment that was not made. */
    public static final int NOT_PAID = 30000;

    public static class HuaweiPayApi {
        /**
         * The answer is a pay screen to open. The stand-in's pay screen takes no money: the intent that opens
         * it already carries its answer, "not paid", and is handed back as the result.
         */
        public static PendingResult<PayResult> pay(HuaweiApiClient client, PayReq req) {
            Intent screen = new Intent("com.huawei.hms.pay.STAND_IN")
                    .putExtra("returnCode", NOT_PAID)
                    .putExtra("errMsg", "未支付")
                    .putExtra("requestId", req.requestId)
                    .putExtra("amount", req.amount);
            return new PendingResult<>(new PayResult(new Status(0, screen)));
        }

        public static PayResultInfo getPayResultInfoFromIntent(Intent data) {
            return data == null ? null : new PayResultInfo(data);
        }
    }
}
