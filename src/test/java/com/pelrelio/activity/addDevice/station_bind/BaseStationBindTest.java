/*
 * Binds a battery camera through a base station the account already holds. A station record and a
 * waiting sub-device are set up before sign-in. The station picker opens directly, and rows are
 * clicked by position after layout. The bind page names the camera. Declining a further bind gives
 * result code 10, which must pass back down to the picker.
 */
package com.pelrelio.activity.addDevice.station_bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PairingDevice;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddFlow;
import com.pelrelio.activity.basestation.ActivitySubDeviceBind;
import com.pelrelio.activity.main.V2MainActivity;
import com.pw.app.ipcpro.component.bind2.BindFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a battery camera through a base station on the account.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseStationBindTest {

    private static final String ACCOUNT = "station@example.com";
    /**
     * The waiting sub-device and the final record lookup share this value.
     */
    private static final String MAC = "A1B2C3D4E505";

    /** The station's waiting camera is bound through it, named, and the user declines binding another. */
    @Test
    public void batteryCameraIsBoundThroughTheStation() {
        PelrelioFlow.host();
        PlayerSystem.addAccount(ACCOUNT, "secret1");
        // The station's type comes from XmDevice.BASE_STATION; the picker lists it by the name
        // "Hub".
        Camera station = PlayerSystem.addCamera(ACCOUNT, "Hub").setDevPara("type=" + XmDevice.BASE_STATION);
        // Places a camera waiting under this station, for the station's camera list to show.
        PairingDevice.placeSubDevice(station, MAC);
        V2MainActivity main = PelrelioFlow.mainScreen(ACCOUNT, "secret1");
        // nothing in the app opens the station picker: it is opened with the arguments it reads (StationArgs)
        ActivityBindSelectBaseStation select = (ActivityBindSelectBaseStation) PelrelioFlow.open(new Intent(main, ActivityBindSelectBaseStation.class)
                .putExtra("deviceType", 0).putExtra("addMode", 0));
        RecyclerView stations = select.findViewById(R.id.vList);
        BindFlowTest.layout(stations);
        assertNotNull(PelrelioFlow.findText(stations, "Hub"));
        clickRow(stations, 0, R.id.vAll);

        ActivitySearchSubDevice search = (ActivitySearchSubDevice) PelrelioFlow.next();
        RecyclerView cameras = search.findViewById(R.id.vSubList);
        // The list fills as results arrive. layout() returns true so it can run inside the
        // condition, laying out rows only once items exist.
        AddFlow.await("the station's cameras", 10, () -> cameras.getAdapter().getItemCount() > 0 && layout(cameras));
        assertNotNull(PelrelioFlow.findText(cameras, search.getString(R.string.battery_bind_wait)));
        clickRow(cameras, 0, R.id.vAll);
        // peek doesn't take the start off the queue, so next() can still return the bind page
        // after the wait.
        AddFlow.await("bind screen", 10, () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        ActivitySubDeviceBind bind = (ActivitySubDeviceBind) PelrelioFlow.next();
        AddFlow.nameDevice(20, "Porch battery");
        Dialog next = AddFlow.awaitDialog(20, bind.getString(R.string.go_bind_next_battery));
        // Cancel declines binding another battery camera.
        AddFlow.tap(next, R.id.btn_dialog_cancel);
        assertEquals(10, shadowOf(bind).getResultCode());
        AddFlow.returnResult(search, bind);
        AddFlow.returnResult(select, search);
        // The picker must carry the same code as the bind page, passed up through the search page.
        assertEquals(10, shadowOf(select).getResultCode());
        Camera battery = PlayerSystem.cameraByUuid(MAC);
        assertEquals("Porch battery", battery.getName());
    }

    /**
     * Always true, so it can sit inside an await condition.
     */
    private static boolean layout(View view) {
        BindFlowTest.layout(view);
        return true;
    }

    /**
     * Layout first, or findViewHolderForAdapterPosition returns null. After the click, settle runs
     * the queued page start.
     */
    private static void clickRow(RecyclerView list, int position, int viewId) {
        BindFlowTest.layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        PelrelioFlow.settle();
    }
}
