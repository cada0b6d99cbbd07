/*
 * Helpers shared by the play tests, which reach the play pages the way a user does. Session wraps
 * each test: it prepares the host, builds a fresh account name from a counter, and afterwards
 * sends back to the page stored in opened. camera registers that account and a camera on it, and
 * liveView signs in, taps the camera's thumbnail and stores the page it opens. The other helpers
 * press, drag and pick dates by sending touch events and popup clicks. The static account and
 * opened are shared between Session and the helpers, so camera and liveView only work while a
 * Session rule is active.
 */
package com.pelrelio.activity.play;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sys.XmSystemManager;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper for the play pages: opens a camera's live view from the device list as a user does.
 */
final class PlayFlow {
    /**
     * Also used by TestScreensTest to sign in to the Session's account directly.
     */
    static final String PASSWORD = "secret1";
    /** The test's own account (the servers outlive a test; the account keeps its cameras apart). */
    static String account;
    /**
     * Counts the sessions run in this JVM so that each one gets a different account name.
     */
    private static int tests;
    /** The play page the test opened last. */
    private static Activity opened;

    private PlayFlow() {
    }

    /**
     * A play test's run: before it, the host's part before the first screen and an account of the
     * test's own; after it, the user leaves the play page the test opened (its streams stop), so
     * the next test's app starts with no stream running.
     */
    static final class Session extends ExternalResource {
        @Override
        protected void before() {
            PelrelioFlow.host();
            account = "viewer" + (++tests) + "@example.com";
            // Cleared so that after never backs out of a page left from an earlier test.
            opened = null;
        }

        @Override
        protected void after() {
            // Only a page that is still running gets the back key; a test that opened no page, or
            // closed it itself, is left alone.
            if (opened != null && !opened.isFinishing()) {
                // Back goes to the activity as a key-up event, not as a call to onBackPressed.
                opened.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                PelrelioFlow.settle();
            }
        }
    }

    /** A camera bound to the test's account (registered on the account server). */
    static Camera camera(String name) {
        // The account is added again for each camera a test creates, before the camera is bound to
        // it.
        PlayerSystem.addAccount(account, PASSWORD);
        return PlayerSystem.addCamera(account, name);
    }

    /** Signs in to the test's account and opens the live view of its camera with this name. */
    static V2DevicePlayActivity liveView(String name) {
        // Signs in with the name built by Session and the shared password, then opens the live
        // view from that main screen.
        return liveView(PelrelioFlow.mainScreen(account, PASSWORD), name);
    }

    /** The signed-in account's name, as the app files its album under it. */
    static String username() {
        return XmSystemManager.getSystem().xmGetCurAccount().getmUsername();
    }

    /** Holds the view pressed (down now, up later with release). */
    static void press(View view, int action) {
        // The event lands at the view's centre, with both its down and event times 0; a view not
        // yet laid out gets the point 0,0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The phone is on Wi-Fi (the host's network), so the list doesn't ask about mobile data. */
    static void onWifi() {
        PelrelioFlow.onWifi();
    }

    /** The row of the device list that shows the camera with this name. */
    static View row(V2MainActivity main, String name) {
        return PelrelioFlow.rowOf(main.findViewById(R.id.device_list), name);
    }

    /**
     * The page's window shows, as the system's window manager and renderer do on a phone: its views
     * are told the window is visible and are drawn once.
     */
    static void shown(Activity page) {
        View decor = page.getWindow().getDecorView();
        decor.dispatchWindowVisibilityChanged(View.VISIBLE);
        // Math.max(1, ...) keeps the bitmap at least 1 by 1, because createBitmap rejects a width
        // or height of 0, which a decor view has before layout.
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        PelrelioFlow.settle();
    }

    /** Taps the timeline's date and picks the day this many days back in the date picker it shows. */
    static void pickDay(Activity page, int daysBack) {
        page.findViewById(R.id.tv_time).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no date picker", picker);
        ((NumberPicker) picker.getContentView().findViewById(R.id.picker)).setValue(daysBack);
        picker.getContentView().findViewById(R.id.time_set_sure).performClick();
        PelrelioFlow.settle();
    }

    /**
     * Drags the page's timeline with a slow finger (no fling) until its centre line stands on the
     * time (ms), and lets it settle there.
     */
    static void dragTimelineTo(Activity page, long time) {
        View timeline = page.findViewById(R.id.play_timeline);
        // Waits for any earlier scroll to stop first, so the offset below is measured from where
        // the timeline rests.
        PelrelioFlow.settleUntil(() -> !(Boolean) ReflectionHelpers.getField(timeline, "scrolling"));
        // The private renderer gives the pixel distance from the centre line to time; the finger
        // then moves the opposite way (x - px), so a positive distance moves it left.
        float px = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(timeline, "renderer"), "getOffsetToTime",
                ReflectionHelpers.ClassParameter.from(long.class, time));
        // The finger starts at the horizontal centre, 80% of the way down the timeline.
        float x = timeline.getWidth() / 2f;
        float y = timeline.getHeight() * 0.8f;
        long t = android.os.SystemClock.uptimeMillis();
        touch(timeline, t, t, MotionEvent.ACTION_DOWN, x, y);
        // The move takes 1000 ms and then the finger holds still until 3000 ms before lifting at
        // the same point, so it is not moving when it lifts and no fling follows.
        touch(timeline, t, t + 1000, MotionEvent.ACTION_MOVE, x - px, y);
        touch(timeline, t, t + 3000, MotionEvent.ACTION_MOVE, x - px, y);
        touch(timeline, t, t + 3000, MotionEvent.ACTION_UP, x - px, y);
        PelrelioFlow.settle();
    }

    private static void touch(View view, long down, long at, int action, float x, float y) {
        // Every event of a drag shares its down time, so together they form one gesture.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A play page the test opened another way than from the list: the user leaves it at the end. */
    static <T extends Activity> T opened(T page) {
        assertNotNull("no page opened", page);
        // Stored so that Session's after can back out of this page at the end.
        opened = page;
        return page;
    }

    /** Taps the camera's picture in the device list and answers the live view it opens. */
    static V2DevicePlayActivity liveView(V2MainActivity main, String name) {
        onWifi();
        row(main, name).findViewById(R.id.fl_dev_thumb).performClick();
        PelrelioFlow.settle();
        // The page the tap started; the assertion below fails the test if the tap started none.
        Activity next = PelrelioFlow.next();
        assertNotNull("no page opened", next);
        // The cast fails the test if the thumbnail opened some other page than the live view.
        V2DevicePlayActivity page = opened((V2DevicePlayActivity) next);
        // the stream starts on a worker thread; its controls are laid out once it plays
        PelrelioFlow.settleUntil(() -> page.findViewById(R.id.btn_stream) != null);
        return page;
    }
}
