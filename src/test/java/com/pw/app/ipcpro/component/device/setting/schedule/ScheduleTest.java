/*
 * Adds schedules on a low-power camera through the schedule list and add pages. The list's add
 * button starts the add page. Its confirm writes the schedule to the simulated camera and finishes
 * the page, and the list then shows the new entry. The tests check the default start time, the
 * refusal of an identical second schedule, and the repeat days chosen in a dialog.
 */
package com.pw.app.ipcpro.component.device.setting.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.device.setting.ActivityDeviceSetting;
import com.pw.app.ipcpro.component.device.setting.SettingFlow;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void addedScheduleIsKeptAndASecondSameOneRefused() {
        // The schedule row is reached from a low-power camera's settings, so that flag is set
        // first.
        SettingFlow.camera().setLowPower(true);
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity list = SettingFlow.openRow(setting, R.string.str_schedule);
        assertEquals(ActivityScheduleList.class, list.getClass());
        AppFlow.click(list, R.id.vAdd);
        Activity add = AppFlow.next();
        assertEquals(ActivityScheduleAdd.class, add.getClass());
        AppFlow.click(add, R.id.vConfirm);
        assertTrue(SettingFlow.finished(add));
        assertEquals(1, ShadowPwNativeApi.settings(SettingFlow.CAMERA).schedules.getScheduleList().size());
        // Confirming without edits stores the default schedule. Its start minute is 7 * 60 = 420,
        // which the list shows as 07:00 - 20:00.
        assertEquals(7 * 60, ShadowPwNativeApi.settings(SettingFlow.CAMERA).schedules.getScheduleList().get(0).getStartMinute());
        assertNotNull(SettingFlow.findText(list.getWindow().getDecorView(), "07:00 - 20:00"));
        AppFlow.click(list, R.id.vAdd);
        add = AppFlow.next();
        // A second default schedule is identical to the first one, so it is refused with a toast.
        AppFlow.click(add, R.id.vConfirm);
        assertEquals(add.getString(R.string.str_has_the_same_schedule), AppFlow.toast());
    }

    @Test
    public void repeatDaysPickedAreSavedWithTheSchedule() {
        SettingFlow.camera().setLowPower(true);
        SettingFlow.signIn();
        Activity list = SettingFlow.openRow(SettingFlow.openSettings(), R.string.str_schedule);
        AppFlow.click(list, R.id.vAdd);
        Activity add = AppFlow.next();
        View root = add.getWindow().getDecorView();
        SettingFlow.tapText(root, add.getString(R.string.str_schedule_repeat));
        View dialog = SettingFlow.dialog(add);
        SettingFlow.tapText(dialog, add.getString(R.string.str_full_sunday));
        SettingFlow.tapText(dialog, add.getString(R.string.str_full_monday));
        // Sunday and Monday are toggled in the repeat dialog and confirmed. The repeat row then
        // shows both full day names, separated by a space.
        SettingFlow.tap(dialog, R.id.vConfirm);
        assertNotNull(SettingFlow.findText(root,
                add.getString(R.string.str_full_sunday) + " " + add.getString(R.string.str_full_monday)));
        AppFlow.click(add, R.id.vConfirm);
        // Saving can take several passes of the main loop, so the test settles up to 30 times
        // until the add page finishes. If it never finishes, the read below fails.
        for (int i = 0; i < 30 && !SettingFlow.finished(add); i++) {
            AppFlow.settle();
        }
        // Picking Sunday and Monday gives 0b0000011, the two lowest bits of the stored combined
        // value.
        assertEquals(0b0000011, ShadowPwNativeApi.settings(SettingFlow.CAMERA).schedules.getScheduleList().get(0).getCombineData());
    }
}
