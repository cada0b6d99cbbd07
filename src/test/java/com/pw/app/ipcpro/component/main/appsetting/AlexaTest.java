/*
 * Drives ActivityAppSettingAlexa against WebStandInServer through account linking. toAlexa reaches
 * the point where the first button press has opened an external page with ACTION_VIEW. Each test
 * then delivers the redirect intent through the kept controller and waits on the button's label or
 * on a server hit. The server is started before each test, then stopped and the shadow reset
 * afterwards.
 */
package com.pw.app.ipcpro.component.main.appsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.pw.sdk.api.WebStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlexaTest {

    @Before
    public void setUp() throws Exception {
        WebStandInServer.start();
    }

    @After
    public void tearDown() {
        WebStandInServer.stop();
        ShadowPwNativeApi.reset();
    }

    static void clickAndWait(ActivityAlexaScreen screen) {
        screen.activity.findViewById(R.id.vFuncButton).performClick();
        // One click sets off several chained steps, so five settle passes are run. The count is a
        // fixed bound and does not wait on any condition.
        for (int i = 0; i < 5; i++) {
            AppFlow.settle();
        }
    }

    /**
     * Keeps the controller so that later redirect intents can be delivered to the same activity
     * with newIntent.
     */
    static class ActivityAlexaScreen {
        ActivityController<ActivityAppSettingAlexa> controller;
        ActivityAppSettingAlexa activity;

        String button() {
            return ((TextView) activity.findViewById(R.id.vFuncButton)).getText().toString();
        }
    }

    /** Signs in, opens the Alexa page from the settings tab and signs in to the linking service: Amazon's page opens. */
    static ActivityAlexaScreen toAmazon() {
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        AppFlow.firstRunDone("US");
        android.app.Activity main = AppFlow.openSettingsTab("user@mail.example", "secret123");
        // Clears earlier starts, so the next started activity is the one the Alexa row opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppFlow.clickText(main, AppSettingPagesTest.text(R.string.str_voice_access_alexa));
        ActivityAlexaScreen screen = new ActivityAlexaScreen();
        // The activity is built from the captured intent, so the test owns its controller.
        screen.controller = Robolectric.buildActivity(ActivityAppSettingAlexa.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        screen.activity = screen.controller.get();
        AppFlow.settle();
        assertEquals(AppSettingPagesTest.text(R.string.str_alexa_query_action), screen.button());

        // sign in to the linking service, then Amazon's page opens (no Alexa app here)
        clickAndWait(screen);
        // The first press ends by opening the external sign-in page as a VIEW intent, and only its
        // host is checked.
        Intent amazon = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, amazon.getAction());
        assertEquals("www.amazon.example", amazon.getData().getHost());
        return screen;
    }

    @Test
    public void linkStateAndUnlink() {
        ActivityAlexaScreen screen = toAmazon();

        // Amazon sends the user back with its code to the redirect address, which opens this
        // screen: ready to enable, then enabled
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.cloud.example/echo/oauth/redirect?code=amz-1"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the redirect intent against the package manager confirms that it reaches this
        // activity, so delivering it with newIntent matches what a browser would do.
        assertEquals(ActivityAppSettingAlexa.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0).activityInfo.name);
        screen.controller.newIntent(back);
        String enable = AppSettingPagesTest.text(R.string.str_alexa_enable);
        // Settles up to 40 times until the label reads Enable, and the assertion after the loop
        // fails if it never does.
        for (int i = 0; i < 40 && !enable.equals(screen.button()); i++) {
            AppFlow.settle();
        }
        assertEquals(AppSettingPagesTest.text(R.string.str_alexa_enable), screen.button());
        clickAndWait(screen);
        // Pressing Enable links the account on the server and switches the label to Disable.
        // Pressing again unlinks the account and finishes the screen.
        assertTrue(WebStandInServer.isAlexaLinked("user@mail.example"));
        assertEquals(AppSettingPagesTest.text(R.string.str_alexa_disable), screen.button());

        clickAndWait(screen);
        assertFalse(WebStandInServer.isAlexaLinked("user@mail.example"));
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void serverErrorOnEnableShowsFailure() {
        ActivityAlexaScreen screen = toAmazon();
        screen.controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://api.cloud.example/echo/oauth/redirect?code=amz-1")).addCategory(Intent.CATEGORY_BROWSABLE));
        String enable = AppSettingPagesTest.text(R.string.str_alexa_enable);
        for (int i = 0; i < 40 && !enable.equals(screen.button()); i++) {
            AppFlow.settle();
        }
        // The bind endpoint is made to answer 500 just before Enable is pressed, so the screen
        // shows the failure toast and keeps the Enable label.
        WebStandInServer.fail("/echo/api/bind-account", 500);
        clickAndWait(screen);
        assertEquals(AppSettingPagesTest.text(R.string.str_failed), AppFlow.toast());
        assertEquals(enable, screen.button());
    }

    @Test
    public void refusedOnAmazonStaysSignedOut() {
        ActivityAlexaScreen screen = toAmazon();
        // the user refuses on Amazon: the redirect carries an error and no code
        screen.controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://api.cloud.example/echo/oauth/redirect?error=access_denied")).addCategory(Intent.CATEGORY_BROWSABLE));
        // Waits for the bind-state query instead of a label change, because the label is expected
        // to stay the same. The two extra settles let the reply reach the button.
        for (int i = 0; i < 40 && WebStandInServer.lastHit("/echo/api/query-bind-state") == null; i++) {
            AppFlow.settle();
        }
        AppFlow.settle();
        AppFlow.settle();
        assertNotNull(WebStandInServer.lastHit("/echo/api/query-bind-state"));
        // no Amazon account was signed in: the page offers signing in again, not Enable
        assertEquals(AppSettingPagesTest.text(R.string.str_alexa_query_action), screen.button());
    }
}
