/*
 * Tests for the alarm tab. Each test seeds ShadowPwNativeApi with cameras, TF cards and alarm
 * records, signs in through the login screen, opens tab 1 and reads the vAlarmList RecyclerView.
 * The list holds collapsible two-hour groups with their alarms beneath them. The helpers build
 * local timestamps for the current month, bind rows by scrolling to them, find dialog fragments by
 * tag, and tap calendar days by computed coordinates. setUp and tearDown clear the view-model
 * factory, the caches and the shadow, so no test sees another test's cameras or alarms.
 */
package com.pw.app.ipcpro.component.main.alarmlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.cache.AlarmCacheManager;
import app.device.cache.DeviceManager;
import app.device.cache.PlaybackManager;
import app.file.StoragePaths;
import app.model.PlaybackInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.account.ActivityStartUp;
import com.pw.app.ipcpro.component.common.DialogDateSelect;
import com.pw.app.ipcpro.component.device.play.ActivityPlay;
import com.pw.app.ipcpro.widget.CustomCalendarView;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    static final String ACCOUNT = "user@mail.example";
    static final String PSW = "secret123";

    @Before
    public void setUp() throws ReflectiveOperationException {
        // lifecycle keeps the first test's Application for every later AndroidViewModel
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        // The field is private and static, so it must be made accessible, and null is passed as
        // the target object. Clearing it makes the next lookup build a new factory bound to this
        // test's Application.
        factory.setAccessible(true);
        factory.set(null, null);
        ShadowPwNativeApi.addAccount(ACCOUNT, PSW);
        AppFlow.firstRunDone("US");
    }

    @After
    public void tearDown() {
        DeviceManager.clearInstance();
        AlarmCacheManager.release();
        ShadowPwNativeApi.reset();
    }

    static long at(int dayOfMonth, int hour, int minute) {
        // Starts from the current moment in the default time zone. Only the day, hour and minute
        // are replaced and seconds and milliseconds are zeroed, so year and month stay current.
        // For example, at(5, 9, 30) is the 5th of this month at 09:30:00.000.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long today(int hour, int minute) {
        // Keeps today's date. today(1, 5) is today at 01:05, the same value the app groups under
        // 00:00–02:00.
        return at(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), hour, minute);
    }

    /** Signs in by hand and opens the alarm tab of the main screen. */
    static FragmentActivity signInToAlarmTab() {
        AppFlow.signIn(ACCOUNT, PSW);
        FragmentActivity main = (FragmentActivity) AppFlow.next();
        ViewGroup tabs = main.findViewById(R.id.vTabLayout);
        // Child 1 of the tab bar is the alarm tab, and settle lets its fragment load the list.
        tabs.getChildAt(1).performClick();
        AppFlow.settle();
        return main;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View row(Activity main, int position) {
        RecyclerView list = main.findViewById(R.id.vAlarmList);
        // Only rows bound to a view holder can be found. Scrolling and settling binds the row
        // first, and findViewHolderForAdapterPosition would still return null for a position the
        // adapter does not have.
        list.scrollToPosition(position);
        AppFlow.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(Activity main) {
        // Counts group rows and the alarm rows of expanded groups. In
        // listsTheDaysAlarmsGroupedByTime this gives 2 while collapsed and 4 after one group of
        // two is expanded.
        return ((RecyclerView) main.findViewById(R.id.vAlarmList)).getAdapter().getItemCount();
    }

    static int thumbnail(View row) {
        // Returns the resource id the drawable was created from. A picture decoded from a file is
        // not created from that resource, so it gives a value other than the placeholder's id.
        return shadowOf(((ImageView) row.findViewById(R.id.vImg)).getDrawable()).getCreatedFromResId();
    }

    static void saveJpeg(String path) {
        // The picture content does not matter: a 160×90 bitmap at JPEG quality 90 only has to
        // exist at the path the app looks in. IOException is rethrown unchecked so that callers
        // need no throws clause.
        Bitmap picture = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String nextStarted() {
        // Consumes the next started activity, and throws a NullPointerException if nothing was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    static void click(View view) {
        view.performClick();
        AppFlow.settle();
    }

    static View dialog(FragmentActivity main, Class<? extends DialogFragment> cls) {
        // Looks the dialog up by a tag equal to the class's full name. The assertion message names
        // the simple class when it is missing.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(cls.getName());
        assertNotNull(cls.getSimpleName(), dialog);
        return dialog.getView();
    }

    /** Picks a row of a dialog's list by its text. */
    static void pick(View dialog, String name) {
        RecyclerView list = dialog.findViewById(R.id.vList);
        // Walks every row, binding each one by scrolling, and clicks the vAll area of the first
        // row whose vName matches. Reaching the end without a match fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppFlow.settle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(text(item, R.id.vName))) {
                click(item.findViewById(R.id.vAll));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps a day of the month shown by the calendar. */
    public static void tapDay(CustomCalendarView calendar, int dayOfMonth) {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Gives the cell index in a Sunday-first grid: the first day's offset from Sunday plus the
        // day minus one. If the month starts on a Wednesday (DAY_OF_WEEK 4), the offset is 3, so
        // day 10 is cell 12, which is column 5 of row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + dayOfMonth - 1;
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f);
        // The view is taken as 7 equal columns and 8 equal rows with the day grid starting on the
        // third. Adding 0.5 aims at a cell's centre, so cell 12 gives x = width/7·5.5 and y =
        // height/8·3.5.
        float y = calendar.getHeight() / 8f * (cell / 7 + 2.5f);
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event at the same point and time makes one tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.settle();
    }

    @Test
    public void listsTheDaysAlarmsGroupedByTime() {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true);
        ShadowPwNativeApi.insertTfCard(101, 32768);
        ShadowPwNativeApi.addAlarmRecord(101, today(1, 0), 1, true, true);
        ShadowPwNativeApi.addAlarmRecord(101, today(1, 5), 2, true, false);
        // The 15:00 record alone falls in the newer group, and the two early records share the
        // 00:00–02:00 group.
        ShadowPwNativeApi.addAlarmRecord(101, today(15, 0), 4, false, true);
        // the picture playback took of the 01:00 clip
        saveJpeg(StoragePaths.alarmThumbnailPath(RuntimeEnvironment.getApplication(), ACCOUNT, 101, today(1, 0)));
        FragmentActivity main = signInToAlarmTab();
        assertEquals("Garden", text(main, R.id.vDeviceName));
        assertEquals("3", text(main, R.id.vAlarmCount));
        // two-hour groups, newest first, collapsed
        assertEquals(2, rows(main));
        // The group holding 15:00 spans 14:00 to 16:00 and comes first because it is newest.
        assertEquals("14:00", text(row(main, 0), R.id.vStartTime));
        assertEquals("16:00", text(row(main, 0), R.id.vEndTime));
        assertEquals("2", text(row(main, 1), R.id.vAlarmCount));

        // Tapping a group header expands it. Its alarms are inserted below it, newest first, so
        // 01:05 becomes row 2 and 01:00 row 3.
        click(row(main, 1));
        assertEquals(4, rows(main));
        View infrared = row(main, 2);
        assertEquals("01:05", text(infrared, R.id.vTime));
        assertEquals(View.VISIBLE, infrared.findViewById(R.id.vPlayTf).getVisibility());
        // The 01:05 record was added with its last flag false and shows no cloud button, while the
        // 01:00 record, added with true, shows one.
        assertEquals(View.GONE, infrared.findViewById(R.id.vPlayCloud).getVisibility());
        View move = row(main, 3);
        assertEquals("01:00", text(move, R.id.vTime));
        assertEquals(View.VISIBLE, move.findViewById(R.id.vPlayCloud).getVisibility());
        // thumbnails: the placeholder where no picture was taken
        assertEquals(R.drawable.thumbnail_device, thumbnail(infrared));
        assertNotEquals(R.drawable.thumbnail_device, thumbnail(move));

        // A second tap on the same header collapses the group back to the two headers.
        click(row(main, 1));
        assertEquals(2, rows(main));
    }

    @Test
    public void choosesCameraDayAndType() {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true);
        ShadowPwNativeApi.insertTfCard(101, 32768);
        ShadowPwNativeApi.addCamera(ACCOUNT, 102, "Porch", true);
        // Picks a day of this month that is never today: the 1st, or the 2nd when today is the
        // 1st.
        int otherDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        ShadowPwNativeApi.addAlarmRecord(101, today(9, 0), 1, true, true);
        ShadowPwNativeApi.addAlarmRecord(101, today(9, 30), 2, true, true);
        ShadowPwNativeApi.addAlarmRecord(101, at(otherDay, 20, 0), 1, true, true);
        FragmentActivity main = signInToAlarmTab();
        // The tab first picks Porch, the last camera added, which has no alarms, so the count is
        // 0.
        assertEquals("Porch", text(main, R.id.vDeviceName));
        assertEquals("0", text(main, R.id.vAlarmCount));

        click(main.findViewById(R.id.vSelectCamera));
        pick(dialog(main, DialogDeviceSelect.class), "Garden");
        assertEquals("Garden", text(main, R.id.vDeviceName));
        // Garden's count covers only today's two records, because the record on the other day is
        // left out.
        assertEquals("2", text(main, R.id.vAlarmCount));

        click(main.findViewById(R.id.vSelectType));
        pick(dialog(main, DialogAlarmType.class), main.getString(R.string.str_alarm_type_inf));
        assertEquals(main.getString(R.string.str_alarm_type_inf), text(main, R.id.vType));
        // One of today's two records remains under the infrared filter. The date change below
        // shows that this is the type 2 record.
        assertEquals("1", text(main, R.id.vAlarmCount));

        click(main.findViewById(R.id.vSelectDate));
        tapDay((CustomCalendarView) dialog(main, DialogDateSelect.class).findViewById(R.id.vCalendarView), otherDay);
        // The type filter stays in force across the date change. The other day's record is type 1,
        // so it counts 0 until All is chosen again.
        assertEquals("0", text(main, R.id.vAlarmCount));
        click(main.findViewById(R.id.vSelectType));
        pick(dialog(main, DialogAlarmType.class), main.getString(R.string.str_all));
        assertEquals("1", text(main, R.id.vAlarmCount));
        click(row(main, 0));
        // Expanding the only group puts its 20:00 alarm in row 1.
        assertEquals("20:00", text(row(main, 1), R.id.vTime));
    }

    @Test
    public void playsTheClipFromTfOrCloud() {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true);
        ShadowPwNativeApi.insertTfCard(101, 32768);
        ShadowPwNativeApi.addAlarmRecord(101, today(10, 20), 1, true, true);
        FragmentActivity main = signInToAlarmTab();
        click(row(main, 0));

        // Row 0 is the group header and row 1 is the alarm. The TF button records playback type 10
        // with the camera id as channel and the alarm's own time.
        click(row(main, 1).findViewById(R.id.vPlayTf));
        assertEquals(ActivityPlay.class.getName(), nextStarted());
        PlaybackInfo info = PlaybackManager.getInstance().playbackInfo.getValue();
        assertEquals(10, info.getType());
        assertEquals(101, info.getChannel());
        assertEquals(today(10, 20), info.getTime());

        click(row(main, 1).findViewById(R.id.vPlayCloud));
        assertEquals(ActivityPlay.class.getName(), nextStarted());
        info = PlaybackManager.getInstance().playbackInfo.getValue();
        // The cloud button records type 11 for the same alarm time.
        assertEquals(11, info.getType());
        assertEquals(today(10, 20), info.getTime());
    }

    @Test
    public void playsTheTappedClipNotTheDaysLast() {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true);
        ShadowPwNativeApi.insertTfCard(101, 32768);
        ShadowPwNativeApi.addAlarmRecord(101, today(0, 10), 1, true, true);
        ShadowPwNativeApi.addAlarmRecord(101, today(0, 40), 1, true, true);
        FragmentActivity main = signInToAlarmTab();
        click(row(main, 0));
        // Both alarms fall in one group, newest first, so 00:40 is row 1 and 00:10 is row 2.
        assertEquals("00:10", text(row(main, 2), R.id.vTime));

        click(row(main, 2).findViewById(R.id.vPlayTf));
        AppFlow.next();
        // Opening the play screen starts playback on camera 101 with type 10 at 00:10, the tapped
        // row's time, not 00:40, the day's latest.
        assertEquals(10, ShadowPwNativeApi.media(101).playing);
        assertEquals(today(0, 10), ShadowPwNativeApi.media(101).playbackTime);
    }

    @Test
    public void tappedNotificationOpensAlarmTabOnItsCamera() {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true);
        ShadowPwNativeApi.insertTfCard(101, 32768);
        ShadowPwNativeApi.addCamera(ACCOUNT, 102, "Porch", true);
        ShadowPwNativeApi.addAlarmRecord(101, today(8, 0), 1, true, true);
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), ActivityStartUp.class)
                .putExtra("notiMessage", "Garden: motion detected");
        AppFlow.open(ActivityStartUp.class, tapped);
        Activity login = AppFlow.next();
        AppFlow.type(login, R.id.vAccount, ACCOUNT);
        AppFlow.type(login, R.id.vPassword, PSW);
        AppFlow.click(login, R.id.vLogin);
        Activity main = AppFlow.next();
        // the SDK's own device sync after sign-in
        PwSdk.PwModuleUser.refreshDevicesIpc();
        AppFlow.settle();
        // The list view exists only when the alarm tab is showing.
        assertNotNull(main.findViewById(R.id.vAlarmList));
        assertEquals("Garden", text(main, R.id.vDeviceName));
        assertEquals("1", text(main, R.id.vAlarmCount));
    }

    @Test
    public void emptyDayAndOfflineCamera() {
        // The last argument false adds Garden as offline.
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", false);
        ShadowPwNativeApi.insertTfCard(101, 32768);
        ShadowPwNativeApi.addCamera(ACCOUNT, 102, "Porch", true);
        ShadowPwNativeApi.addAlarmRecord(101, today(6, 0), 1, true, true);
        FragmentActivity main = signInToAlarmTab();
        click(main.findViewById(R.id.vSelectCamera));
        pick(dialog(main, DialogDeviceSelect.class), "Garden");
        // offline: the TF card can't be asked, the clip in the cloud is listed
        assertEquals("1", text(main, R.id.vAlarmCount));
        click(row(main, 0));
        // With the camera offline, the row offers no TF playback, only cloud playback.
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.vPlayTf).getVisibility());
        assertEquals(View.VISIBLE, row(main, 1).findViewById(R.id.vPlayCloud).getVisibility());

        click(main.findViewById(R.id.vSelectCamera));
        pick(dialog(main, DialogDeviceSelect.class), "Porch");
        assertEquals("0", text(main, R.id.vAlarmCount));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) main.findViewById(R.id.vAlarmList)).getAdapter();
        assertEquals(0, adapter.getData().size());
        // With no records, the adapter's data is empty and its empty view is visible, and the
        // vInfoLayout header is hidden.
        assertEquals(View.VISIBLE, adapter.getEmptyView().getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.vInfoLayout).getVisibility());
    }

    @Test
    public void sharedCamerasAndUnclearNotificationsAreLeftOut() {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Cam", true);
        ShadowPwNativeApi.addCamera(ACCOUNT, 102, "Cam 2", true);
        // Owner type 1 marks Porch as the shared camera.
        ShadowPwNativeApi.addCamera(ACCOUNT, 103, "Porch", true).setOwnerType(1);
        ShadowPwNativeApi.addCamera(ACCOUNT, 104, "Yard", true);
        // "Cam 2" holds both names, so the notification picks no camera: the tab stays on the
        // one it chose itself, the last of the account's own cameras in the list
        AppFlow.open(ActivityStartUp.class, new Intent(RuntimeEnvironment.getApplication(), ActivityStartUp.class)
                .putExtra("notiMessage", "Cam 2: motion detected"));
        FragmentActivity main = signInToAlarmTab();
        PwSdk.PwModuleUser.refreshDevicesIpc();
        AppFlow.settle();
        assertEquals("Yard", text(main, R.id.vDeviceName));
        // the shared camera is not offered
        click(main.findViewById(R.id.vSelectCamera));
        RecyclerView cameras = dialog(main, DialogDeviceSelect.class).findViewById(R.id.vList);
        // Only 101, 102 and 104 are offered; Porch is left out.
        assertEquals(3, cameras.getAdapter().getItemCount());
    }
}
