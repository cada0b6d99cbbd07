/*
 * Lets the user pick a bindable base station while adding a device. onCreate reads StationArgs
 * from the intent extras, then cancelLoading takes the device list from the "TAG_DEV_MONITOR"
 * registry entry. It keeps base stations that report bindable and puts the empty fragment or the
 * list fragment into vFragContainer. The fragments call back through BaseStationListener. Adding a
 * station starts request kind 3 and closes this screen. Choosing one starts kind 4 with its camera
 * id and passes result 10 back up.
 */
package com.pelrelio.activity.addDevice.station_bind;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.BundleProvider;
import com.pelrelio.activity.launch.args.ActionRequest;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityBindSelectBaseStation extends BaseActivity implements BaseStationListener {
    ActivityBindSelectBaseStation.TitleViews titleViews;
    StationArgs stationArgs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bind_select_base_station);

        titleViews = new ActivityBindSelectBaseStation.TitleViews(getWindow().getDecorView());
        // The extras must be non-null, because readBundle reads them directly.
        stationArgs = new StationArgs(getIntent().getExtras());

        cancelLoading();
        setupListeners();
    }

    private void cancelLoading() {
        titleViews.titleText.setText(R.string.select_base_station);
        // With no monitor registered the method returns after setting the title, leaving the
        // fragment container empty.
        DeviceMonitor devMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        if (devMonitor == null) {
            return;
        }
        List<DeviceItem> deviceItemList = devMonitor.getDevices();
        // A null list is treated as empty, which selects the empty-station fragment below.
        deviceItemList = deviceItemList == null ? new ArrayList<DeviceItem>() : deviceItemList;
        ArrayList<DeviceItem> filterList = new ArrayList<DeviceItem>();
        for (DeviceItem item : deviceItemList) {
            boolean station = item.getDevice().isBaseStationDevice();
            // Only devices that are both base stations and bindable are offered.
            boolean online = item.isBindable();
            if(station && online) {
                filterList.add(item);
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (filterList.isEmpty()) {
            // 无基站
            transaction.replace(R.id.vFragContainer, FragmentBaseStationEmpty.newInstance());
        } else {
            // 显示已有的基站
            transaction.replace(R.id.vFragContainer,  FragmentBaseStationExist.newInstance(new FragmentBaseStationExist.BaseStationArgs(filterList)));
        }

        transaction.commit();
    }

    private void setupListeners() {
        titleViews.backButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
                animateOut();
            }
        });
    }

    @Override
    public void onAddBaseClicked() {

        // The kind 3 callback ignores the result. This activity finishes right after launching, so
        // it does not stay behind the new screen.
        ActionRequest request = new ActionRequest(3);
        ActivityLauncher.launchForResult(self,
                request,
                new ActivityResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {

                    }
                });
        finish();
    }

    @Override
    public void onStationSelected(DeviceItem baseStation) {
        // Result code 10 is passed up and closes this screen. Any other code leaves the list open
        // for another choice.
        ActionRequest request = new ActionRequest(baseStation.getDevice().getmCameraId(),4);
        ActivityLauncher.launchForResult(self,
                request,
                new ActivityResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == 10){
                            setResult(10);
                            finish();
                        }
                    }
                });
    }

    private static class TitleViews {

        private RelativeLayout titleBar;

        private ImageButton backButton;
        private AutoFitTextView titleText;

        private FrameLayout fragContainer;

        public TitleViews(View root) {
            titleBar = (RelativeLayout) root.findViewById(R.id.vTitle);

            backButton = (ImageButton) root.findViewById(R.id.vLeft);
            titleText = (AutoFitTextView) root.findViewById(R.id.vMiddle);

            fragContainer = (FrameLayout) root.findViewById(R.id.vFragContainer);
        }
    }

    /**
     * Bundle carrier for "deviceType" and "addMode". toBundle and readBundle use the same keys, so
     * a round trip keeps both values, and a missing key reads as 0.
     */
    public class StationArgs implements BundleProvider {
        public int deviceType;
        private int addMode;


        public StationArgs(Bundle args) {
            readBundle(args);
        }

        @Override
        public Bundle toBundle() {
            Bundle args = new Bundle();
            args.putInt("deviceType", deviceType);
            args.putInt("addMode", addMode);

            return args;
        }

        public void readBundle(Bundle args) {
            deviceType = args.getInt("deviceType");
            addMode = args.getInt("addMode");
        }


    }
}
