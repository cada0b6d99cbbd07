/*
 * Checks playback of yesterday's recordings from the TF card and from the cloud, and that cloud
 * playback without a plan leads to the mall screen. Each test places one alarm record at a whole
 * hour of yesterday through ShadowPwNativeApi. playYesterday then opens the tab and picks that
 * day. The camera's media record shows the playing value (10 for TF, 11 for cloud) and the start
 * time the app asked for.
 */
package com.pw.app.ipcpro.component.device.play;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Calendar;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.device.setting.SettingFlow;
import com.pw.app.ipcpro.component.main.appsetting.ActivityAppSettingMall;
import com.pw.app.ipcpro.component.device.setting.cloud.CalendarDialogFragment;
import com.pw.app.ipcpro.widget.CustomCalendarView;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {

    @After
    public void tearDown() {
        PlayFlow.reset();
    }

    /**
     * Builds yesterday in local time at hour:00:00.000. Zeroing the smaller fields lets the result
     * equal the recorded time exactly. For example, hour 10 gives yesterday 10:00 sharp.
     */
    private static long yesterdayAt(int hour) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** Opens the playback tab and picks yesterday on the calendar. */
    private static ActivityPlay playYesterday(int tab) {
        // The tab argument is the string id of the tab's label, found by its text. vClipCard then
        // opens the calendar dialog.
        ActivityPlay play = PlayFlow.openLive();
        SettingFlow.tapText(play.getWindow().getDecorView(), play.getString(tab));
        AppFlow.click(play, R.id.vClipCard);
        CalendarDialogFragment calendar = PlayFlow.dialog(play, CalendarDialogFragment.class);
        Calendar day = Calendar.getInstance();
        // Only the day matters to tapDay, so midnight is passed.
        day.setTimeInMillis(yesterdayAt(0));
        PlayFlow.tapDay((CustomCalendarView) calendar.getDialog().findViewById(R.id.vCalendarPicker), day);
        return play;
    }

    @Test
    public void tfCardRecordingsOfAPickedDay() {
        PlayFlow.signInWithCamera();
        ShadowPwNativeApi.insertTfCard(PlayFlow.CAMERA, 32768);
        ShadowPwNativeApi.addAlarmRecord(PlayFlow.CAMERA, yesterdayAt(10), 1, true, false);
        playYesterday(R.string.str_playback_tf);
        ShadowPwNativeApi.CameraMedia camera = ShadowPwNativeApi.media(PlayFlow.CAMERA);
        // The single record at 10:00 yesterday should be where playback starts.
        assertEquals(10, camera.playing);
        assertEquals(yesterdayAt(10), camera.playbackTime);
    }

    @Test
    public void cloudRecordingsOfAPickedDay() {
        PlayFlow.signInWithCamera();
        ShadowPwNativeApi.giveCloudPlan(PlayFlow.CAMERA, 30);
        ShadowPwNativeApi.addAlarmRecord(PlayFlow.CAMERA, yesterdayAt(9), 1, false, true);
        playYesterday(R.string.str_playback_cloud);
        ShadowPwNativeApi.CameraMedia camera = ShadowPwNativeApi.media(PlayFlow.CAMERA);
        // The cloud record at 09:00 is the one played, with playing value 11.
        assertEquals(11, camera.playing);
        assertEquals(yesterdayAt(9), camera.playbackTime);
    }

    @Test
    public void cloudPlaybackWithoutPlanOffersThePlan() {
        PlayFlow.signInWithCamera();
        ShadowPwNativeApi.addAlarmRecord(PlayFlow.CAMERA, yesterdayAt(9), 1, false, true);
        ActivityPlay play = PlayFlow.openLive();
        // Clears earlier starts, so the next started intent is the one the cloud tab caused.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SettingFlow.tapText(play.getWindow().getDecorView(), play.getString(R.string.str_playback_cloud));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityAppSettingMall.class.getName(), next.getComponent().getClassName());
        // Zero shows the camera was never asked to play.
        assertEquals(0, ShadowPwNativeApi.media(PlayFlow.CAMERA).playing);
    }
}
