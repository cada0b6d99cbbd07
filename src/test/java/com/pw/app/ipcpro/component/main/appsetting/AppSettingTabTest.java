/*
 * Drives the main screen's third tab through AppFlow and checks where its rows lead. settingsTab
 * signs in and opens the tab. clickRow uses find to locate a row by its shown text, climbs to the
 * first ancestor that has a click listener, and returns the Intent of the next started activity.
 * page reduces that Intent to a class name. The tests compare those names, the account name shown,
 * the toast after clearing the cache, and a server notice badge that appears after settling and is
 * hidden once the plans page opens.
 */
package com.pw.app.ipcpro.component.main.appsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.device.cache.DeviceManager;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.account.ActivityDeleteAccount;
import com.pw.app.ipcpro.component.account.ActivityModifyPassword;
import com.pw.app.ipcpro.component.common.feedback.ActivityFeedback;
import com.pw.app.ipcpro.component.main.appsetting.album.ActivityAppSettingAlbum;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.pw.sdk.core.model.PwModelServerInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppSettingTabTest {

    static final String ACCOUNT = "user@mail.example";

    /**
     * Runs after every test, so the state that ShadowPwNativeApi.reset and
     * DeviceManager.clearInstance clear does not carry into the next test method.
     */
    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
        DeviceManager.clearInstance();
    }

    /**
     * Child 2 of vTabLayout is the settings tab. The started-activity queue is emptied afterwards,
     * so a test's first getNextStartedActivity returns what its own click starts and not what
     * sign-in started.
     */
    static Activity settingsTab() {
        Activity main = AppFlow.mainScreen(ACCOUNT, "secret123");
        ((ViewGroup) main.findViewById(R.id.vTabLayout)).getChildAt(2).performClick();
        AppFlow.settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    static Intent clickRow(Activity main, int text) {
        View view = find(main.findViewById(R.id.vAppSettingsLine), main.getString(text));
        // The matched text is often not the clickable view itself, so the walk goes up through its
        // parents until one has a listener. A text that is not on the page makes find return null,
        // and this loop then throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppFlow.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose text matches exactly,
     * or null when no descendant matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String page(Intent intent) {
        // Throws NullPointerException if the click started nothing, because the Intent is then
        // null.
        return intent.getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirPages() {
        Activity main = settingsTab();
        assertEquals(ACCOUNT, ((TextView) main.findViewById(R.id.vAccountName)).getText().toString());
        assertEquals(ActivityMediaAdvanced.class.getName(), page(clickRow(main, R.string.str_media_advance)));
        assertEquals(ActivityModifyPassword.class.getName(), page(clickRow(main, R.string.str_modify_password)));
        assertEquals(ActivityDeleteAccount.class.getName(), page(clickRow(main, R.string.str_delete_account)));
        assertEquals(ActivityFeedback.class.getName(), page(clickRow(main, R.string.str_feedback)));
        assertEquals(ActivityAppSettingAlexa.class.getName(), page(clickRow(main, R.string.str_voice_access_alexa)));
        assertEquals(ActivityAppSettingHelp.class.getName(), page(clickRow(main, R.string.str_help)));
        assertEquals(ActivityAppSettingAbout.class.getName(), page(clickRow(main, R.string.str_about)));
        // The album entry is the separate view vAlbum, not a row under vAppSettingsLine, so it is
        // clicked by id and the started activity is read directly.
        AppFlow.click(main, R.id.vAlbum);
        assertEquals(ActivityAppSettingAlbum.class.getName(), page(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));

        clickRow(main, R.string.str_clear_cache);
        // Clearing the cache starts no page. Its result is only a toast, whose text is read from
        // the view with id app.R.id.toast_text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(app.R.id.toast_text);
        assertEquals(main.getString(R.string.str_success), toast.getText().toString());
    }

    @Test
    public void serverNoticeShowsOnThePlansRowUntilOpened() {
        Activity main = settingsTab();
        TextView badge = main.findViewById(R.id.vServerInfo);
        // Before any notice the badge must not be visible; either hidden or gone passes.
        assertTrue(badge.getVisibility() != View.VISIBLE);

        PwModelServerInfo info = new PwModelServerInfo();
        info.setAct(2);
        info.setDetail("Spring offer");
        info.setUrl("https://mall.example/spring");
        // The badge appears only after the main looper settles. Its text is the notice's detail,
        // and the notice's url is what the plans page is opened with later.
        ShadowPwNativeApi.serverNotice(info);
        AppFlow.settle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("Spring offer", badge.getText().toString());

        AppFlow.click(main, R.id.vOrder);
        Intent mall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityAppSettingMall.class.getName(), page(mall));
        // Opening the plans row passes the notice url in the page_url extra and also hides the
        // badge, so the badge shows only until the page is opened once.
        assertEquals("https://mall.example/spring", mall.getStringExtra("page_url"));
        assertTrue(badge.getVisibility() != View.VISIBLE);
    }
}
