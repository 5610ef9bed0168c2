/*
 * Covers buying points and VIP through the backend. BuyActivity's list, price, half price for VIP
 * and its links are checked, along with each payment route: WeChat and QQ through PayWebActivity,
 * Alipay through PayTask's test status, and Huawei results sent back by receiveResult and checked
 * against Utils' signature check. chooseFirst and payWith open a screen, pick a package and tap a
 * payment row in the latest dialog. logged reads ShadowLog to see how a result was judged.
 */
package com.jalrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.jalrarex.activity.BuyActivity;
import com.jalrarex.activity.PayWebActivity;
import com.jalrarex.activity.VipActivity;
import com.jalrarex.model.BuyOrder;
import com.jalrarex.utils.Constant;
import com.jalrarex.utils.SharedPreUtil;
import com.jalrarex.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

public class BuyActivityTest extends BackendTestBase {

    /** Opens BuyActivity and picks the first points package. */
    private static BuyActivity chooseFirst() {
        BuyActivity activity = start(BuyActivity.class, new Intent());
        row(activity, R.id.recyclerView, 3, 0).performClick();
        return activity;
    }

    private static void payWith(Activity activity, int payRow) {
        // BuyActivity's pay button is tv_ok and other screens' is bt_ok, so the helper works for
        // both.
        activity.findViewById(activity instanceof BuyActivity ? R.id.tv_ok : R.id.bt_ok).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(payRow).performClick();
    }

    static boolean logged(String message) {
        // Matches whole messages only, so a message that merely begins the same way does not
        // count.
        return ShadowLog.getLogsForTag("jalrarex").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void buyScreenListsPointsGoodsAndPaysAChoiceOnTheWebPage() {
        BuyActivity activity = start(BuyActivity.class, new Intent());
        assertEquals("ID：" + SharedPreUtil.getString("id", ""), text(activity, R.id.tv_id));
        assertEquals("未开通VIP", text(activity, R.id.tv_vip));
        View first = row(activity, R.id.recyclerView, 3, 0);
        activity.findViewById(R.id.tv_ok).performClick();
        // Paying before a package is chosen is refused with a toast and opens no dialog.
        waitForToast("请选择购买数量");
        first.performClick();
        // The first package costs 1.0元 at full price; the VIP test below expects half of that.
        assertEquals("1.0元", text(activity, R.id.real_money));

        payWith(activity, R.id.rl_wxpay);
        ShadowActivity shadow = shadowOf(activity);
        // The pay screen is started after the order answer arrives, so the test waits for it
        // instead of reading it at once.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        BuyOrder order = (BuyOrder) shadow.getNextStartedActivity().getSerializableExtra("buyOrder");
        // The WeChat row ties the order to pay_type=2 in the page address, and order_sn carries
        // the order id the backend returned.
        assertTrue(order.getNotify_url().endsWith("wapPay.html?order_sn=" + order.getOrder_id() + "&pay_type=2"));

        activity.findViewById(R.id.tv_vip).performClick();
        // getNextStartedActivity removes what it returns, so this reads the VipActivity start, not
        // the pay screen taken above.
        assertEquals(VipActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipPaysHalfPrice() {
        // vip_endtime is in seconds, set one hour ahead, so the user counts as VIP while the test
        // runs.
        SharedPreUtil.setString("vip_endtime", "" + (System.currentTimeMillis() / 1000 + 3600));
        BuyActivity activity = chooseFirst();
        assertEquals("5折优惠", text(activity, R.id.tv_vip));
        assertEquals("0.5元", text(activity, R.id.real_money));
    }

    @Test
    public void alipayReportsTheUnpaidAnswerAndAPaidOneRefreshesTheUser() {
        BuyActivity activity = chooseFirst();
        payWith(activity, R.id.rl_alipay);
        waitForToast("支付失败：未支付");
        // Changes the status PayTask reports to the one this test treats as paid; finally restores
        // the status that gave 未支付 above, so later tests see an unpaid answer again.
        PayTask.setResultStatusForTest("9000");
        try {
            // Setting 999 beforehand makes the refresh visible: after a paid answer the stored
            // score is expected to come back from the server as 0.
            SharedPreUtil.setInt("total_score_new", 999);
            payWith(activity, R.id.rl_alipay);
            waitForToast("支付成功");
            waitFor(() -> SharedPreUtil.getInt("total_score_new", 0) == 0);
        } finally {
            PayTask.setResultStatusForTest("6001");
        }
    }

    @Test
    public void huaweiPayRunsToTheStandInsAnswerAndRefusesAResultWithABadSign() {
        // A static flag, so finally must reset it or every later test would take the Huawei route.
        Constant.isHuaWei = true;
        try {
            // Runs the same checks for BuyActivity and VipActivity; VipActivity starts paying on a
            // tap on one of its two rows, while BuyActivity needs its pay button.
            for (Activity activity : new Activity[]{chooseFirst(), start(VipActivity.class, new Intent())}) {
                if (activity instanceof VipActivity) {
                    row(activity, R.id.recyclerView, 2, 0).performClick();
                } else {
                    activity.findViewById(R.id.tv_ok).performClick();
                }
                ShadowActivity shadow = shadowOf(activity);
                waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
                Intent payScreen = shadow.getNextStartedActivityForResult().intent;
                // Clears earlier logs so that the checks below see only this round's messages.
                ShadowLog.clear();
                // The pay screen's own intent comes back as the result data without a returnCode,
                // which the screen reports as cancelled.
                shadow.receiveResult(payScreen, Activity.RESULT_OK, payScreen);
                assertTrue(logged("支付失败：用户取消未支付"));

                Intent paid = new Intent().putExtra("returnCode", 0).putExtra("requestId", payScreen.getStringExtra("requestId"))
                        .putExtra("amount", payScreen.getStringExtra("amount")).putExtra("sign", "c2lnbg==");
                // A result with returnCode 0 and a sign that fails verification must be refused:
                // the mismatch message is logged and the exact success message is not.
                shadow.receiveResult(payScreen, Activity.RESULT_OK, paid);
                assertTrue(logged("支付/订阅成功，但是签名验证失败"));
                assertFalse(logged("支付/订阅成功"));
            }
        } finally {
            Constant.isHuaWei = false;
        }
        // HashMap order has no effect because getNoSign sorts keys; the null errMsg is left out,
        // giving amount=1.00&returnCode=0.
        Map<String, Object> params = new HashMap<>();
        params.put("returnCode", 0);
        params.put("amount", "1.00");
        params.put("errMsg", null);
        assertEquals("amount=1.00&returnCode=0", Utils.getNoSign(params));
        assertFalse(Utils.doCheck("amount=1.00&returnCode=0", "c2lnbg=="));
    }

    @Test
    public void webPayHandsPayLinksToTheSystemAndAPaidOrderShowsOnReturn() {
        BuyActivity buy = chooseFirst();
        payWith(buy, R.id.rl_qqpay);
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        Intent intent = shadowOf(buy).getNextStartedActivity();
        BuyOrder order = (BuyOrder) intent.getSerializableExtra("buyOrder");
        // The intent that BuyActivity started is reused, so PayWebActivity gets the same buyOrder.
        ActivityController<PayWebActivity> controller =
                Robolectric.buildActivity(PayWebActivity.class, intent).setup();
        PayWebActivity activity = controller.get();
        WebView web = (WebView) activity.findViewById(R.id.wv_content);
        assertEquals(order.getNotify_url(), shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An ordinary http address stays in the WebView (false), while an mqqapi link is taken
        // over and sent out as an intent whose data is the link.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://app.example/next"));
        String link = "mqqapi://pay?order_sn=" + order.getOrder_id();
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        // With checkActivities on, starting an intent that nothing resolves throws, which the page
        // reports as 请先安装支付APP.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, link);
        waitForToast("请先安装支付APP");

        assertTrue(backend.markPaid(order.getOrder_id()));
        // Pausing and resuming makes the page check the order again; once paid, it loads showMsg
        // for that order_sn.
        controller.pause().resume();
        assertEquals("http://www.app-host.example/shua/index.php/App/Order/showMsg.html?order_sn=" + order.getOrder_id(),
                shadowOf(web).getLastLoadedUrl());
        // The paid order credits 100 points, which the new BuyActivity then shows along with a
        // marquee line for the purchase.
        waitFor(() -> SharedPreUtil.getInt("total_score_new", 0) == 100);
        BuyActivity again = start(BuyActivity.class, new Intent());
        assertEquals("100", text(again, R.id.tv_gold));
        waitFor(() -> text(again, R.id.tv_marquee).contains("ID：" + SharedPreUtil.getString("id", "") + " 购买了100积分"));
    }
}
