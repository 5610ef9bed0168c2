/*
 * Covers TaskActivity for like and fan orders. With no points the screen offers buying; with
 * enough points the order is confirmed and charged. The link field is read to pick out a work id,
 * and fan types hide it and ask for a user id instead. The title's note opens ShuoMingActivity
 * with the type's notice picture. Each test builds the screen from a JSON dataType and waits for
 * its four package rows.
 */
package com.jalrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarex.activity.BuyActivity;
import com.jalrarex.activity.ShuoMingActivity;
import com.jalrarex.activity.TaskActivity;
import com.jalrarex.utils.NetWork;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TaskActivityTest extends BackendTestBase {
    /**
     * Type 3 is likes; notice_url is the picture the title note opens.
     */
    private static final String LIKES = "{type_id: 3, type_name: '点赞', notice_url: 'http://app.example/shua/images/notice_3.png'}";

    @Test
    public void likeOrderOffersBuyingWithoutPointsAndTakesThePointsWithThem() {
        TaskActivity activity = start(TaskActivity.class, dataType(LIKES));
        View first = row(activity, R.id.view_recycler, 4, 0);
        assertEquals("100个赞\n10积分", ((TextView) first.findViewById(R.id.tv_text)).getText().toString());
        EditText url = (EditText) activity.findViewById(R.id.et_url);
        assertEquals(View.VISIBLE, url.getVisibility());
        // A link without a numeric path part leaves et_name empty; /video/123/ fills it with 123.
        url.setText("https://host/video/?s=1");
        assertEquals("", text(activity, R.id.et_name));
        url.setText("https://host/video/123/?s=1");
        assertEquals("123", text(activity, R.id.et_name));

        // With no points, bt_ok offers buying instead of a confirmation, and its positive button
        // opens BuyActivity.
        activity.findViewById(R.id.bt_ok).performClick();
        AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("去购买积分", buy.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(buy, AlertDialog.BUTTON_POSITIVE);
        assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 10 points exactly cover the first package, so the order goes through and the balance
        // falls to 0.
        NetWork.addGold(2);
        waitFor(() -> text(activity, R.id.tv_gold).equals("积分：10"));
        activity.findViewById(R.id.bt_ok).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("数量：100个赞\n消耗积分：10", shadowOf(confirm).getMessage().toString());
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        waitForToast("提交任务成功，请耐心等待");
        waitFor(() -> text(activity, R.id.tv_gold).equals("积分：0"));
    }

    @Test
    public void fanTypesAskForTheUserIdWithoutALink() {
        TaskActivity activity = start(TaskActivity.class, dataType("{type_id: 47, type_name: '粉丝'}"));
        View first = row(activity, R.id.view_recycler, 4, 0);
        assertEquals("100个粉丝\n10积分", ((TextView) first.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("请输入用户ID", ((EditText) activity.findViewById(R.id.et_name)).getHint().toString());
        // Fan types ask for a user ID and hide the link field, because no work link is needed.
        assertEquals(View.GONE, activity.findViewById(R.id.et_url).getVisibility());
    }

    @Test
    public void titleNoteOpensTheNoticePicture() {
        TaskActivity task = start(TaskActivity.class, dataType(LIKES));
        task.findViewById(R.id.tv_title_right).performClick();
        Intent intent = shadowOf(task).getNextStartedActivity();
        assertEquals("http://app.example/shua/images/notice_3.png", intent.getStringExtra("url"));
        ShuoMingActivity activity = start(ShuoMingActivity.class, intent);
        assertEquals("说明", text(activity, R.id.title));
        ImageView picture = (ImageView) activity.findViewById(R.id.iv_shouming);
        // The picture loads asynchronously; a positive intrinsic width shows that real image data
        // was decoded.
        waitFor(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());
        assertTrue(picture.getDrawable().getIntrinsicWidth() > 0);
    }
}
