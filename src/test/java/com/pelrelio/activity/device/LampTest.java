package com.pelrelio.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A camera's light (lamp): its modes on the device list and its pages. */
@RunWith(RobolectricTestRunner.class)
public class LampTest {

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** The lamp's timer page, which nothing starts yet, runs when started: custom times show their fields. */
    @Test
    public void theLampTimerPageShowsCustomTimes() {
        PelrelioFlow.mainScreen("rex@example.com", DeviceSettingTest.PASSWORD);
        Activity page = PelrelioFlow.open(new Intent(RuntimeEnvironment.getApplication(), DeviceLampSettingTimerActivity.class));

        page.findViewById(R.id.rl_custom).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_custom).getVisibility());
        page.findViewById(R.id.rl_always_open).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ll_custom).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_always_open).getVisibility());
        assertFalse(page.isFinishing());
    }
}
