/*
 * Tests the live view's panorama flow. It goes from the size page to the shot page, where the
 * camera turns and takes pictures, and then to the joined panorama with its button back to live
 * view. sizePage gives the camera the 360 union feature and registers disk stats first. The tests
 * then read the camera's recorded PTZ moves, the picture files the flow leaves, and the shown
 * bitmap. In the second test the camera goes offline before any shot is taken, so the flow ends
 * with an error dialog and no moves.
 */
package com.pelrelio.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.sys.Camera;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.photo.GotoUnionActivity;
import com.pelrelio.activity.photo.ShowUnionPicActivity;
import com.pelrelio.activity.photo.V2ShakeMashineActivity;
import com.pelrelio.myutil.storage.StoragePathUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PanoramaTest {

    @Rule
    public final PlayFlow.Session session = new PlayFlow.Session();

    /** Opens the panorama's size page from the camera's live view, the phone (the host) having room for the pictures. */
    private static GotoUnionActivity sizePage(Camera camera) {
        // Registers statfs figures for "/" so the free-space check finds room for the pictures.
        ShadowStatFs.registerStats("/", 262144, 262144, 262144);
        // Without this feature the live view shows no btn_union360.
        camera.addFeature(XmFeatureAction.Feature_360union);
        V2DevicePlayActivity play = PlayFlow.liveView(camera.getName());
        play.findViewById(R.id.btn_union360).performClick();
        PelrelioFlow.settle();
        return (GotoUnionActivity) PelrelioFlow.next();
    }

    /**
     * The live view's panorama button: the user picks the large size, the camera turns through its
     * points taking a picture at each, the pictures are joined into the panorama shown, and its live
     * button opens the camera's live view again.
     */
    @Test
    public void theCameraTurnsAndItsPicturesAreJoinedIntoThePanorama() {
        Camera camera = PlayFlow.camera("Garden");
        GotoUnionActivity sizes = sizePage(camera);
        sizes.findViewById(R.id.btn_large).performClick();
        PelrelioFlow.click(sizes, R.id.btn_finish);
        V2ShakeMashineActivity shots = (V2ShakeMashineActivity) PelrelioFlow.next();
        // The shot page closes itself once its pictures are taken and joined, so the test settles
        // until it finishes.
        PelrelioFlow.settleUntil(shots::isFinishing);
        ShowUnionPicActivity panorama = (ShowUnionPicActivity) PelrelioFlow.next();

        // Reading index 15 also requires that at least sixteen moves were recorded.
        assertEquals(340, camera.media.ptzMoves.get(15).getX());
        assertTrue(new File(StoragePathUtil.getCameraPicPath(PlayFlow.username(), camera.id), camera.id + ".jpg").isFile());
        assertTrue(new File(StoragePathUtil.getPtzPicDir(PlayFlow.username()), camera.id + "ptz.jpg").isFile());
        ImageView picture = panorama.findViewById(R.id.problem_pic);
        // The joined bitmap's width is given as 15 × 320 pixels.
        assertEquals(15 * 320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // shown at the page's height, to be dragged across (fitted to its width it is a thin strip)
        RectF drawn = new RectF(picture.getDrawable().getBounds());
        // The drawable's bounds are mapped through the image matrix to the size drawn on screen;
        // its height matches the view's height within one pixel.
        picture.getImageMatrix().mapRect(drawn);
        assertEquals(picture.getHeight(), drawn.height(), 1);

        PelrelioFlow.click(panorama, R.id.goto_play);
        V2DevicePlayActivity live = PlayFlow.opened((V2DevicePlayActivity) PelrelioFlow.next());
        // The live button hands the camera back as the "ID" extra, and 0 is the default when the
        // extra is absent.
        assertEquals(camera.id, live.getIntent().getIntExtra("ID", 0));
        assertTrue(camera.media.live);
        assertEquals("Garden", ((TextView) live.findViewById(R.id.tv_bar_title)).getText().toString());
    }

    /**
     * A camera that stops answering before its pictures are taken: after trying again the page says
     * the panorama could not be made and offers to go on or stop; stopping closes it, nothing turned.
     */
    @Test
    public void aCameraThatDoesNotAnswerEndsThePanorama() {
        Camera camera = PlayFlow.camera("Garden");
        GotoUnionActivity sizes = sizePage(camera);
        // The camera goes offline after the size page is open but before Finish, so it drops
        // before any picture is taken.
        camera.setOnline(false);
        PelrelioFlow.click(sizes, R.id.btn_finish);
        V2ShakeMashineActivity shots = (V2ShakeMashineActivity) PelrelioFlow.next();
        String notMade = shots.getString(R.string.joint_pic_progress_err);
        // Waits for a dialog that contains the joint_pic_progress_err text, which appears only
        // after the page has tried again.
        PelrelioFlow.settleUntil(() -> PelrelioFlow.dialogShown()
                && PelrelioFlow.findText(PelrelioFlow.dialog().getWindow().getDecorView(), notMade) != null);

        // The dialog button is tapped by its text; try_at_next_time is the stop choice.
        PelrelioFlow.tapInDialog(shots.getString(R.string.try_at_next_time));
        assertTrue(shots.isFinishing());
        // With no moves recorded and no picture file left, the camera never turned and nothing was
        // saved.
        assertTrue(camera.media.ptzMoves.isEmpty());
        assertFalse(new File(StoragePathUtil.getCameraPicPath(PlayFlow.username(), camera.id), camera.id + ".jpg").exists());
    }
}
