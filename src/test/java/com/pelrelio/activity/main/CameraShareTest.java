/*
 * Drives the camera-sharing screens end to end on Robolectric. Each test signs an owner in on the
 * main screen, opens the share screen from the Front door row of the device list, and adds or
 * removes sharees through the input and confirm dialogs. Each result is checked three ways: by the
 * toast the app shows, by the sharee map the PlayerSystem camera keeps, and by the rows and
 * empty-state view on screen. signIn must run first, because openShare reads the main field and
 * relies on the Front door row that signIn creates.
 */
package com.pelrelio.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.device.ShareDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraShareTest {

    /**
     * One password serves both accounts of a test; signIn registers the owner and the friend with
     * it, and the third test signs the friend in with it.
     */
    private static final String PASSWORD = "secret4";
    /** The stand-in's servers keep their accounts for the whole run: each test has accounts of its own. */
    private static int accounts;

    private String owner;
    private String friend;
    private Camera door;
    private V2MainActivity main;

    /** An owner with a camera, signed in by hand, and a friend with an account. */
    @Before
    public void signIn() {
        PelrelioFlow.host();
        // The pre-increment gives the first test suffix 1, the next test 2, and so on; the
        // friend's address reads the same counter without incrementing it, so owner and friend of
        // one test share a suffix.
        owner = "dave" + ++accounts + "@example.com";
        friend = "erin" + accounts + "@example.com";
        PlayerSystem.addAccount(owner, PASSWORD);
        PlayerSystem.addAccount(friend, PASSWORD);
        // Only the owner holds the camera; door is kept so the tests can read its sharees directly
        // from PlayerSystem, not only from the screen.
        door = PlayerSystem.addCamera(owner, "Front door");
        // Leaves main as the owner's main screen, which openShare and the logout step in the third
        // test rely on.
        main = PelrelioFlow.mainScreen(owner, PASSWORD);
    }

    /** The owner shares a camera with another account, sees it among the shared users and removes it again. */
    @Test
    public void sharingACameraWithAnotherAccountAndRemovingIt() {
        ShareDeviceActivity share = openShare();
        // Before any share the empty-state view is visible; the same check at the end shows that
        // removing the last sharee restores it.
        assertEquals(View.VISIBLE, share.findViewById(R.id.no_share_user).getVisibility());

        addSharee(share, friend);
        assertEquals(main.getString(R.string.reconnect_camera_suc), PelrelioFlow.toast());
        // Comparing the key set with a singleton also proves the friend was added once and that no
        // other entry appeared.
        assertEquals(Collections.singleton(friend), door.getSharees().keySet());
        ListView users = share.findViewById(R.id.listview_share_dev);
        // Row 0 is the only row, so its name field must show the friend's account.
        assertEquals(friend, ((TextView) users.getChildAt(0).findViewById(R.id.tv_share_user_name)).getText().toString());

        // Tapping the row raises a confirm dialog; the sharee is removed only after
        // btn_dialog_confirm is clicked.
        users.performItemClick(users.getChildAt(0), 0, 0);
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);
        assertTrue(door.getSharees().isEmpty());
        assertEquals(View.VISIBLE, share.findViewById(R.id.no_share_user).getVisibility());
    }

    /** An account the server doesn't know, the owner's own and one already shared with get the app's answers. */
    @Test
    public void sharingWithAnUnknownAccountOrYourselfIsRefused() {
        ShareDeviceActivity share = openShare();
        // The unknown account and the owner's own address each get a different message, and
        // neither may leave a sharee behind, which is checked after both.
        addSharee(share, "nobody@example.com");
        assertEquals(main.getString(R.string.shared_device_failed_no_user), PelrelioFlow.toast());
        addSharee(share, owner);
        assertEquals(main.getString(R.string.not_share_for_yourself), PelrelioFlow.toast());
        assertTrue(door.getSharees().isEmpty());

        addSharee(share, friend);
        // The second add of the same account must be refused with the already-exists message,
        // while the first add stays the only sharee.
        addSharee(share, friend);
        assertEquals(main.getString(R.string.safe_name_already_exist), PelrelioFlow.toast());
        assertEquals(Collections.singleton(friend), door.getSharees().keySet());
    }

    /** The friend sees the shared camera; deleting it ends the share, the owner keeps the camera. */
    @Test
    public void theFriendSeesTheSharedCameraAndCanLeaveTheShare() {
        addSharee(openShare(), friend);
        // Tab 3 holds the logout button; settle and then next move on to the screen the logout
        // starts, before the friend signs in.
        PelrelioFlow.openTab(main, 3);
        main.findViewById(R.id.btn_log_out).performClick();
        PelrelioFlow.settle();
        PelrelioFlow.next();

        V2MainActivity friendMain = (V2MainActivity) PelrelioFlow.signIn(friend, PASSWORD);
        ListView list = friendMain.findViewById(R.id.device_list);
        // The friend's list holds just the shared camera; row names are read with CameraListTest's
        // helpers.
        assertEquals(Arrays.asList("Front door"), CameraListTest.names(list));
        View row = CameraListTest.rowOf(list, "Front door");
        // A sharee gets no share control on the row, and the control's label text must not appear
        // anywhere in the row either.
        assertEquals(View.GONE, row.findViewById(R.id.dev_share).getVisibility());
        assertNull("the share control's word stays without it", PelrelioFlow.findText(row, main.getString(R.string.share)));

        // Deleting from the friend's side shows the end-of-share message instead of a plain
        // delete. Confirming empties the friend's list and the owner's sharee map, while the
        // camera itself still exists in PlayerSystem.
        row.findViewById(R.id.dev_delete).performClick();
        PelrelioFlow.settle();
        assertEquals(main.getString(R.string.present_camera_will_be_relieve_share),
                ((TextView) PelrelioFlow.dialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);
        assertEquals(Collections.emptyList(), CameraListTest.names(list));
        assertTrue(door.getSharees().isEmpty());
        assertTrue(PlayerSystem.camera(door.id) != null);
    }

    /**
     * Taps the share control on the Front door row of the owner's main screen and returns the
     * ShareDeviceActivity the tap started; settle runs first so the start has happened before next
     * reads it.
     */
    private ShareDeviceActivity openShare() {
        ListView list = main.findViewById(R.id.device_list);
        CameraListTest.rowOf(list, "Front door").findViewById(R.id.dev_share).performClick();
        PelrelioFlow.settle();
        return (ShareDeviceActivity) PelrelioFlow.next();
    }

    /** Taps "add", types the account into the dialog and confirms. */
    private static void addSharee(ShareDeviceActivity share, String account) {
        // rl_sharelayout opens the input dialog; settle is needed so PelrelioFlow.dialog finds
        // that dialog before the text is set.
        share.findViewById(R.id.rl_sharelayout).performClick();
        PelrelioFlow.settle();
        ((EditText) PelrelioFlow.dialog().findViewById(R.id.et_dialog_input)).setText(account);
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);
    }
}
