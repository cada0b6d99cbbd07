package com.pw.app.ipcpro.component.device.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void liveViewWithDefinitionMuteSnapshotAndRecord() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        PlayFlow.signInWithCamera();
        ActivityPlay play = PlayFlow.openLive();
        ShadowPwNativeApi.CameraMedia camera = ShadowPwNativeApi.media(PlayFlow.CAMERA);
        assertTrue(play.getSupportFragmentManager().findFragmentByTag("extra") instanceof FragmentRealPlayHalf);
        assertEquals(1, camera.playing);
        assertTrue(PlayFlow.texts(play).contains("Door|" + play.getString(R.string.str_live)));

        AppFlow.click(play, R.id.vSwitchVoice);
        assertFalse(camera.audio);

        AppFlow.click(play, R.id.vDefinitionLayout);
        DialogFragment dialog = null;
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogVideoDefinitionSelect) {
                dialog = (DialogFragment) f;
            }
        }
        PlayFlow.clickRow((RecyclerView) dialog.getView().findViewById(R.id.vList), 1, R.id.vAll);
        assertEquals(2, camera.definition);

        AppFlow.click(play, R.id.vCapture);
        assertEquals(play.getString(R.string.str_success), PlayFlow.lastToast());
        AppFlow.click(play, R.id.vRecord);
        AppFlow.click(play, R.id.vRecord);
        assertEquals(play.getString(R.string.str_success), PlayFlow.lastToast());
        System.out.println("TEXT " + PlayFlow.texts(play));
    }
}
