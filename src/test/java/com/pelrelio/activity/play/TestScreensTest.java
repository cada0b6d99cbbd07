package com.pelrelio.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaren.core.view.decoderView.XmGlView;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.fileplay.V2FilePlayActivity;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local file player and the play test screen, which nothing in the app starts: each runs when started. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    @Rule
    public final PlayFlow.Session session = new PlayFlow.Session();

    /** Started while signed in, the file player shows its picture and controls, and back closes it. */
    @Test
    public void theFilePlayerRunsWhenStarted() {
        V2MainActivity main = PelrelioFlow.mainScreen(PlayFlow.account, PlayFlow.PASSWORD);

        V2FilePlayActivity player = (V2FilePlayActivity) PelrelioFlow.open(new Intent(main, V2FilePlayActivity.class));

        assertFalse(player.isFinishing());
        assertTrue(((ViewGroup) player.findViewById(R.id.file_playcontainer)).getChildAt(0) instanceof XmGlView);
        player.findViewById(R.id.pause).performClick();
        player.findViewById(R.id.resume).performClick();
        player.findViewById(R.id.stop).performClick();
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /** The play test screen, started, shows its fields; clear empties its status line. */
    @Test
    public void thePlayTestScreenRunsWhenStarted() {
        V2MainActivity main = PelrelioFlow.mainScreen(PlayFlow.account, PlayFlow.PASSWORD);

        V2DevicePlayActivity2 screen = (V2DevicePlayActivity2) PelrelioFlow.open(new Intent(main, V2DevicePlayActivity2.class));
        TextView status = screen.findViewById(R.id.tv_show);
        status.setText("searching");
        screen.findViewById(R.id.clear).performClick();

        assertEquals("", status.getText().toString());
        assertFalse(screen.isFinishing());
    }

    /** Next steps through the account's cameras, filling in the name of each. */
    @Test
    public void nextShowsTheAccountsCameras() {
        PlayFlow.camera("Porch");
        V2MainActivity main = PelrelioFlow.mainScreen(PlayFlow.account, PlayFlow.PASSWORD);

        V2DevicePlayActivity2 screen = (V2DevicePlayActivity2) PelrelioFlow.open(new Intent(main, V2DevicePlayActivity2.class));
        screen.findViewById(R.id.next).performClick();

        assertEquals("Porch", ((TextView) screen.findViewById(R.id.ip)).getText().toString());
    }
}
