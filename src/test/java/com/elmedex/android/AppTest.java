package com.elmedex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmedex.android.base.BaseApplication;
import com.elmedex.android.base.BaseParams;
import com.elmedex.android.base.BaseSharePreferences;
import com.elmedex.android.fanyi.R;
import com.elmedex.android.utils.AsyncHttpUtil;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.impl.client.AbstractHttpClient;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the app's tests: the stand-in server runs in this JVM, screens run in Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The server starts once for each test class, before any screen is built, so screens can reach
     * it from their first request.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Each test is a fresh start of the app: the fragments' singletons and the broadcast
     * receivers go with the old process.
     */
    @Before
    public void freshProcess() throws Exception {
        // Clearing the static LocalBroadcastManager instance drops the receivers that earlier
        // tests registered. Otherwise a broadcast in this test would also reach screens from a
        // previous test.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Each fragment's static "instance" is cleared so the next access builds a new fragment. A
        // class without that field makes every test fail here.
        for (String name : new String[] {"MeFragment", "TranslateFragment", "TranslateFragment01",
                "TranslateFragment02", "TranslateFragment03", "TranslateFragment04"}) {
            Field f = Class.forName("com.elmedex.android.fragments." + name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Only the flag is reset. The interceptor stays on the static client for the rest of the
        // JVM and does nothing while the flag is off.
        failing = false;
    }

    /**
     * Volatile because the interceptor reads "failing" on the HTTP client's threads while the test
     * thread writes it.
     */
    private static volatile boolean failing, intercepting;

    /** While on, every answer of the server reaches the app as a server error (HTTP 503). */
    public static void fails(boolean on) throws Exception {
        // The client is a static field, so the interceptor is added once. Adding it again would
        // stack another copy on every call.
        if (!intercepting) {
            Field client = AsyncHttpUtil.class.getDeclaredField("client");
            client.setAccessible(true);
            ((AbstractHttpClient) ((AsyncHttpClient) client.get(null)).getHttpClient()).addResponseInterceptor((response, context) -> {
                // The status is rewritten after the server has answered, so the server has already
                // handled the request and kept any change it made.
                if (failing) response.setStatusCode(503);
            });
            intercepting = true;
        }
        failing = on;
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on it); fails after 30 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, not the looper's clock, because the answers come from
        // real threads.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Answers are posted to the main looper, so pending tasks run before each check.
            shadowOf(Looper.getMainLooper()).idle();
            // The check follows the idle, so waitUntil(() -> true) just drains the looper once and
            // returns.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the stand-in server answers to a GET of this path, read outside the app. */
    public static String get(String path) {
        // This reads through a plain URL connection, not the app's client, so fails() has no
        // effect on it.
        try (InputStream in = new URL(BaseParams.BaseUrl + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The next activity that the app started, opened as Android would open it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Taking the intent consumes it; the next call returns the activity started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return open(cls, intent);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void waitToast(String expected) {
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity that the app started is of this class. */
    public static void started(Activity from, Class<?> cls) {
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** The dialog of BaseActivity.showCustomDialog, when it is up. */
    private static Dialog customDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a shown dialog holding dialog_message counts, so progress dialogs are ignored.
        return d != null && d.isShowing() && d.findViewById(R.id.dialog_message) != null ? d : null;
    }

    /** Waits for the dialog of BaseActivity.showCustomDialog, checks that it asks this, and answers ok. */
    public static void confirm(String message) {
        waitUntil(() -> customDialog() != null);
        Dialog d = customDialog();
        assertEquals(message, text(d.getWindow().getDecorView(), R.id.dialog_message));
        d.findViewById(R.id.dialog_ok).performClick();
    }

    /** The chooser that a share opens: waits for it, returns the text handed to it. */
    public static String shared(Activity a) {
        // Peeking does not consume the intent, so the get below still returns the chooser.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** A finger put down at y, moved halfway, then on to y2, and lifted. */
    public static void drag(View v, float y, float y2) {
        // All four events share one timestamp, and the down time equals the event time.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
        // The halfway move makes the view see a drag in progress before the finger reaches y2.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, (y + y2) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Counts the changes that the list's adapter reports from now on (binding a row is none). */
    public static int[] changes(ListView rows) {
        // A one-element array lets the observer count and the caller read the total. Changes
        // before registration are not counted.
        int[] n = {0};
        rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                n[0]++;
            }
        });
        return n;
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in server answers to a form POST (name, value, name, value...), read outside the app. */
    public static JSONObject post(String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            // The arguments come in name/value pairs, and only values are URL-encoded: ("a", "x
            // y", "b", "1") gives "a=x+y&b=1". An odd count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(BaseParams.BaseUrl + path).openConnection();
            // Setting output on makes the connection send a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            // An HTTP error status throws an IOException here, which becomes an AssertionError.
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers this phone with the server (password 123456, nickname and company given) and
     * stores the login as LoginActivity does; returns the user id.
     */
    public static String signIn(String phone, String nickname, String company) {
        String code = post("api.php?m=login.send_pcode", "mobile", phone, "t", "1").getString("code");
        assertEquals(6, code.length());
        String uid = post("api.php?m=login.register", "username", phone, "mobile", phone,
                "nickname", nickname, "password", "123456").getString("uid");
        // An empty company skips the profile call, but it is still stored below as "".
        if (!company.isEmpty()) {
            post("api.php?m=my.saveInfo", "t", "1", "uid", uid, "avatar", "", "nickname", nickname, "companyName", company);
        }
        // The preferences are filled as a login would fill them, so screens see a signed-in user
        // without opening LoginActivity.
        BaseSharePreferences p = BaseApplication.getInstance().getBaseSharePreference();
        p.saveUserId(uid);
        p.saveUsername(nickname);
        p.saveUserPic("");
        p.savePassword("123456");
        p.saveUserPhone(phone);
        p.saveCompany(company);
        return uid;
    }
}
