/*
 * Covers the paged list screens and the record screens through the backend. Avatars and nicknames
 * load more on a drag near the end and reload on a pull; avatars are saved after a confirm dialog
 * and a permission check; nicknames are copied. A failed page is loaded again on the next drag.
 * Order and purchase records are listed after setup calls post to the backend directly. dragUp and
 * pull stand in for gestures, and row and waitFor hold each step until the list has settled.
 */
package com.jalrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrarex.activity.HeadActivity;
import com.jalrarex.activity.NickNameActivity;
import com.jalrarex.activity.OrderRecordActivity;
import com.jalrarex.activity.RecordsActivity;
import com.jalrarex.utils.AuthCode;
import com.jalrarex.utils.SharedPreUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.lang.reflect.Field;

public class RecordScreensTest extends BackendTestBase {

    /** A finger dragging the list up by most of its height, then letting go. */
    private static void dragUp(RecyclerView list) {
        // All three events share the downTime t; the finger moves from y=400 to y=20, 380 pixels,
        // and lifts two seconds after it touched down.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 20, 0));
    }

    /** What a pull-down gesture ends in: the layout's refresh listener. */
    private static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // Reads SwipeRefreshLayout's private listener and calls onRefresh directly, which reaches
        // the screen's reload without a gesture or animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void pagesOnScrollAndReloadsOnPull(Activity activity, int pageSize) throws ReflectiveOperationException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // One page of pageSize rows, for example 10; a drag is expected to add a second page (20),
        // and a pull to reset the list to one page (10).
        row(activity, R.id.recyclerView, pageSize, 0);
        dragUp(list);
        waitFor(() -> list.getAdapter().getItemCount() == 2 * pageSize);
        // Scrolls back to the top first, as a user would before pulling down to refresh.
        list.scrollToPosition(0);
        pull((SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout));
        waitFor(() -> list.getAdapter().getItemCount() == pageSize);
    }

    /** Waits for the screen's first load to end, then checks that it lists nothing. */
    private static void listsNothing(Activity activity, int refreshId) {
        // The item count is only meaningful once the first load has ended; before that, 0 would
        // pass trivially.
        waitFor(() -> !((SwipeRefreshLayout) activity.findViewById(refreshId)).isRefreshing());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.view_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void avatarsPageAndSaveToStorageOnlyAfterConfirmingWithPermission() throws Exception {
        // Saving needs mounted external storage, which Robolectric does not report by default.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HeadActivity activity = start(HeadActivity.class, new Intent());
        // Avatars are shown in a two-column grid.
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getLayoutManager()).getSpanCount());
        pagesOnScrollAndReloadsOnPull(activity, 10);

        row(activity, R.id.recyclerView, 10, 0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存图片到本地？", shadowOf(dialog).getMessage().toString());
        // Cancelling closes the dialog and must not request a permission.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        row(activity, R.id.recyclerView, 10, 0).performClick();
        // The same dialog object is clicked again, so the screen is expected to show that instance
        // once more.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Request code 1 with a denial must give the toast that points to the app's permission
        // settings.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("请在应用管理中打开“SD卡读写权限”！");

        // Once the permission is granted, confirming writes one non-empty .jpg under mizao/zone.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(activity, R.id.recyclerView, 10, 0).performClick();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitForToast("保存成功！");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "mizao/zone").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void avatarsLoadAFailedPageOnTheNextScrollAndStopAfterTheLast() throws Exception {
        HeadActivity activity = start(HeadActivity.class, new Intent());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        row(activity, R.id.recyclerView, 10, 0);
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 and closing at once gives a port with no listener, so a proxied request
        // to it is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        // Pooled connections would still reach the backend, so they are dropped to make the next
        // page request really fail.
        OkHttpUtils.getClient().connectionPool().evictAll();
        dragUp(list);
        waitForCalls();
        // The port is restored only after the failed call has ended, so the retry goes to the
        // backend again.
        System.setProperty("http.proxyPort", port);
        // A failed page is loaded on the next drag (20 rows), then the last page (30), and a
        // further drag adds nothing (still 30).
        for (int count : new int[]{20, 30, 30}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Lays out the scrolled list before the drag, so the drag starts at the real end of
            // the list.
            shadowOf(Looper.getMainLooper()).idle();
            dragUp(list);
            waitFor(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0 && list.getAdapter().getItemCount() == count);
        }
    }

    @Test
    public void nickNamesPageAndCopyTheTappedOne() throws Exception {
        NickNameActivity activity = start(NickNameActivity.class, new Intent());
        pagesOnScrollAndReloadsOnPull(activity, 20);
        View first = row(activity, R.id.recyclerView, 20, 0);
        String name = ((TextView) first.findViewById(R.id.tv_text)).getText().toString();
        first.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(name, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitForToast("\"" + name + "\"已复制");
        int marked = ContextCompat.getColor(activity, R.color.colorPrimary);
        // row is looked up inside the lambda because the holder can be rebound after the tap
        // changes its background.
        waitFor(() -> ((ColorDrawable) row(activity, R.id.recyclerView, 20, 0).findViewById(R.id.tv_text).getBackground()).getColor() == marked);
    }

    @Test
    public void orderRecordsListTheUsersOrdersAndReloadOnPull() throws Exception {
        String uid = SharedPreUtil.getString("id", "");
        // Gives the user points for the tasks below and leaves the order list empty to begin with.
        post("App/User/addGold", "uid", uid, "type", "2");
        listsNothing(start(OrderRecordActivity.class, new Intent()), R.id.view_swipe);
        // The sign is MD5 of type, num and uid joined: "3" + "50" + uid = "350" + uid.
        String[] task = {"type", "3", "num", "50", "uid", uid, "param", "123", "sign", AuthCode.MD5("350" + uid)};
        post("App/Kameng/addTask.html", task);
        OrderRecordActivity activity = start(OrderRecordActivity.class, new Intent());
        TextView first = (TextView) row(activity, R.id.view_recycler, 1, 0).findViewById(R.id.tv_text);
        // 50 likes cost 5 points, half the 100-for-10 package used in other tests.
        assertTrue(first.getText().toString().startsWith("作品点赞 123 x50  -5积分\n"));
        post("App/Kameng/addTask.html", task);
        pull((SwipeRefreshLayout) activity.findViewById(R.id.view_swipe));
        // A second identical task shows only after the pull, which proves the pull reloads from
        // the server.
        row(activity, R.id.view_recycler, 2, 1);
    }

    @Test
    public void purchaseRecordsListThePaidOrdersAndShowTheServersRefusal() throws Exception {
        listsNothing(start(RecordsActivity.class, new Intent()), R.id.view_refresh);
        String uid = SharedPreUtil.getString("id", "");
        JSONObject order = new JSONObject(post("App/Order/prepare.html", "goods_id", "2", "user_id", uid, "plat", "1", "pay_type", "2",
                "sign", AuthCode.MD5("2" + uid + "YOUR_SIGN_SALT")));
        // Only a paid order is expected in the purchase records, so the prepared order is marked
        // paid on the backend.
        backend.markPaid(order.getJSONObject("data").getString("order_id"));
        RecordsActivity activity = start(RecordsActivity.class, new Intent());
        TextView first = (TextView) row(activity, R.id.view_recycler, 1, 0).findViewById(R.id.tv_text);
        assertTrue(first.getText().toString().startsWith("购买了500积分  5.00元\n"));

        // A user id the server does not know makes the screen show the server's refusal as a
        // toast.
        SharedPreUtil.setString("id", "1");
        start(RecordsActivity.class, new Intent());
        waitForToast("用户不存在");
    }
}
