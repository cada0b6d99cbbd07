/*
 * Checks the TF record settings page of a camera that has a card inserted. Record mode and record
 * time are each chosen in a list dialog. The page holds these choices until Save, which writes
 * them to the simulated camera's tfRecord settings; in the mode test, Save also finishes the page.
 */
package com.pw.app.ipcpro.component.device.setting.tfrecord;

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
public class TfRecordSettingTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void recordModeIsSavedWithACard() {
        SettingFlow.camera();
        // A card is inserted before sign-in, so the record settings page opens with a card to
        // record to.
        ShadowPwNativeApi.insertTfCard(SettingFlow.CAMERA, 32000);
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity tf = SettingFlow.openRow(setting, R.string.str_setting_record_time);
        assertEquals(ActivityTfRecordSetting.class, tf.getClass());
        SettingFlow.tapText(tf.getWindow().getDecorView(), tf.getString(R.string.str_tf_record_mode));
        RecyclerView ways = SettingFlow.dialog(tf).findViewById(R.id.vList);
        // The last row of the dialog's list is clicked, and settling lets the work the click posts
        // run before Save.
        ways.getChildAt(ways.getChildCount() - 1).performClick();
        AppFlow.settle();
        AppFlow.click(tf, R.id.vSave);
        assertTrue(SettingFlow.finished(tf));
        // The expected type is the last entry of the supported store-way list. That ties the
        // dialog's row order to the order of that list.
        assertEquals(com.pw.sdk.core.constant.alarm.ConstantSupportAlarmStoreWay.getSupportAlarmStoreWay()
                .get(ways.getAdapter().getItemCount() - 1).intValue(),
                ShadowPwNativeApi.settings(SettingFlow.CAMERA).tfRecord.getmType());
    }

    @Test
    public void recordTimeFromAPresetOrTheHourPickerIsSaved() {
        SettingFlow.camera();
        ShadowPwNativeApi.insertTfCard(SettingFlow.CAMERA, 32000);
        SettingFlow.signIn();
        Activity tf = SettingFlow.openRow(SettingFlow.openSettings(), R.string.str_setting_record_time);
        View root = tf.getWindow().getDecorView();
        SettingFlow.tapText(root, tf.getString(R.string.str_tf_record_time));
        SettingFlow.tapText(SettingFlow.dialog(tf), tf.getString(R.string.str_alarm_time_night));
        // The night preset reads 18:00 to 8:00. Hours below ten are padded with a space, not a
        // zero, which is why there are two spaces before the 8.
        assertNotNull(SettingFlow.findText(root, tf.getString(R.string.str_alarm_time_night) + " 18:00 -  8:00"));
        SettingFlow.tapText(root, tf.getString(R.string.str_tf_record_time));
        RecyclerView times = SettingFlow.dialog(tf).findViewById(R.id.vList);
        // RecyclerView rows exist only after they are laid out. So the list is scrolled to its end
        // and settled before the Custom row can be found by its text.
        times.scrollToPosition(times.getAdapter().getItemCount() - 1);
        AppFlow.settle();
        SettingFlow.tapText(SettingFlow.dialog(tf), tf.getString(R.string.str_custom));
        View hours = SettingFlow.dialog(tf);
        ((android.widget.NumberPicker) hours.findViewById(R.id.vHour)).setValue(9);
        ((android.widget.NumberPicker) hours.findViewById(R.id.vMinute)).setValue(17);
        SettingFlow.tap(hours, R.id.vConfirm);
        assertNotNull(SettingFlow.findText(root, tf.getString(R.string.str_custom) + "  9:00 - 17:00"));
        AppFlow.click(tf, R.id.vSave);
        // Save writes the custom hours, replacing the night preset that was chosen earlier.
        assertEquals(9, ShadowPwNativeApi.settings(SettingFlow.CAMERA).tfRecord.getmHourStart());
        assertEquals(17, ShadowPwNativeApi.settings(SettingFlow.CAMERA).tfRecord.getmHourEnd());
    }
}
