/*
 * Follows the app's start from launch: the splash, the login screen, the guide, and the login
 * screen again once the guide is paged through. A second launch shows the login dialog at once.
 * assertLoginShown finds the login fragment by its "login" tag and checks that its dialog is
 * showing, with an account field, a masked password field and the login text.
 */
package com.pelrelio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** The first start: splash, then the guide's pages, then the login screen with its fields; the next start skips the guide. */
    @Test
    public void firstStartGoesThroughTheGuideToTheLoginScreen() {
        Activity splash = PelrelioFlow.launch();
        assertTrue(splash instanceof V2SpalshActivity);
        // The login screen is started before the guide, so next() returns it first and the guide
        // after it.
        assertTrue(PelrelioFlow.next() instanceof LoginActivity);
        V2GuideActivity guide = (V2GuideActivity) PelrelioFlow.next();
        ViewPager pager = guide.findViewById(R.id.guide_viewpage);
        // Paging to index 2 ends the guide; settle() after each change lets its pending work run.
        pager.setCurrentItem(1);
        PelrelioFlow.settle();
        pager.setCurrentItem(2);
        PelrelioFlow.settle();
        assertLoginShown((LoginActivity) PelrelioFlow.next());

        PelrelioFlow.launch();
        assertLoginShown((LoginActivity) PelrelioFlow.next());
    }

    private static void assertLoginShown(LoginActivity login) {
        // Found by the tag "login"; any other tag returns null and the next line fails.
        LoginFragment fragment = (LoginFragment) login.getSupportFragmentManager().findFragmentByTag("login");
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.vAccount).getVisibility());
        TextView password = dialog.findViewById(R.id.vPsw);
        // Masking with TYPE_MASK_VARIATION drops the class and flag bits, so for example
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD passes.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
        assertNotNull(PelrelioFlow.findText(dialog.getWindow().getDecorView(), login.getString(R.string.login)));
    }
}
