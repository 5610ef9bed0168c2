/*
 * Gives Robolectric tests a shared setup and polling helpers. One Backend runs for the whole JVM,
 * and plain-http traffic reaches it through the system proxy properties. Before each test the base
 * waits for a saved user id. After each test it drains network calls and drops the EventBus
 * default instance. Every helper that waits builds on waitFor, which alternates between advancing
 * the paused main looper and sleeping so that OkHttp's background threads can finish.
 */
package com.jalrarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrarex.model.DataTypeNew;
import com.jalrarex.utils.SharedPreUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Starts the backend stand-in once, points the JVM proxy at it (the app's URLs stay as they are) and
 * waits for the app's own sign-in before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    /**
     * Static so that every test class in the JVM reuses one server; the null check below starts it
     * only on the first class.
     */
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            backend = new Backend(0);
            // Only http.proxyHost is set, so only http URLs are routed to the backend; https
            // requests would bypass it.
            System.setProperty("http.proxyHost", "127.0.0.1");
            // The proxy port is read back from port() instead of assuming the constructor
            // argument.
            System.setProperty("http.proxyPort", "" + backend.port());
        }
    }

    @Before
    public void waitForSignIn() {
        // A non-empty "id" preference is the sign that the app's own sign-in has finished; a test
        // that starts earlier would run without a user.
        waitFor(() -> !SharedPreUtil.getString("id", "").isEmpty());
    }

    /**
     * Lets the requests still under way answer in this test, not in the next one's preferences, then gives the
     * next test's app a fresh bus: a post left queued at a test's end would stall the old one's main poster.
     */
    @After
    public void settle() throws ReflectiveOperationException {
        // Drains first so that answers still under way are delivered on the old bus before it is
        // discarded.
        waitForCalls();
        // Clearing the private static defaultInstance makes the next EventBus.getDefault() build a
        // new bus with no registrations carried over.
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static void waitFor(BooleanSupplier condition) {
        // A 10-second deadline; the condition is checked before each round, so a condition that is
        // already true returns at once without touching the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor moves the paused main looper's clock 20 ms and runs what falls due, while
            // the real sleep lets network threads make progress; both are needed because answers
            // arrive off the main thread and are then posted to it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no request is under way and the main looper has run what their answers posted. */
    protected static void waitForCalls() {
        // Both parts are needed: a finished call no longer counts as running, but its callback may
        // still sit unrun on the main looper.
        waitFor(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs what the click posted to the main looper, such as dismissing the dialog or its
        // listener's follow-up work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        // Only the most recent toast is compared, so a later toast with other text hides an
        // earlier match.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent dataType(String json) {
        // Gson reads the lenient JSON that tests pass in, with unquoted keys and single quotes,
        // into DataTypeNew.Data.
        return new Intent().putExtra("dataType", new Gson().fromJson(json, DataTypeNew.Data.class));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows count rows, then returns the row at position. */
    protected static View row(Activity activity, int listId, int count, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Waits for a bound holder as well as the count, because the adapter's count can change
        // before the RecyclerView has laid out that position.
        waitFor(() -> list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A form POST straight to the backend, for a test's own setup. */
    protected static String post(String path, String... keysAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // keysAndValues must alternate key and value; an odd length throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A fresh OkHttpClient uses the default ProxySelector, which honours the proxy properties
        // set above, so this URL reaches the backend.
        Request request = new Request.Builder().url("http://app.example/shua/index.php/" + path).post(form.build()).build();
        // try-with-resources closes the response after its body is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
