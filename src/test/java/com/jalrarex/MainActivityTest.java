/*
 * Covers MainActivity as the app's launcher. It checks that its list opens the ball and task
 * screens with the chosen type, and that its three entry views open their screens. A task is then
 * submitted from the opened TaskActivity, and the order is found under its type name in
 * OrderRecordActivity. Screens opened by the home screen are started by hand from the recorded
 * intents.
 */
package com.jalrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrarex.activity.BallAcitivty;
import com.jalrarex.activity.HeadActivity;
import com.jalrarex.activity.MainActivity;
import com.jalrarex.activity.NickNameActivity;
import com.jalrarex.activity.OrderRecordActivity;
import com.jalrarex.activity.TaskActivity;
import com.jalrarex.activity.UserInfoActivity;
import com.jalrarex.model.DataTypeNew;
import com.jalrarex.utils.NetWork;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends BackendTestBase {

    @Test
    public void homeOpensEachTypeAndEntryAndAnOrderShowsUnderItsTypeName() {
        // The manifest's launch intent has to resolve to MainActivity, or the app would open
        // somewhere else.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jalrarex");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity home = start(MainActivity.class, launch);
        ShadowActivity shadow = shadowOf(home);

        // The home list has 15 types; row 3 opens BallAcitivty with ball_id 1 in its dataType
        // extra.
        row(home, R.id.view_recycler, 15, 3).performClick();
        Intent ball = shadow.getNextStartedActivity();
        assertEquals(BallAcitivty.class.getName(), ball.getComponent().getClassName());
        assertEquals(1, ((DataTypeNew.Data) ball.getSerializableExtra("dataType")).getBall_id());

        int[] entries = {R.id.tv_head, R.id.tv_nick_name, R.id.tv_user_info};
        Class<?>[] screens = {HeadActivity.class, NickNameActivity.class, UserInfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // getNextStartedActivity removes each intent, so every click is checked against only
            // the start it caused.
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        NetWork.addGold(2);
        row(home, R.id.view_recycler, 15, 0).performClick();
        // Robolectric only records the start, so the recorded intent is used to build the task
        // screen.
        TaskActivity task = start(TaskActivity.class, shadow.getNextStartedActivity());
        assertEquals("作品点赞", text(task, R.id.tv_title));
        row(task, R.id.view_recycler, 4, 0);
        waitFor(() -> text(task, R.id.tv_gold).equals("积分：10"));
        ((EditText) task.findViewById(R.id.et_name)).setText("123");
        task.findViewById(R.id.bt_ok).performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitForToast("提交任务成功，请耐心等待");

        OrderRecordActivity records = start(OrderRecordActivity.class, new Intent());
        TextView order = (TextView) row(records, R.id.view_recycler, 1, 0).findViewById(R.id.tv_text);
        // The record line gives type name, the entered 123, the count x100 and the cost -10积分.
        assertTrue(order.getText().toString().startsWith("作品点赞 123 x100  -10积分"));
    }
}
