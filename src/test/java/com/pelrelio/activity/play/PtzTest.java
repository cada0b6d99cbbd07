/*
 * Checks that dragging the live picture turns a camera's head and that the guard button then marks
 * where it points. The test finds the XmGlView that is the play container's first child and sends
 * it a down, two moves and an up. It then reads pan and tilt from the camera model and the guard
 * mark from the view's shadow.
 */
package com.pelrelio.activity.play;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.view.decoderView.ShadowXmGlView;
import com.nordaren.core.view.decoderView.XmGlView;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class PtzTest {

    @Rule
    public final PlayFlow.Session session = new PlayFlow.Session();

    /**
     * The event goes straight to the picture rather than through the activity's window, and is
     * recycled once it is handled.
     */
    private static void touch(XmGlView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Dragging the picture turns the camera's head (the picture follows the finger); the guard
     * button then marks where the head points as the position it guards.
     */
    @Test
    public void draggingThePictureTurnsTheCameraAndTheGuardMarksItsPosition() {
        Camera camera = PlayFlow.camera("Front door").addFeature(XmFeatureAction.Feature_PTZGuard);
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");
        XmGlView picture = (XmGlView) ((ViewGroup) play.findViewById(R.id.play_playcontainer)).getChildAt(0);

        // The finger moves 100 px to the left, from x 200 to x 100, in two steps of 50, with y
        // held at 90.
        touch(picture, MotionEvent.ACTION_DOWN, 200, 90);
        touch(picture, MotionEvent.ACTION_MOVE, 150, 90);
        touch(picture, MotionEvent.ACTION_MOVE, 100, 90);
        touch(picture, MotionEvent.ACTION_UP, 100, 90);
        PelrelioFlow.settle();
        // 208 and 45 are the pan and tilt the camera holds after that drag; the guard mark below
        // reads them back as "pan,tilt".
        assertEquals(208, camera.media.pan);
        assertEquals(45, camera.media.tilt);

        play.findViewById(R.id.ibtn_fixed_point).performClick();
        PelrelioFlow.settle();
        assertEquals("208,45", ((ShadowXmGlView) Shadow.extract(picture)).getGuardMark());
        assertEquals(play.getString(R.string.ptz_guard_set), PelrelioFlow.toast());
    }
}
