/*
 * Robolectric tests of UserInfoActivity on BackendTestBase. The first covers a new user's labels,
 * two claims of the daily present on one day, and the activity each row starts. The second stores
 * a VIP end one day ahead, then one minute behind. The third stores a points total locally and
 * expects a posted LoginEvent to replace it with the server's total.
 */
package com.jalrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrarex.activity.BuyActivity;
import com.jalrarex.activity.OrderRecordActivity;
import com.jalrarex.activity.RecordsActivity;
import com.jalrarex.activity.UserInfoActivity;
import com.jalrarex.activity.VipActivity;
import com.jalrarex.event.LoginEvent;
import com.jalrarex.utils.SharedPreUtil;
import com.jalrarex.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class UserInfoActivityTest extends BackendTestBase {

    @Test
    public void userCentreShowsTheNewUserTakesTheDailyPresentAndOpensEachScreen() {
        UserInfoActivity activity = start(UserInfoActivity.class, new Intent());
        // Compared with the stored id, whatever it is, so the test holds for any id the server
        // gives out.
        assertEquals("ID：" + SharedPreUtil.getString("id", ""), text(activity, R.id.tv_id));
        assertEquals("积分：0", text(activity, R.id.tv_gold));
        assertEquals("未开通VIP", text(activity, R.id.tv_vip));
        assertEquals("当前版本：v1.0", text(activity, R.id.tv_version_name));

        activity.findViewById(R.id.tv_present).performClick();
        waitFor(() -> text(activity, R.id.tv_gold).equals("积分：10"));
        // A second claim on the same day must be refused with this toast.
        activity.findViewById(R.id.tv_present).performClick();
        waitForToast("今天已经领取过了，明天再来吧");

        ShadowActivity shadow = shadowOf(activity);
        // rows and screens are parallel, so row i must start screen i. getNextStartedActivity
        // removes each intent it returns, so every check sees only the start from that click.
        int[] rows = {R.id.ll_buy_gold, R.id.ll_order, R.id.ll_score, R.id.ll_vip};
        Class<?>[] screens = {BuyActivity.class, OrderRecordActivity.class, RecordsActivity.class, VipActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void vipEndCountsOnlyWhileInTheFuture() {
        long now = System.currentTimeMillis() / 1000;
        SharedPreUtil.setString("vip_endtime", "" + (now + 86400));
        UserInfoActivity activity = start(UserInfoActivity.class, new Intent());
        assertTrue(activity.isVip(activity));
        assertEquals(TimeUtil.longToString((now + 86400) * 1000), text(activity, R.id.tv_vip));
        // The end is changed on the same activity after start, so isVip must read the stored end
        // on each call. An end 60 seconds in the past counts as no VIP.
        SharedPreUtil.setString("vip_endtime", "" + (now - 60));
        assertFalse(activity.isVip(activity));
    }

    @Test
    public void loginEventPostedAnywhereRefreshesThePointsFromTheServer() {
        // A new user has 0 points on the server, so the label going from 999 to 0 shows the points
        // were fetched again.
        SharedPreUtil.setInt("total_score_new", 999);
        UserInfoActivity activity = start(UserInfoActivity.class, new Intent());
        assertEquals("积分：999", text(activity, R.id.tv_gold));
        EventBus.getDefault().post(new LoginEvent());
        waitFor(() -> text(activity, R.id.tv_gold).equals("积分：0"));
    }
}
