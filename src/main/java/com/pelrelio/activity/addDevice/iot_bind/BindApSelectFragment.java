/*
 * Runs the add-device step where the user has to join the device's own Wi-Fi access point, and
 * moves on once the phone's current SSID is recognised as a device AP. onViewCreated binds the
 * views through BindApSelectViews and fills the tip with a label chosen from the host's type. It
 * also registers a ConnectivityReceiver and sets up a replayable guide video. Two paths detect the
 * join. onActivityResult calls checkApConnected, which advances the host with nextStep. The
 * receiver, on a Wi-Fi connectivity change to a device SSID, unregisters itself and starts
 * BindProcessActivity. The host activity is expected to implement both AddDeviceBindHost and
 * AddDeviceHost.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelrelio.R;
import com.pelrelio.activity.navigation.ActivityNavigator;
import com.pelrelio.activity.addDevice.AddDeviceBindHost;
import com.pelrelio.activity.addDevice.AddDeviceHost;
import com.pelrelio.activity.addDevice.util.WifiSsidChecker;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.myutil.network.ConnectivityWatcher;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.common.button.CommonButton;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.log.Logger;

/**
 * Select iot WiFi(ap)
 */
public class BindApSelectFragment extends BaseFragment {
    /**
     * Both host fields point at the same activity, cast in onAttach; if a cast throws, the
     * exception is only printed and the field stays null.
     */
    AddDeviceBindHost addDeviceHost;
    /**
     * Only used to read the current SSID; it is created in onViewCreated, so onResume and
     * checkApConnected depend on the view having been created first.
     */
    AppConfig wifiHelper;
    AddDeviceHost stepController;

    BindApSelectViews views;
    MediaController mediaController;

    /**
     * Registered in onViewCreated; it is removed either by itself in onReceive or in onDestroy.
     */
    ConnectivityReceiver connectivityReceiver;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.addDeviceHost = (AddDeviceBindHost) activity;
            this.stepController = (AddDeviceHost) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.iot_ap_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        views = new BindApSelectViews();
        views.bindViews(view);

        // setup title bar
        views.moreButton.setVisibility(View.INVISIBLE);
        views.titleText.setText(R.string.select_device_wifi);
        setupClickListeners();

        wifiHelper = new AppConfig(activity);

        // product name shown in the tip
        String ptyName = "";
        // When the host reports neither type, ptyName stays empty and the tip is formatted with an
        // empty label.
        if (addDeviceHost.isIpcType())   // QQ
        {
            ptyName = "QQ";
        } else if (addDeviceHost.isApType()) // PWIOT
        {
            ptyName = "PWIOT";
        }

        views.apSelectTip.setText(String.format(getResources().getString(R.string.iot_select_ap), ptyName));

        // check network connection change
        connectivityReceiver = new ConnectivityReceiver();
        ConnectivityWatcher.register(activity, connectivityReceiver);

        // set vedio display
        mediaController = new MediaController(getContext(), false);
        String vedio_path;
        // bundled reset-guide video in res/raw
        vedio_path = "android.resource://" + activity.getPackageName() + "/2131492866";

        Uri uri = Uri.parse(vedio_path);
        views.videoView.setVideoURI(uri);
        views.videoView.setMediaController(mediaController);
        // Seeking to 1 ms shows the first frame instead of a blank view before playback starts.
        views.videoView.seekTo(1);
        views.videoView.requestFocus();
        views.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // A timeout of 0 keeps the controller on screen until it is hidden explicitly.
                mediaController.show(0);
            }
        });

        views.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding to the first frame and showing the controls again lets the user replay
                // the guide.
                views.videoView.seekTo(1);
                mediaController.show(0);
            }
        });
    }

    private void setupClickListeners() {
        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepController.goBack();
            }
        });

        views.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user to the system Wi-Fi settings to pick the device AP; on return,
                // onActivityResult checks the SSID.
                ActivityNavigator.openWifiSettings(self);
                activity.animateIn();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver may already have unregistered itself in onReceive, and unregistering a
        // receiver that is not registered throws IllegalArgumentException, so the call is wrapped.
        try {
            activity.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from Wi-Fi settings, so the label always
        // shows the network the phone is on now.
        String ssid = wifiHelper.getCurrentSsid();
        views.ssidText.setText(ssid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("1234567", "onActivityResult:BindAp");
        checkApConnected();
    }

    /**
     * Advances only when WifiSsidChecker.isDeviceApSsid accepts the current SSID; otherwise the
     * user stays on this step.
     */
    public void checkApConnected() {
        String ssid = wifiHelper.getCurrentSsid();
        if (WifiSsidChecker.isDeviceApSsid(ssid)) {
            stepController.nextStep();
        }
    }

    /**
     * Holds the layout's view references, looked up once in bindViews right after inflation.
     */
    private static class BindApSelectViews {
        private RelativeLayout titleLayout;
        private ImageButton backButton;
        private ImageView titleIcon;
        private AutoFitTextView titleText;
        private ImageButton moreButton;
        private TextView apSelectTip;
        private TextView ssidText;
        private CommonButton selectButton;
        private VideoView videoView;

        public void bindViews(View root) {
            titleLayout = (RelativeLayout) root.findViewById(R.id.vTitleAll);
            backButton = (ImageButton) root.findViewById(R.id.btn_bar_back);
            titleIcon = (ImageView) root.findViewById(R.id.iv_title_icon);
            titleText = (AutoFitTextView) root.findViewById(R.id.tv_bar_title);
            moreButton = (ImageButton) root.findViewById(R.id.vMore);
            apSelectTip = (TextView) root.findViewById(R.id.tvApSelectTip);
            ssidText = (TextView) root.findViewById(R.id.vApSsid);
            selectButton = (CommonButton) root.findViewById(R.id.vSelect);
            videoView = (VideoView) root.findViewById(R.id.vVideoView);
        }
    }


    /**
     * Inner class, so it reads wifiHelper and activity from the enclosing fragment.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Only the Wi-Fi network's state is checked; a connectivity change on another
                // network type is ignored unless Wi-Fi is connected.
                NetworkInfo networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean isWiFi = networkInfo.isConnected();
                if (isWiFi) {
                    String ssid = wifiHelper.getCurrentSsid();
                    if(WifiSsidChecker.isDeviceApSsid(ssid)) {
                        // close receiver
                        context.unregisterReceiver(this);

                        try {
                            Intent iotIntent = new Intent(activity, BindProcessActivity.class);
                            // With CLEAR_TOP and SINGLE_TOP together, an existing
                            // BindProcessActivity in the task has the activities above it cleared
                            // and receives the intent, rather than a new instance being created.
                            iotIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            iotIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(iotIntent);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
