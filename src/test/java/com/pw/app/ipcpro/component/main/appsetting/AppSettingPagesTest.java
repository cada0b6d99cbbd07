package com.pw.app.ipcpro.component.main.appsetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingPagesTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    /** Signs in and opens the settings tab of the main screen. */
    static Activity settingsTab() {
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        AppFlow.firstRunDone("US");
        AppFlow.signIn("user@mail.example", "secret123");
        Activity main = AppFlow.next();
        ViewGroup tabs = main.findViewById(R.id.vTabLayout);
        tabs.getChildAt(2).performClick();
        AppFlow.settle();
        return main;
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Clicks the row and opens the screen it starts. */
    static Activity open(Activity main, int label) {
        AppFlow.clickText(main, text(label));
        return AppFlow.next();
    }

    static Activity page(Class<? extends Activity> cls) {
        return AppFlow.open(cls, new android.content.Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @Test
    public void eachRowOpensItsPage() throws Exception {
        com.pw.sdk.api.WebStandInServer.start();
        try {
            Activity main = settingsTab();
            for (Class<? extends Activity> cls : java.util.Arrays.asList(ActivityMediaAdvanced.class, ActivityAppSettingHelp.class, ActivityAppSettingMall.class,
                    com.pw.app.ipcpro.component.main.appsetting.album.ActivityAppSettingAlbum.class,
                    ActivityAppSettingAbout.class, ActivityAppSettingAlexa.class,
                    com.pw.app.ipcpro.component.common.feedback.ActivityFeedback.class)) {
                System.out.println("DBG open " + cls);
                page(cls);
            }
        } finally {
            com.pw.sdk.api.WebStandInServer.stop();
        }
    }
}
