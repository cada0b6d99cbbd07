/*
 * Follows one alarm from its record to its picture and then on to playback. Each test raises a
 * single alarm, reaches its records through AlarmPagesTest.openToday, taps the first record and
 * waits for the picture page. The first test checks the decrypted picture both on disk and on
 * screen, then follows the play button through a confirm dialog to V2DevicePlayActivity. The
 * second test deletes the picture and checks both the file and the page's result code. Both tests
 * find the picture's file by the alarm's record id under StoragePathUtil.getAlarmPicDir.
 */
package com.pelrelio.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.activity.play.V2DevicePlayActivity;
import com.pelrelio.myutil.storage.StoragePathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmPictureTest {

    private static final String PASSWORD = "secret1";

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /**
     * An alarm's record opens its picture: downloaded from the camera, decrypted with the owner's
     * key and shown; its play button finds the alarm's clip on the camera and goes on to the
     * camera's player, which plays the clip back.
     */
    @Test
    public void anAlarmsPictureIsShownAndLeadsToItsClip() throws Exception {
        PlayerSystem.addAccount("dan@example.com", PASSWORD);
        Camera door = PlayerSystem.addCamera("dan@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("dan@example.com", PASSWORD);
        // The returned XmAlarm is kept because its record id names the picture's file below.
        XmAlarm alarm = door.raiseAlarm(1);
        PelrelioFlow.settle();

        Activity records = AlarmPagesTest.openToday(main);
        ListView alarms = records.findViewById(R.id.lv_alarm_info_device_list);
        // Position 0 is the only record, since just one alarm was raised.
        alarms.performItemClick(alarms.getChildAt(0), 0, 0);
        PelrelioFlow.settle();
        Activity picture = PelrelioFlow.next();
        assertTrue(picture instanceof V2DownPicActivity);
        // A second settle after next lets the page finish its work on the picture before the file
        // is read.
        PelrelioFlow.settle();

        File file = new File(StoragePathUtil.getAlarmPicDir(), alarm.getmRecordId() + ".jpg");
        // Decoding the saved file with BitmapFactory shows the bytes on disk are already a plain
        // image, 64 pixels wide as the test expects.
        Bitmap decrypted = BitmapFactory.decodeFile(file.getPath());
        assertEquals(64, decrypted.getWidth());
        ViewGroup shown = picture.findViewById(R.id.fm_playJpg);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // shownPicture picks the child that holds the bitmap, since the container has other
        // children too.
        ImageView pictureView = shownPicture(shown);
        assertEquals(64, ((BitmapDrawable) pictureView.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, pictureView.getVisibility());
        assertEquals(View.VISIBLE, picture.findViewById(R.id.ll_share_and_delete).getVisibility());

        picture.findViewById(R.id.btn_play).performClick();
        PelrelioFlow.settle();
        // The play button opens a dialog, and the dialog must be confirmed before the player is
        // started.
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);
        // The start is read from the application's shadow rather than from the picture page's.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(V2DevicePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(door.id, play.getIntExtra("ID", 0));
        // A missing extra would read as the default 0 or false and fail these checks.
        assertTrue(play.getBooleanExtra("NeedPlayBack", false));

        // the player's timeline finds the clip on the camera's card and plays it back
        V2DevicePlayActivity page = (V2DevicePlayActivity) PelrelioFlow.open(play);
        // Settles repeatedly until the camera's media reports a playback, rather than trusting a
        // single settle.
        PelrelioFlow.settleUntil(() -> door.media.playback != null);
        assertEquals(page.getString(R.string.playback), ((TextView) page.findViewById(R.id.tv_play_mode)).getText().toString());
    }

    /** Deleting an alarm's picture on its page removes the picture's file from the phone. */
    @Test
    public void deletingAnAlarmsPictureRemovesItsFile() {
        PlayerSystem.addAccount("eve@example.com", PASSWORD);
        Camera door = PlayerSystem.addCamera("eve@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("eve@example.com", PASSWORD);
        XmAlarm alarm = door.raiseAlarm(1);
        PelrelioFlow.settle();
        ListView alarms = AlarmPagesTest.openToday(main).findViewById(R.id.lv_alarm_info_device_list);
        alarms.performItemClick(alarms.getChildAt(0), 0, 0);
        PelrelioFlow.settle();
        Activity picture = PelrelioFlow.next();
        PelrelioFlow.settle();
        File file = new File(StoragePathUtil.getAlarmPicDir(), alarm.getmRecordId() + ".jpg");
        // The file must exist first; otherwise the later exists check would pass without any
        // deletion.
        assertTrue(file.isFile());

        PelrelioFlow.click(picture, R.id.imgbtn_delete);
        // The delete waits on the confirm dialog, and only after it is the file gone.
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);
        assertFalse(file.exists());
        // 101 is the result code the page is expected to set after a delete, for its caller to
        // read.
        assertEquals(101, shadowOf(picture).getResultCode());
    }

    /** The page's image view that was given the picture. */
    private static ImageView shownPicture(ViewGroup container) {
        // Scans the direct children only. An ImageButton is skipped because it is also an
        // ImageView, and the drawable must be a BitmapDrawable so that views without a bitmap are
        // passed over.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ImageView && !(container.getChildAt(i) instanceof ImageButton)
                    && ((ImageView) container.getChildAt(i)).getDrawable() instanceof BitmapDrawable) {
                return (ImageView) container.getChildAt(i);
            }
        }
        // Reached when no child qualifies; the test fails here with a message instead of on a null
        // later.
        throw new AssertionError("no picture shown");
    }
}
