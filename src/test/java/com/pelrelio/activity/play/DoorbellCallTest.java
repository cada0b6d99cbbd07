/*
 * Raises a call alarm from a doorbell camera while the device list is reported as the task in
 * front. It then checks that the call dialog appears, and that confirming it opens the live view
 * of the camera that rang, not another one. inFront sets up the shadowed activity manager's task
 * list before the alarm is raised.
 */
package com.pelrelio.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DoorbellCallTest {

    @Rule
    public final PlayFlow.Session session = new PlayFlow.Session();

    /** The system's task list has the page in front, as the activity manager answers on a phone. */
    private static void inFront(Activity page) {
        // Builds one running task whose base and top activity are the page; the shadow's setTasks
        // makes the activity manager report just this list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = page.getComponentName();
        task.topActivity = page.getComponentName();
        shadowOf((ActivityManager) page.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A press of the doorbell's call button asks on the device list; answering opens its live view. */
    @Test
    public void answeringACallOpensTheCallersLiveView() {
        // A second camera is added, so the live view's title shows that the call opened the caller
        // and not just any camera.
        PlayFlow.camera("Garden");
        Camera doorbell = PlayFlow.camera("Doorbell");
        V2MainActivity main = PelrelioFlow.mainScreen(PlayFlow.account, PlayFlow.PASSWORD);
        PlayFlow.onWifi();
        // The task list is set after the main screen exists and before the alarm, so the alarm is
        // handled with the device list in front.
        inFront(main);

        doorbell.raiseAlarm(Camera.ALARM_CALL);
        PelrelioFlow.settle();
        Dialog call = PelrelioFlow.dialog();
        assertEquals(main.getString(R.string.call_request), ((TextView) call.findViewById(R.id.tv_dialog_message)).getText().toString());
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);

        V2DevicePlayActivity play = PlayFlow.opened((V2DevicePlayActivity) PelrelioFlow.next());
        assertEquals("Doorbell", ((TextView) play.findViewById(R.id.tv_bar_title)).getText().toString());
        // media.live shows that the doorbell is streaming to the opened page.
        assertTrue(doorbell.media.live);
    }
}
