/*
 * Drives the user centre tab of the signed-in main screen through PelrelioFlow and checks what
 * each of its screens leaves behind. The checks cover the push token held for the account, the
 * sound pool, the cache folder, the mails sent, and the intents started. Every test signs in and
 * calls openTab(main, 3), then either clicks a view on the tab or takes the screen it opened with
 * PelrelioFlow.next(). Each test uses its own account. The mail list is static, so it is emptied
 * after each test so that one test's mail never shows up in another.
 */
package com.pelrelio.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.utils.SoundPlayer;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.login.AgreementTextActivity;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.myutil.storage.StoragePathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import shared.app.mail.sender.MailSender;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @Before
    public void host() {
        // Runs before every test, so each one starts from the state PelrelioFlow.host() sets up.
        PelrelioFlow.host();
    }

    @After
    public void tearDown() {
        // MailSender.sentMails is static and outlives the test; clearing it lets feedbackIsMailed
        // read get(0) as its own mail.
        MailSender.sentMails.clear();
    }

    /**
     * The user centre's notifications screen: its push switch takes the account's push token off
     * the server and puts it back, the one the phone was issued while signed in.
     */
    @Test
    public void thePushSwitchUnregistersAndRegistersTheAlarms() {
        V2MainActivity main = PelrelioFlow.mainScreen("ursula21", "secret21");
        // The token is issued and settled while the account is signed in, so it is the one the
        // switch takes off the server and later puts back.
        FirebaseInstanceId.issue(main, "fcm-token-2");
        PelrelioFlow.settle();
        PelrelioFlow.openTab(main, 3);
        PelrelioFlow.click(main, R.id.app_setting);
        Activity settings = PelrelioFlow.next();

        // The switch gets a full down-and-up touch from tap() rather than a click. The first tap
        // removes the token, and the second registers it again, stored with a "0:" prefix.
        tap(settings.findViewById(R.id.am_switch));
        assertNull(PlayerSystem.pushToken("ursula21"));
        tap(settings.findViewById(R.id.am_switch));
        assertEquals("0:fcm-token-2", PlayerSystem.pushToken("ursula21"));
    }

    /** With the alarm sound switched off on the notifications screen, a camera's alarm no longer rings. */
    @Test
    public void theSoundSwitchSilencesTheAlarms() {
        PlayerSystem.addAccount("ursula25", "secret25");
        Camera door = PlayerSystem.addCamera("ursula25", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("ursula25", "secret25");
        PelrelioFlow.openTab(main, 3);
        PelrelioFlow.click(main, R.id.app_setting);
        Activity settings = PelrelioFlow.next();
        PelrelioFlow.click(settings, R.id.img_sound_switch);
        // The settings screen is closed before the alarm, so the silence has to come from the
        // saved setting and not from the open screen.
        settings.finish();

        door.raiseAlarm(1);
        PelrelioFlow.settle();
        // SoundPlayer keeps its SoundPool in the private static field "pool", so it is read by
        // reflection. Its Robolectric shadow records which resources were played.
        SoundPool sounds = ReflectionHelpers.getStaticField(SoundPlayer.class, "pool");
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.alarmbeep));
    }

    /** Clear cache empties the app's cache folder and says so. */
    @Test
    public void clearCacheDeletesTheCachedFiles() throws Exception {
        V2MainActivity main = PelrelioFlow.mainScreen("ursula22", "secret22");
        File cached = new File(StoragePathUtil.getSdCardPath(), "thumb.jpg");
        // createNewFile returns false if the file already exists, so the assertion also makes sure
        // the file is new before Clear cache runs.
        assertTrue(cached.createNewFile());
        PelrelioFlow.openTab(main, 3);

        PelrelioFlow.click(main, R.id.clear);
        PelrelioFlow.settle();
        assertFalse(cached.exists());
        assertEquals(main.getString(R.string.clear_suc), PelrelioFlow.toast());
    }

    /** Feedback is mailed with the app's version, the account, and the text, and the screen closes. */
    @Test
    public void feedbackIsMailed() {
        V2MainActivity main = PelrelioFlow.mainScreen("ursula23", "secret23");
        PelrelioFlow.openTab(main, 3);
        PelrelioFlow.click(main, R.id.feedback);
        Activity feedback = PelrelioFlow.next();

        // Sending with both fields empty only shows the problem_or_proposal prompt; the text is
        // filled in after that.
        PelrelioFlow.click(feedback, R.id.problem_btn_send);
        assertEquals(feedback.getString(R.string.problem_or_proposal), PelrelioFlow.toast());
        PelrelioFlow.type(feedback, R.id.problem_feed_back, "Night view");
        PelrelioFlow.type(feedback, R.id.problem_describ, "The night view is too dark");
        PelrelioFlow.click(feedback, R.id.problem_btn_send);
        // The mail shows up after some delay, so this settles up to ten times until one is sent.
        // One more settle after the loop lets the screen finish and show its thanks toast.
        for (int i = 0; i < 10 && MailSender.sentMails.isEmpty(); i++) {
            PelrelioFlow.settle();
        }
        PelrelioFlow.settle();

        assertTrue(feedback.isFinishing());
        assertEquals(feedback.getString(R.string.thanks_for_your_proposal), PelrelioFlow.toast());
        String mail = MailSender.sentMails.get(0);
        // The subject header is a MIME encoded word, "=?UTF-8?B?" followed by Base64 and then
        // "?=". The 19 is the length of "Subject: " (9) plus "=?UTF-8?B?" (10), so the text after
        // it starts at the Base64.
        String subject = mail.substring(mail.indexOf("Subject: =?UTF-8?B?") + 19);
        subject = new String(Base64.getDecoder().decode(subject.substring(0, subject.indexOf("?="))), StandardCharsets.UTF_8);
        // The decoded subject is passed as the message, so a failure prints what was actually
        // sent.
        assertTrue(subject, subject.contains("Version:1.0.0  Username:ursula23 subject:Night view"));
    }

    /** About shows the app's version; its privacy link opens the privacy policy. */
    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() {
        V2MainActivity main = PelrelioFlow.mainScreen("ursula24", "secret24");
        PelrelioFlow.openTab(main, 3);
        PelrelioFlow.click(main, R.id.about);
        Activity about = PelrelioFlow.next();
        assertEquals("Version v1.0.0", ((TextView) about.findViewById(R.id.about_appname)).getText().toString());

        PelrelioFlow.click(about, R.id.tv_privacy);
        // Robolectric records started activities instead of launching them; this takes the intent
        // the privacy link started.
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AgreementTextActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("from_privacy", privacy.getStringExtra("from_key"));
    }

    /** The log settings screen, which nothing opens, runs when started: the user icon folds its options. */
    @Test
    public void theLogSettingsScreenRunsWhenStarted() {
        // Starts the screen directly with an explicit intent, since no other screen leads to it.
        Activity screen = PelrelioFlow.open(new Intent(RuntimeEnvironment.getApplication(), LoggerSetActivity.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.userGroup).getVisibility());
        PelrelioFlow.click(screen, R.id.iv_user);
        assertEquals(View.GONE, screen.findViewById(R.id.userGroup).getVisibility());
    }

    /** A finger down and up in the middle of the view. */
    private static void tap(View view) {
        // Both events share the same down time. The up event comes 50 ms later at the view's
        // centre, so the view sees one complete tap, and the settle afterwards runs whatever the
        // tap posted.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        PelrelioFlow.settle();
    }
}
