/*
 * Tests sign-up, reached from the login screen's sign-up button and started for a result. The
 * account field is filled and a code requested; passwords, agreement and code are then checked
 * when vSignUp is pressed. On success the sign-up screen finishes, and its result, passed back to
 * login by hand, sends the app on to the main screen. Choosing another country switches the SDK's
 * server region and the saved region name, and changes how the account field is read.
 */
package com.pw.app.ipcpro.component.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.cache.info.ClientStateCache;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.common.countrychoice.ActivityCountryChoice;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private ActivityLogin login;
    /**
     * The for-result start made by login, kept so the result can be matched later.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        AppFlow.restartApp();
        AppFlow.firstRunDone("US");
        login = AppFlow.open(ActivityLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class));
    }

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    private ActivitySignUp openSignUp() {
        AppFlow.click(login, R.id.vSignup);
        // Read right after the click, so this is the request the sign-up button made.
        request = shadowOf(login).getNextStartedActivityForResult();
        return (ActivitySignUp) AppFlow.next();
    }

    private static void fill(ActivitySignUp signUp, String account, String psw, String psw2) {
        AppFlow.type(signUp, R.id.vAccount, account);
        // The code is requested as soon as the account is typed, before the passwords are filled.
        AppFlow.click(signUp, R.id.vGetVerifyCode);
        AppFlow.type(signUp, R.id.vPsw, psw);
        AppFlow.type(signUp, R.id.vPsw2, psw2);
    }

    private static String text(ActivitySignUp signUp, int id) {
        return ((TextView) signUp.findViewById(id)).getText().toString();
    }

    @Test
    public void newAccountSignsUpAndSignsIn() {
        ActivitySignUp signUp = openSignUp();
        // The country shows United States because firstRunDone saved the region US.
        assertEquals("United States", text(signUp, R.id.vCountry));
        fill(signUp, "new@mail.example", "secret123", "secret123");
        // After the request, the screen has filled in the mailed code by itself.
        assertEquals(ShadowPwNativeApi.readMailedCode("new@mail.example"), text(signUp, R.id.vVerifyCode));
        AppFlow.click(signUp, R.id.vAgree);
        AppFlow.click(signUp, R.id.vSignUp);

        assertTrue(signUp.isFinishing());
        // Robolectric doesn't deliver the result to login, so it is passed back here.
        shadowOf(login).receiveResult(request.intent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        AppFlow.settle();
        assertEquals(ActivityMain.class, AppFlow.next().getClass());
    }

    @Test
    public void wrongInputIsRefused() {
        ShadowPwNativeApi.addAccount("taken@mail.example", "secret123");
        ActivitySignUp signUp = openSignUp();
        AppFlow.type(signUp, R.id.vAccount, "abc12");
        AppFlow.click(signUp, R.id.vGetVerifyCode);
        // abc12 has only five characters and is refused before any code is sent.
        assertEquals(signUp.getString(R.string.str_sentence_sign_up_account_length_error), AppFlow.toast());
        fill(signUp, "taken@mail.example", "secret123", "secret123");
        assertEquals(signUp.getString(R.string.str_sentence_sign_up_account_exist), AppFlow.toast());

        fill(signUp, "new@mail.example", "secret123", "secret124");
        AppFlow.click(signUp, R.id.vSignUp);
        // The agreement box is checked before the passwords: with both wrong, only the privacy
        // message shows.
        assertEquals(signUp.getString(R.string.str_sentence_sign_up_check_user_privacy), AppFlow.toast());
        AppFlow.click(signUp, R.id.vAgree);
        AppFlow.click(signUp, R.id.vSignUp);
        assertEquals(signUp.getString(R.string.str_sentence_sign_up_psw_not_equal), AppFlow.toast());
        AppFlow.type(signUp, R.id.vPsw2, "secret123");
        AppFlow.type(signUp, R.id.vVerifyCode, "000000");
        AppFlow.click(signUp, R.id.vSignUp);
        // The code 000000 is wrong and is the last check to fail.
        assertEquals(signUp.getString(R.string.str_sentence_sign_up_verify_code_error), AppFlow.toast());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void anotherCountrySwitchesTheServerRegion() {
        ActivitySignUp signUp = openSignUp();
        AppFlow.click(signUp, R.id.vSelectCountry);
        ShadowActivity.IntentForResult choice = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(ActivityCountryChoice.class.getName(), choice.intent.getComponent().getClassName());
        // Result code 1 equals Activity.RESULT_FIRST_USER; the picked country comes back under
        // key_country_code.
        shadowOf(signUp).receiveResult(choice.intent, 1, new Intent().putExtra("key_country_code", "CN"));
        AppFlow.settle();

        // The change reaches both the SDK shadow and the saved region name.
        assertEquals("CN", ShadowPwNativeApi.getRegion());
        assertEquals("CN", ClientStateCache.getInstance().getSavedName());
        assertEquals("China", text(signUp, R.id.vCountry));
        AppFlow.type(signUp, R.id.vAccount, "13800138000");
        // With region CN, an account made only of digits is taken as a phone number, as the text
        // in vAccountVerify shows.
        assertEquals(signUp.getString(R.string.str_sentence_sign_up_is_phone), text(signUp, R.id.vAccountVerify));
    }
}
