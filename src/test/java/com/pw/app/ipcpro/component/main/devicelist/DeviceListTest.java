/*
 * Signs in with cameras registered in ShadowPwNativeApi and checks the main screen's device list.
 * It covers ordering by online state, what each row's buttons open, removal, pull to refresh, and
 * switching region for a camera on another server. list lays the RecyclerView out so that row can
 * return bound VhItemIpc holders. started pops the next started activity's class name, and confirm
 * taps vConfirm in the latest dialog. Each test calls started once after sign-in, to drop the
 * activity that sign-in started.
 */
package com.pw.app.ipcpro.component.main.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.info.ClientStateCache;
import app.device.cache.DeviceManager;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.account.ActivityLogin;
import com.pw.app.ipcpro.component.bind2.ActivityBind;
import com.pw.app.ipcpro.component.common.ActivityWebManual;
import com.pw.app.ipcpro.component.device.play.ActivityPlay;
import com.pw.app.ipcpro.component.device.setting.ActivityDeviceSetting;
import com.pw.app.ipcpro.component.device.setting.cloud.ActivityCloudSetting;
import com.pw.app.ipcpro.component.device.union.ActivityDeviceUnion;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.app.ipcpro.viewholder.VhItemIpc;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    static final String ACCOUNT = "user@mail.example";

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
        DeviceManager.clearInstance();
    }

    /** The list laid out as on screen. */
    static RecyclerView list(Activity main) {
        RecyclerView list = main.findViewById(R.id.vDeviceList);
        // A spec of 0 means UNSPECIFIED with size 0. The layout that follows is 4000 high, which
        // leaves room for every row these tests add, so no row goes unbound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static VhItemIpc row(Activity main, int position) {
        return (VhItemIpc) list(main).findViewHolderForAdapterPosition(position);
    }

    static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started, which tests use to check that a tap opened no
        // page.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static void click(View view) {
        view.performClick();
        AppFlow.settle();
    }

    static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vConfirm));
    }

    /**
     * A down at y 10, moves to y 200 and y 600, and an up, over 150 ms in all: a 590-pixel drag
     * downward. Settling afterwards lets the refresh finish.
     */
    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        AppFlow.settle();
    }

    @Test
    public void listShowsTheCamerasRefreshesOnPullAndOffersToAddOne() {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Porch", false);
        ShadowPwNativeApi.addCamera(ACCOUNT, 102, "Garden", true);
        ActivityMain main = AppFlow.mainScreen(ACCOUNT, "secret123");
        started();

        // online cameras first
        assertEquals(2, list(main).getAdapter().getItemCount());
        VhItemIpc garden = row(main, 0);
        assertEquals("Garden", garden.vDeviceName.getText().toString());
        // The online camera shows its settings button, and the offline Porch row shows its delete
        // button.
        assertEquals(View.VISIBLE, garden.vSetting.getVisibility());
        VhItemIpc porch = row(main, 1);
        assertEquals("Porch", porch.vDeviceName.getText().toString());
        assertEquals(View.VISIBLE, porch.vDelete.getVisibility());

        // a camera bound elsewhere shows after a pull
        ShadowPwNativeApi.addCamera(ACCOUNT, 103, "Attic", true);
        // Attic is online, so after the pull it sorts to position 0 ahead of Garden.
        pull(main.findViewById(R.id.vPullLayout));
        assertEquals(3, list(main).getAdapter().getItemCount());
        assertEquals("Attic", row(main, 0).vDeviceName.getText().toString());

        // a camera going offline moves down
        ShadowPwNativeApi.setOnline(103, false);
        // No pull is made here; settling the looper alone is enough for Attic to drop below
        // Garden.
        AppFlow.settle();
        assertEquals("Garden", row(main, 0).vDeviceName.getText().toString());

        click(main.findViewById(R.id.vBindDevice));
        assertEquals(ActivityBind.class.getName(), started());
    }

    @Test
    public void emptyListOffersToAddACamera() {
        ActivityMain main = AppFlow.mainScreen(ACCOUNT, "secret123");
        started();
        View add = list(main).findViewById(R.id.vAdd);
        assertTrue(add.isShown());
        click(add);
        assertEquals(ActivityBind.class.getName(), started());
    }

    @Test
    public void rowOfAnOnlineCameraOpensItsScreens() {
        // Union support is turned on so that the row's vUnion button leads to ActivityDeviceUnion.
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true).setSupportUnion(true);
        ActivityMain main = AppFlow.mainScreen(ACCOUNT, "secret123");
        started();
        VhItemIpc row = row(main, 0);

        // on a mobile network the user confirms first
        click(row.vGoPlay);
        confirm();
        assertEquals(ActivityPlay.class.getName(), started());
        click(row.vSetting);
        assertEquals(ActivityDeviceSetting.class.getName(), started());
        click(row.vCloudSetting);
        assertEquals(ActivityCloudSetting.class.getName(), started());
        click(row.vUnion);
        assertEquals(ActivityDeviceUnion.class.getName(), started());
        click(row.vAddValue);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityWebManual.class.getName(), web.getComponent().getClassName());
        // vAddValue opens the web manual with the fileType extra set to echo.
        assertEquals("echo", web.getStringExtra("fileType"));
    }

    @Test
    public void offlineOrSharedCameraCanBeRemoved() {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Porch", false);
        // Owner type 1 puts the camera first but hides its settings, as the asserts below show.
        ShadowPwNativeApi.addCamera(ACCOUNT, 102, "Shop", true).setOwnerType(1);
        ActivityMain main = AppFlow.mainScreen(ACCOUNT, "secret123");
        started();

        // shared: no settings, only removal
        VhItemIpc shop = row(main, 0);
        assertEquals(View.GONE, shop.vSetting.getVisibility());
        click(shop.vDelete);
        confirm();
        assertNull(ShadowPwNativeApi.getCamera(102));
        assertEquals(1, list(main).getAdapter().getItemCount());

        VhItemIpc porch = row(main, 0);
        click(porch.vGoPlay);
        // For an offline camera, play shows the offline toast and starts no page.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_offline), AppFlow.toast());
        assertNull(started());
        click(porch.vDelete);
        confirm();
        assertNull(ShadowPwNativeApi.getCamera(101));
        // Removing the last camera brings back the empty list's add view.
        assertTrue(list(main).findViewById(R.id.vAdd).isShown());
    }

    @Test
    public void cameraDeletedOnItsSettingsPageLeavesTheList() {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true);
        ActivityMain main = AppFlow.mainScreen(ACCOUNT, "secret123");
        started();
        click(row(main, 0).vSetting);
        ActivityDeviceSetting setting = (ActivityDeviceSetting) AppFlow.next();
        AppFlow.click(setting, R.id.vDelete);
        // The delete confirmation sits in a dialog, so its button is reached through
        // AppFlow.inDialog.
        AppFlow.inDialog(setting, R.id.vConfirm).performClick();
        AppFlow.settle();
        assertTrue(setting.isFinishing());
        // back on the list, which gets the settings page's result
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AppFlow.settle();
        View add = list(main).findViewById(R.id.vAdd);
        // With the camera gone, only the add view should be shown.
        assertTrue("the camera is still listed", add != null && add.isShown());
    }

    @Test
    public void cameraOnAnotherServerSwitchesTheRegionFirst() {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Cabin", true);
        // The server code sg and the difServer flag put the camera on another server, which the
        // row marks with vIsDifServer.
        ShadowPwNativeApi.getCamera(101).setServerCode("sg");
        ShadowPwNativeApi.getCamera(101).setDifServer(true);
        ActivityMain main = AppFlow.mainScreen(ACCOUNT, "secret123");
        started();
        VhItemIpc row = row(main, 0);
        assertEquals(View.VISIBLE, row.vIsDifServer.getVisibility());

        click(row.vGoPlay);
        confirm();
        // Play first switches the region to sg and saves SG as the region name; no play page is
        // opened yet.
        assertEquals("sg", ShadowPwNativeApi.getRegion());
        assertEquals("SG", ClientStateCache.getInstance().getSavedName());
        assertNull(started());

        // removed from another phone meanwhile: the switch fails and the user signs in again
        PwSdk.PwModuleDevice.deleteDevice(101);
        click(row.vGoPlay);
        confirm();
        // The failed switch sends the user to login with the switch-failed toast.
        assertEquals(ActivityLogin.class.getName(), started());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_switch_server_failed), AppFlow.toast());
    }
}
