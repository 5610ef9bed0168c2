/*
 * Runs a VIP purchase through VipActivity. Pressing bt_ok with nothing chosen gives a toast, and
 * the rl_alipay choice ends unpaid. The rl_wxpay choice starts an activity whose intent carries a
 * BuyOrder. The test marks that order paid on the backend itself, posts LoginEvent, and waits for
 * the open icon and the new end.
 */
package com.jalrarex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.jalrarex.activity.VipActivity;
import com.jalrarex.event.LoginEvent;
import com.jalrarex.model.BuyOrder;
import com.jalrarex.utils.SharedPreUtil;
import com.jalrarex.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VipActivityTest extends BackendTestBase {

    private static int shownDrawable(VipActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_vip)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void vipScreenAsksForADurationPaysItAndShowsTheNewEnd() {
        VipActivity activity = start(VipActivity.class, new Intent());
        assertEquals(R.drawable.vip_off, shownDrawable(activity));
        assertEquals("暂未开通VIP", text(activity, R.id.tv_vip));
        activity.findViewById(R.id.bt_ok).performClick();
        waitForToast("请选择开通的时长");

        // Row 2 must be the 30-day package, since the end is checked against before + 30 * 86400
        // seconds.
        row(activity, R.id.recyclerView, 2, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_alipay).performClick();
        waitForToast("支付失败：未支付");

        activity.findViewById(R.id.bt_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_wxpay).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        BuyOrder order = (BuyOrder) shadowOf(activity).getNextStartedActivity().getSerializableExtra("buyOrder");
        long before = System.currentTimeMillis() / 1000;
        backend.markPaid(order.getOrder_id());
        EventBus.getDefault().post(new LoginEvent());
        waitFor(() -> shownDrawable(activity) == R.drawable.vip_open);
        long end = Long.parseLong(SharedPreUtil.getString("vip_endtime", "0"));
        // The longs are compared as doubles with a delta of 5, which absorbs the seconds between
        // reading before and the end being set.
        assertEquals(before + 30 * 86400, end, 5);
        assertEquals(TimeUtil.longToString(end * 1000), text(activity, R.id.tv_vip));
    }
}
