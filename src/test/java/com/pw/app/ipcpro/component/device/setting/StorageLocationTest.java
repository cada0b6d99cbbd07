/*
 * Checks the video storage location dialog on the device settings screen. The camera starts with a
 * stored location of 3, the cloud choice is refused without a plan, and choosing the memory card
 * must reach the camera and show in the row.
 */
package com.pw.app.ipcpro.component.device.setting;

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
public class StorageLocationTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void cloudNeedsAPlanAndTfIsKept() {
        SettingFlow.camera();
        // Seeded before sign-in so the settings screen loads a location that is not the card's
        // value.
        ShadowPwNativeApi.settings(SettingFlow.CAMERA).storageLocation = 3;
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        SettingFlow.tapText(setting.getWindow().getDecorView(), setting.getString(R.string.str_video_storage_location));
        View dialog = SettingFlow.dialog(setting);
        SettingFlow.tapText(dialog, setting.getString(R.string.str_loc_cloud));
        // No cloud plan was given, so choosing cloud only gives this toast.
        assertEquals(setting.getString(R.string.str_dev_not_buy_cloud), AppFlow.toast());
        SettingFlow.tapText(dialog, setting.getString(R.string.str_loc_tf));
        // The memory-card choice is stored by the camera as 0.
        assertEquals(0, ShadowPwNativeApi.settings(SettingFlow.CAMERA).storageLocation);
        View row = SettingFlow.findText(setting.getWindow().getDecorView(), setting.getString(R.string.str_video_storage_location));
        // The search is limited to the title's parent row so it finds the row's value, not the
        // option left in the dialog.
        assertNotNull(SettingFlow.findText((View) row.getParent(), setting.getString(R.string.str_loc_tf)));
    }
}
