/*
 * Checks the motion region page from start to camera. It opens AlarmAreaSetShowActivity with a
 * camera id and that camera's current XmMotionParam, reports a frame size to the page's XmGlView,
 * drags the region's left edge and confirms. The expected region is worked out from the screen
 * size and the frame size. motionParams reads the region back from the camera through the same
 * info-manager call the app uses, settling until the callback has run.
 */
package com.pelrelio.activity.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.view.decoderView.XmGlView;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmRegionTest {

    private static final String PASSWORD = "secret1";
    /** The size of the stand-in camera's frame. */
    private static final int FRAME_WIDTH = 1920;
    private static final int FRAME_HEIGHT = 1080;

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /**
     * The region page, started with a camera and its movement parameters, draws the camera's
     * region over its picture; the left edge dragged to the middle and done: the camera keeps the
     * new region and reads it back.
     */
    @Test
    public void aRegionDrawnReachesTheCamera() {
        PlayerSystem.addAccount("eve@example.com", PASSWORD);
        Camera door = PlayerSystem.addCamera("eve@example.com", "Front door");
        PelrelioFlow.mainScreen("eve@example.com", PASSWORD);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmAreaSetShowActivity.class);
        intent.putExtra("device_camera_id", door.id);
        // The camera's current parameters are passed in as the page's starting point, so the
        // region it first shows is the camera's own.
        intent.putExtra("param", motionParams(door.id));
        Activity page = PelrelioFlow.open(intent);
        // The renderer tells the size of the frame it draws.
        XmGlView glView = (XmGlView) ((ViewGroup) page.findViewById(R.id.play_container)).getChildAt(0);
        // Until the renderer reports a frame size, the page has nothing to scale against; the done
        // button showing afterwards confirms the size arrived.
        glView.onGlRegionSize(FRAME_WIDTH, FRAME_HEIGHT);
        PelrelioFlow.settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_area_set_done).getVisibility());

        // area_set_next moves the page into its drag step.
        PelrelioFlow.click(page, R.id.area_set_next);
        int width = page.getWindowManager().getDefaultDisplay().getWidth();
        int height = page.getWindowManager().getDefaultDisplay().getHeight();
        View region = page.findViewById(R.id.dragView);
        // The drag starts 10 pixels in from the left at half height, on the region's left edge,
        // and moves right by half the screen width.
        AlarmSettingsTest.touch(region, MotionEvent.ACTION_DOWN, 10, height / 2);
        AlarmSettingsTest.touch(region, MotionEvent.ACTION_MOVE, 10 + width / 2, height / 2);
        AlarmSettingsTest.touch(region, MotionEvent.ACTION_UP, 10 + width / 2, height / 2);
        PelrelioFlow.click(page, R.id.btn_area_set_done);

        assertTrue(page.isFinishing());
        // 100001 is the result code the page is expected to set when done.
        assertEquals(100001, shadowOf(page).getResultCode());
        // Screen points scale to the frame by x / width * 1920 and y / height * 1080. On a
        // 480-pixel-wide screen, the dragged left edge at 10 + 240 = 250 maps to 250 / 480 * 1920
        // = 1000. The top, right and bottom edges are expected 10 pixels inside the screen's
        // edges, and the last two entries are the frame size itself.
        int[] expected = {
                (int) (((float) (10 + width / 2) / width) * FRAME_WIDTH), (int) ((10f / height) * FRAME_HEIGHT),
                (int) (((float) (width - 10) / width) * FRAME_WIDTH), (int) (((float) (height - 10) / height) * FRAME_HEIGHT),
                FRAME_WIDTH, FRAME_HEIGHT};
        assertArrayEquals(expected, motionParams(door.id).getRegion());
    }

    /** The camera's movement parameters, as the app asks for them. */
    private static XmMotionParam motionParams(int cameraId) {
        // A one-element array lets the anonymous listener hand out the value, since it can only
        // capture effectively final locals.
        XmMotionParam[] got = new XmMotionParam[1];
        XmSystemManager.getInstance().xmGetInfoManager(cameraId).xmGetMotionParams(new OnXmListener<XmMotionParam>() {
            @Override
            public void onSuc(XmMotionParam param) {
                got[0] = param;
            }

            @Override
            public void onErr(XmErrInfo err) {
                // An error fails the test at once and reports the camera's error code.
                throw new AssertionError("no movement parameters: " + err.errCode);
            }
        });
        PelrelioFlow.settle();
        // The callback runs during the settle; if it never ran, null is returned and the caller's
        // check fails on it.
        return got[0];
    }
}
