package com.pw.app.ipcpro.component.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void signInByHandOpensMainScreen() {
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        AppFlow.firstRunDone("US");
        AppFlow.signIn("user@mail.example", "secret123");
        Activity main = AppFlow.next();
        assertNotNull(main);
        assertEquals(ActivityMain.class, main.getClass());
    }
}
