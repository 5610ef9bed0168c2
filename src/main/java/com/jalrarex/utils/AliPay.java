/*
 * Alipay checkout using an order string signed elsewhere. payV2 blocks, so it runs on a new
 * thread, and the result map goes back to the UI thread for toasts. Success posts a LoginEvent,
 * which App turns into a fresh login so the stored score and VIP expiry update.
 */
package com.jalrarex.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.jalrarex.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 支付宝支付：订单信息由服务器签名
 */
public class AliPay {
    private Activity mActivity;

    public AliPay(Activity activity) {
        mActivity = activity;
    }

    public void payServerSign(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // true asks the SDK to show its loading view while paying.
                final Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Toasts must run on the UI thread, hence the hand-off.
                        showResult(result);
                    }
                });
            }
        }).start();
    }

    private void showResult(Map<String, String> result) {
        String status = result.get("resultStatus");
        L.e("支付宝：" + result);
        // Only status 9000 counts as paid and triggers the refresh. Status 8000 means pending, so
        // no refresh is posted yet.
        if ("9000".equals(status)) {
            ToastUtils.show("支付成功");
            EventBus.getDefault().post(new LoginEvent());
        } else if ("8000".equals(status)) {
            ToastUtils.show("支付结果确认中");
        } else {
            ToastUtils.show("支付失败：" + result.get("memo"));
        }
    }
}
