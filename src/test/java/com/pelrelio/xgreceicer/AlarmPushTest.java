/*
 * Drives push handling end to end under Robolectric. A token issued by FirebaseInstanceId must
 * reach the signed-in account through PlayerSystem and be removed at logout. A notification
 * delivered through XGPushManager must, when tapped, either switch the running main screen to its
 * alarm tab or start the app afresh. The background state is faked by inBackground, which loads
 * the shadow ActivityManager with a cached process and one task; the third test then empties the
 * task list, so the tap finds nothing to return to.
 */
package com.pelrelio.xgreceicer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.widget.TabHost;

import com.google.firebase.iid.FirebaseInstanceId;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.login.V2SpalshActivity;
import com.pelrelio.activity.main.V2MainActivity;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** The phone's push token goes to the account when it signs in, and is taken off when it logs out. */
    @Test
    public void theTokenIsSetOnTheAccountAndClearedAtLogout() {
        // The token is issued and settled before any account signs in, so the test shows that a
        // token already known is attached at sign-in.
        FirebaseInstanceId.issue(RuntimeEnvironment.getApplication(), "fcm-token-1");
        PelrelioFlow.settle();

        V2MainActivity main = PelrelioFlow.mainScreen("paula21", "secret21");
        // The account holds the issued token with a "0:" prefix in front of it.
        assertEquals("0:fcm-token-1", PlayerSystem.pushToken("paula21"));

        PelrelioFlow.openTab(main, 3);
        PelrelioFlow.click(main, R.id.btn_log_out);
        assertNull(PlayerSystem.pushToken("paula21"));
    }

    /** An alarm pushed while the app is in the background shows a notification; tapping it opens the alarm tab. */
    @Test
    public void aTappedAlarmNotificationOpensTheAlarmTab() throws Exception {
        V2MainActivity main = PelrelioFlow.mainScreen("paula22", "secret22");
        inBackground();

        XGPushManager.deliver(new XGNotifaction("Front door", "Motion detected", "{\"messageType\":\"0\"}"));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Only one notification is expected, so index 0 is the alarm just delivered; sending its
        // contentIntent plays the user's tap.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        shown.contentIntent.send();
        PelrelioFlow.settle();

        // Tab index 2 is the alarm tab; the main screen that already exists is switched, not built
        // again.
        assertEquals(2, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        // No further activity was started: the tap reused the task that already holds the main
        // screen.
        assertNull(PelrelioFlow.next());
    }

    /** The app has no task left: tapping the notification starts it from its splash. */
    @Test
    public void aTappedNotificationStartsTheAppWhenItHasNoTask() throws Exception {
        PelrelioFlow.mainScreen("paula23", "secret23");
        inBackground();
        // With no tasks listed, the tap has no main screen to bring forward.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());

        XGPushManager.deliver(new XGNotifaction("Front door", "Motion detected", "{\"messageType\":\"0\"}"));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        PelrelioFlow.settle();

        // The app is started from V2SpalshActivity instead.
        assertEquals(V2SpalshActivity.class, PelrelioFlow.next().getClass());
    }

    /** The home screen is in front: the app's process is cached, its task still holds the main screen. */
    private static void inBackground() {
        ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.pelrelio", android.os.Process.myPid(), new String[0]);
        // IMPORTANCE_CACHED marks the process as not in the foreground, which is the state these
        // tests need for the push to be shown as a notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.pelrelio", V2MainActivity.class.getName());
        // Base and top are the same component, so the task holds only the main screen.
        task.topActivity = task.baseActivity;
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }
}
