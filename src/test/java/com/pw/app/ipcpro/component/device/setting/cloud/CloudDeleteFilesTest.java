/*
 * Checks deleting cloud recordings for a chosen day and hour range. Two alarm records are seeded
 * on the first day of the month the date picker opens on, the cloud settings screen is opened with
 * a plan, and ActivityCloudDeleteFiles is reached from it. The test taps the day in the calendar
 * grid, picks hours 9 to 11 and deletes, expecting one of the two records to go and a second
 * delete to find nothing.
 */
package com.pw.app.ipcpro.component.device.setting.cloud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CloudDeleteFilesTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    /** The first day of yesterday's month (the month the date picker opens on), at the hour. */
    static long firstDayAt(int hour) {
        // Steps back one day first, so on the 1st of a month the result is the 1st of the month
        // before, for example the 1st of February when today is the 1st of March.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Opens the time dialog from this row, sets the hour picker directly and confirms, settling
     * after each click so the dialog exists and then closes.
     */
    static void pickTime(FragmentActivity screen, int rowId, int hour) {
        screen.findViewById(rowId).performClick();
        AppFlow.settle();
        ((NumberPicker) AppFlow.inDialog(screen, R.id.vHour)).setValue(hour);
        AppFlow.inDialog(screen, R.id.vConfirm).performClick();
        AppFlow.settle();
    }

    @Test
    public void deletesRecordingsOfThePickedDayInTheChosenHours() {
        // Two records on the same day, at 10 and at 15.
        ShadowPwNativeApi.addAlarmRecord(1001, firstDayAt(10), 1, false, true);
        ShadowPwNativeApi.addAlarmRecord(1001, firstDayAt(15), 1, false, true);
        // Thirty days of plan, so the cloud screen opens without the buy page.
        Activity cloud = CloudSettingTest.openCloudSetting(30);
        AppFlow.clickText(cloud, CloudSettingTest.text(R.string.str_delete_cloud_alarm));
        FragmentActivity delete = (FragmentActivity) AppFlow.next();
        assertEquals(ActivityCloudDeleteFiles.class, delete.getClass());

        // the date picker: tap the month's first day (the grid has a title row and a week row)
        delete.findViewById(R.id.vSelectDate).performClick();
        AppFlow.settle();
        View days = AppFlow.inDialog(delete, R.id.vCalendarPicker);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstDayAt(0));
        // The column's centre in sevenths of the width: if the 1st is a Wednesday, DAY_OF_WEEK 4 -
        // SUNDAY 1 + 0.5 gives 3.5, the fourth column.
        float x = days.getWidth() / 7f * (first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 0.5f);
        // The centre of row three of eight, the first week row after the title and week-name rows.
        float y = days.getHeight() / 8f * 2.5f;
        days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.settle();

        // Hours 9 to 11 cover the record at 10 but not the one at 15, so exactly one is left after
        // the delete.
        pickTime(delete, R.id.vSelectStartTime, 9);
        pickTime(delete, R.id.vSelectEndTime, 11);
        AppFlow.click(delete, R.id.vDelete);
        AppFlow.inDialog(delete, R.id.vConfirm).performClick();
        AppFlow.settle();
        assertEquals(CloudSettingTest.text(R.string.str_success), AppFlow.toast());
        assertEquals(1, ShadowPwNativeApi.cloudRecordCount(1001));

        // nothing left in those hours
        AppFlow.click(delete, R.id.vDelete);
        AppFlow.inDialog(delete, R.id.vConfirm).performClick();
        AppFlow.settle();
        assertEquals(CloudSettingTest.text(R.string.str_cloud_no_index_find), AppFlow.toast());
        assertEquals(1, ShadowPwNativeApi.cloudRecordCount(1001));
    }
}
