/*
 * Drives the feedback form end to end: it signs in, opens the form from the settings tab, then
 * taps send once for each validation rule before making one valid send. The mail lands in
 * MailSender.sentMails and is taken apart. The base64 body is MIME-decoded, the encoded-word
 * subject is decoded, and a zip attachment name is looked for. tearDown empties the
 * ShadowPwNativeApi state and the captured mails, both static, so no test sees another's account
 * or mail.
 */
package com.pw.app.ipcpro.component.common.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shared.app.mail.sender.MailSender;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
        MailSender.sentMails.clear();
    }

    /**
     * Resolves a resource against the Robolectric application, so assertions compare with the same
     * localized text the app puts in its toasts.
     */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Taps send and expects one toast, so each call checks which validation rule fails first for
     * the form's current state.
     */
    static void send(ActivityFeedback screen, int expectedToast) {
        AppFlow.click(screen, R.id.vSend);
        assertEquals(text(expectedToast), AppFlow.toast());
    }

    @Test
    public void mailsTheFeedbackWithZippedLogsAfterTheChecks() {
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        AppFlow.firstRunDone("US");
        android.app.Activity main = AppFlow.openSettingsTab("user@mail.example", "secret123");
        // Drops intents started during sign-in, so AppFlow.next() yields the screen the Feedback
        // row opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the settings tab's Feedback row opens the mail form (use_mall_feedback is false)
        AppFlow.clickText(main, text(R.string.str_feedback));
        ActivityFeedback screen = (ActivityFeedback) AppFlow.next();

        send(screen, R.string.str_select_feedback_type);
        AppFlow.click(screen, R.id.vSelectType);
        // Picks a type through the dialog's vAll row; settle lets the dialog close and the choice
        // reach the form before the next send.
        AppFlow.inDialog(screen, R.id.vAll).performClick();
        AppFlow.settle();
        // the reply address starts as the signed-in account
        send(screen, R.string.str_feedback_content_hint);
        AppFlow.type(screen, R.id.vEmailAddress, "");
        // The content is still empty here, yet the toast is about the address, so the address
        // checks run before the content check.
        send(screen, R.string.str_email_not_empty);
        AppFlow.type(screen, R.id.vEmailAddress, "not-a-mail");
        send(screen, R.string.str_invalid_email);
        AppFlow.type(screen, R.id.vEmailAddress, "user@mail.example");
        AppFlow.type(screen, R.id.vContent, "The night view is too dark");
        AppFlow.click(screen, R.id.vSend);
        // the logs are zipped and the mail sent on a worker thread
        for (int i = 0; i < 30 && MailSender.sentMails.isEmpty(); i++) {
            AppFlow.settle();
        }
        // One more pass lets the success toast, posted after the mail, show.
        AppFlow.settle();
        assertEquals(text(R.string.str_thanks_for_your_proposal), AppFlow.toast());

        assertEquals(1, MailSender.sentMails.size());
        String mail = MailSender.sentMails.get(0);
        assertTrue(mail.contains("android_dev_team@feedback.example"));
        String marker = "Content-Transfer-Encoding: base64\r\n\r\n";
        // The body runs from the blank line after the transfer-encoding header to the next MIME
        // boundary, which starts with "--".
        int start = mail.indexOf(marker) + marker.length();
        // The MIME decoder is needed because it accepts the line breaks that wrap base64 in a mail
        // body, and trim drops the trailing CRLF.
        String body = new String(java.util.Base64.getMimeDecoder().decode(mail.substring(start, mail.indexOf("--", start)).trim()));
        assertTrue(body.contains("content:The night view is too dark"));
        // 19 is the length of "Subject: =?UTF-8?B?" (9 plus 10), so the substring starts at the
        // encoded text, which ends at the closing "?=".
        String subject = mail.substring(mail.indexOf("Subject: =?UTF-8?B?") + 19);
        assertTrue(new String(java.util.Base64.getDecoder().decode(subject.substring(0, subject.indexOf("?=")))).contains(" V:5.1.1.0"));
        assertTrue(mail.contains(".zip"));
    }
}
