/*
 * Runs the panorama flow end to end: the intro page, the image page, the big-picture result, and
 * then live play with the panorama strip. PlayFlow signs in with a camera that supports union and
 * keeps the main activity. ShadowPwNativeApi records the stitched path and the goto and pan the
 * camera receives. PlayFlow.reset in tearDown clears what the flow set up.
 */
package com.pw.app.ipcpro.component.device.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.device.cache.LedStateCache;
import app.ui.dialog.SingleButtonDialog;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.device.play.ActivityPlay;
import com.pw.app.ipcpro.component.device.play.PlayFlow;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DeviceUnionTest {

    @After
    public void tearDown() {
        PlayFlow.reset();
    }

    @Test
    public void stitchPanoramaThenPlayAtAPoint() {
        PlayFlow.signInWithCamera().setSupportUnion(true);
        // The intent below carries no extras, so the channel set in this cache is the only camera
        // the test names for these pages.
        LedStateCache.getInstance().setChannel(PlayFlow.CAMERA);
        Activity intro = AppFlow.open(ActivityDeviceUnion.class, new Intent(RuntimeEnvironment.getApplication(), ActivityDeviceUnion.class));
        // the sample picture of a panorama
        assertNotNull(((ImageView) intro.findViewById(R.id.vUnionPicture)).getDrawable());
        AppFlow.click(intro, R.id.vTry);
        Activity images = AppFlow.next();
        assertEquals(ActivityDeviceUnionImages.class, images.getClass());
        // Settling lets the image page finish its run and start the result page.
        AppFlow.settle();
        Activity result = AppFlow.next();
        assertEquals(ActivityDeviceUnionBigPicture.class, result.getClass());
        // the run ended in its picture: no failure is told over it
        assertNull(AppFlow.dialog((FragmentActivity) images, SingleButtonDialog.class));
        // A stitched panorama path is recorded on the camera.
        assertNotNull(ShadowPwNativeApi.media(PlayFlow.CAMERA).unionPath);

        AppFlow.click(result, R.id.vGoPlay);
        // The go-play intent is not launched on its own. The test hands it to the already running
        // main activity as a new intent, and the play page is started from there.
        Intent goPlay = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        new Instrumentation().callActivityOnNewIntent(PlayFlow.main, goPlay);
        AppFlow.settle();
        Activity play = AppFlow.next();
        assertEquals(ActivityPlay.class, play.getClass());
        View panorama = play.findViewById(R.id.vPicUnion);
        assertEquals(View.VISIBLE, play.findViewById(R.id.vUnionFrame).getVisibility());
        // A tap a quarter of the way across the panorama (a down and an up at the same point) is
        // expected to send a goto and turn the camera to pan 90.
        PlayFlow.touch(panorama, MotionEvent.ACTION_DOWN, panorama.getWidth() / 4f, 1);
        PlayFlow.touch(panorama, MotionEvent.ACTION_UP, panorama.getWidth() / 4f, 1);
        AppFlow.settle();
        ShadowPwNativeApi.CameraMedia camera = ShadowPwNativeApi.media(PlayFlow.CAMERA);
        assertNotNull(camera.unionGoto);
        assertEquals(90, camera.pan);
    }
}
