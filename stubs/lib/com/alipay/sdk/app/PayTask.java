/*
 * Stand-in for the Alipay client SDK (billing, not rebuilt): it takes no money and answers every order
 * "not paid" (resultStatus 6001). Only a test's own call to setResultStatusForTest changes that answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Opens no pay screen and ignores showPayLoading, unlike the real SDK, which waits for the
     * user.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息为空");
        } else {
            result.put("resultStatus", resultStatus);
            result.put("memo", "9000".equals(resultStatus) ? "" : "未支付");
            result.put("result", orderInfo);
        }
        return result;
    }
}
