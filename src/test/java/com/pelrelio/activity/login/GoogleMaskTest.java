/*
 * Starts GoogleMaskActivity from an explicit intent and checks that it stays open, shows its skip
 * view, and has a window that takes neither touches nor focus, so both go to what lies beneath it.
 */
package com.pelrelio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleMaskTest {

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** Declared in the manifest, the mask starts: its skip view over a window that takes no touches or focus. */
    @Test
    public void maskStartsOverItsHost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleMaskActivity.class);
        // resolveActivity returns null for an activity missing from the manifest, so an undeclared
        // mask fails here before any start is tried.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        GoogleMaskActivity mask = (GoogleMaskActivity) PelrelioFlow.open(intent);
        assertFalse(mask.isFinishing());
        assertEquals(View.VISIBLE, mask.findViewById(R.id.vSkipView).getVisibility());
        int flags = mask.getWindow().getAttributes().flags;
        // Each flag is masked out and compared with itself, so the checks pass whatever other bits
        // the window sets; comparing the whole flags value would not.
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
