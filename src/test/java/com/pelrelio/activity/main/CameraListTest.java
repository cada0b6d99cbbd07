package com.pelrelio.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    private static final String ACCOUNT = "alice@example.com";
    private static final String PASSWORD = "secret1";

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** After signing in, the device list shows the account's cameras by name, each with its online state. */
    @Test
    public void theAccountsCamerasAreListedWithTheirState() {
        PlayerSystem.addAccount(ACCOUNT, PASSWORD);
        PlayerSystem.addCamera(ACCOUNT, "Front door");
        Camera garden = PlayerSystem.addCamera(ACCOUNT, "Garden");
        garden.setOnline(false);

        V2MainActivity main = PelrelioFlow.mainScreen(ACCOUNT, PASSWORD);

        ListView list = main.findViewById(R.id.device_list);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals(main.getString(R.string.device_online), stateOf(list, "Front door"));
        assertEquals(main.getString(R.string.device_offline), stateOf(list, "Garden"));
    }

    /** The state shown on the row of the camera with this name. */
    static String stateOf(ListView list, String name) {
        View nameView = PelrelioFlow.findText(list, name);
        assertNotNull(name, nameView);
        View row = nameView;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.tv_dev_state)).getText().toString();
    }
}
