/*
 * Checks the cloud settings screen opened from a camera's cloud icon in the device list, with and
 * without a plan. openCloudSetting and text are shared with the delete test. With a plan the buy
 * prompt is hidden, upload can be turned on and the terms and delete rows start their screens;
 * without one the buy page opens by itself and upload is refused.
 */
package com.pw.app.ipcpro.component.device.setting.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.common.ActivityWebManual;
import com.pw.app.ipcpro.component.main.appsetting.ActivityAppSettingMall;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    /** Signs in with one online camera and clicks its cloud icon in the device list. */
    static Activity openCloudSetting(Integer planDays) {
        // Builds the account and its online camera from scratch in ShadowPwNativeApi, so callers
        // only seed records beforehand.
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        ShadowPwNativeApi.addCamera("user@mail.example", 1001, "Door", true);
        // A null planDays gives the camera no plan.
        if (planDays != null) {
            ShadowPwNativeApi.giveCloudPlan(1001, planDays);
        }
        AppFlow.firstRunDone("US");
        AppFlow.signIn("user@mail.example", "secret123");
        // The first started activity after sign-in is the main screen holding the device list.
        Activity main = AppFlow.next();
        RecyclerView list = main.findViewById(R.id.vDeviceList);
        // Uses the first child of the list, the only camera.
        list.getChildAt(0).findViewById(R.id.vCloudSetting).performClick();
        AppFlow.settle();
        // The second started activity is the cloud screen opened by the icon.
        return AppFlow.next();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void planStateUploadSwitchTermsAndDelete() {
        Activity cloud = openCloudSetting(30);
        assertEquals(ActivityCloudSetting.class, cloud.getClass());
        assertEquals(View.GONE, cloud.findViewById(R.id.vBuyPrompt).getVisibility());
        assertTrue(((TextView) cloud.findViewById(R.id.vCloudSettingDeviceTime)).getText().toString()
                .matches("Valid for (29|30) days .*"));
        assertTrue(AppFlow.findText(cloud.getWindow().getDecorView(), text(R.string.str_active)) != null);

        CompoundButton upload = cloud.findViewById(R.id.vSwitch);
        // performClick toggles the switch, which sends the upload change.
        upload.performClick();
        AppFlow.settle();
        assertTrue(ShadowPwNativeApi.isCloudUploadOn(1001));
        assertEquals(text(R.string.str_success), AppFlow.toast());

        AppFlow.clickText(cloud, text(R.string.str_cloud_terms_service));
        // Each getNextStartedActivity call takes the next start off the list, so the later check
        // sees only the delete row's start.
        Intent terms = shadowOf(cloud).getNextStartedActivity();
        assertEquals(ActivityWebManual.class.getName(), terms.getComponent().getClassName());
        // The terms page is chosen by the fileType extra.
        assertEquals("cloudterms", terms.getStringExtra("fileType"));

        AppFlow.clickText(cloud, text(R.string.str_delete_cloud_alarm));
        assertEquals(ActivityCloudDeleteFiles.class.getName(),
                shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPlanBuyOpensAndUploadIsRefused() {
        Activity cloud = openCloudSetting(null);
        // no plan: the buy page opens by itself, once
        Intent buy = shadowOf(cloud).getNextStartedActivity();
        assertEquals(ActivityAppSettingMall.class.getName(), buy.getComponent().getClassName());
        // The buy page gets the camera's getMac value as page_uuid.
        assertEquals(ShadowPwNativeApi.getCamera(1001).getMac(), buy.getStringExtra("page_uuid"));
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.vBuyPrompt).getVisibility());

        CompoundButton upload = cloud.findViewById(R.id.vSwitch);
        upload.performClick();
        AppFlow.settle();
        // Upload is refused: the switch is back off and the camera flag stays false.
        assertFalse(upload.isChecked());
        assertFalse(ShadowPwNativeApi.isCloudUploadOn(1001));
        assertEquals(text(R.string.str_cloud_tip_not_have), AppFlow.toast());

        // The buy button opens the same purchase screen again.
        AppFlow.clickText(cloud, text(R.string.str_cloud_buy));
        assertEquals(ActivityAppSettingMall.class.getName(),
                shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
    }
}
