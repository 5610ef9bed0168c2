/*
 * Covers BallAcitivty through the backend. A spectator order is taken from choosing a count to
 * points being charged, and each ball_id is checked to show its own input and to refuse an empty
 * or too-small value with a toast. The ball helper opens the screen for a ball_id and waits until
 * its package list has loaded, so checks run against a finished screen.
 */
package com.jalrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.jalrarex.activity.BallAcitivty;
import com.jalrarex.utils.NetWork;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BallAcitivtyTest extends BackendTestBase {

    private static BallAcitivty ball(int type) {
        BallAcitivty activity = start(BallAcitivty.class, dataType("{ball_id: " + type + ", type_name: '球球'}"));
        // Types from 10 up list one package row and lower types list three; waiting on the first
        // row means the list has loaded.
        row(activity, R.id.view_recycler, type >= 10 ? 1 : 3, 0);
        return activity;
    }

    @Test
    public void spectatorOrderBillsEachFiftyAsOnePackage() {
        // Gives the signed-in user points; the screen is then expected to show 积分：10, exactly the
        // price of the order below.
        NetWork.addGold(2);
        BallAcitivty activity = start(BallAcitivty.class, dataType("{ball_id: 12, type_name: '刷观战'}"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_count).getVisibility());
        assertTrue(text(activity, R.id.tv_notes2).startsWith("温馨提示：为保证刷观战流程正常"));
        row(activity, R.id.view_recycler, 1, 0);
        waitFor(() -> text(activity, R.id.tv_gold).equals("积分：10"));

        ((EditText) activity.findViewById(R.id.et_name)).setText("球球玩家");
        activity.findViewById(R.id.tv_count).performClick();
        // Picks the second entry of the count dialog; tv_count then reads 100, while the
        // confirmation expects 50 spectators for 10 points.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("100", text(activity, R.id.tv_count));
        activity.findViewById(R.id.bt_ok).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("数量：50人观战\n消耗积分：10", shadowOf(confirm).getMessage().toString());
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        waitForToast("提交成功，消耗10积分");
        // The balance falling from 10 to 0 shows that the whole price was charged.
        waitFor(() -> text(activity, R.id.tv_gold).equals("积分：0"));
    }

    @Test
    public void eachTypeShowsItsFieldAndRefusesAMissingOrShortOne() {
        // type, the field it shows, what is typed into it (password, count: its second field), the message
        Object[][] cases = {
                {1, R.id.et_name, "", null, "请输入球球用户名"},
                {3, R.id.et_url, "ab", null, "请输入您的专属链接"},
                {6, R.id.et_message, "留言", null, "至少输入留言的前四个字"},
                {4, R.id.et_password, "", null, "请输入密码"},
                {7, R.id.et_password, "", null, "请输入密码"},
                {9, R.id.et_password, "", null, "请输入密码"},
                {10, R.id.et_password, "pw", "", "请输入生存票数"},
                {10, R.id.et_password, "pw", "2", "生存票数不能少于3票"},
                {11, R.id.et_password, "pw", "0", "生存票数必须大于0"},
                {12, R.id.tv_count, "", null, "请选择观战人数"},
        };
        for (Object[] c : cases) {
            BallAcitivty activity = ball((Integer) c[0]);
            assertEquals(View.VISIBLE, activity.findViewById((Integer) c[1]).getVisibility());
            // The name is filled in for every case except the name case itself, so the check gets
            // past the name and reaches the field under test.
            if ((Integer) c[1] != R.id.et_name) {
                ((EditText) activity.findViewById(R.id.et_name)).setText("球球玩家");
                ((android.widget.TextView) activity.findViewById((Integer) c[1])).setText((String) c[2]);
            }
            // Only the vote types, 10 and 11, have a second count field, and it must be visible
            // before it is filled in.
            if (c[3] != null) {
                assertEquals(View.VISIBLE, activity.findViewById(R.id.et_count).getVisibility());
                ((EditText) activity.findViewById(R.id.et_count)).setText((String) c[3]);
            }
            // Each case starts a new activity, so input from an earlier case cannot affect this
            // one.
            activity.findViewById(R.id.bt_ok).performClick();
            // The type goes in the assertion message so that a failure names the case; only the
            // latest toast is read.
            assertEquals("type " + c[0], c[4], ShadowToast.getTextOfLatestToast());
        }
    }
}
