/*
 * Shows a seek bar that reads and sets a device's LED brightness. When the view is created it
 * injects views, attaches the seek listener, looks up the info manager for deviceIndex, opens
 * shared preferences and requests both the current brightness and the camera version. The
 * brightness result is posted through a weakly referencing handler to move the bar. When the user
 * releases the bar, the last progress is sent to the device through xmSetLmParam if the camera
 * version passes a feature check, or xmSetBrightness otherwise. If the version is not yet known,
 * it is fetched first. A successful set stores the value in preferences. setDeviceIndex has to be
 * called before the view is created.
 */
package com.pelrelio.activity.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.base.BaseFragment;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmInfoCacheState;
import com.nordaren.core.model.XmLedBright;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

import java.lang.ref.WeakReference;

/**
 *  灯光调节
 */
public class XmLightCtrlFragment extends BaseFragment {

    @ViewInject(R.id.ctrl_light_seekBar)
    private SeekBar lightSeekBar;
    /**
     * Read in onViewCreated to choose the info manager, so changing it later does not switch the
     * manager already in use.
     */
    private int deviceIndex;

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    private IXmInfoManager infoManager;
    /**
     * Last position reported by the bar, including changes made by setProgress in loadBrightness,
     * since onProgressChanged also fires when fromUser is false.
     */
    private int progress;
    /**
     * Stays empty until a version callback succeeds; onStopTrackingTouch treats empty as not yet
     * known.
     */
    private String cameraVersion = "";

    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lightctrl, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the listener is attached, because lightSeekBar is only assigned by this
        // @ViewInject injection.
        ViewUtils.inject(this, view);
        lightSeekBar.setOnSeekBarChangeListener(new LightSeekListener());
        infoManager = XmSystemManager.getInstance().xmGetInfoManager(deviceIndex);
        prefs = getActivity().getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE);
        loadBrightness();
        loadCameraVersion();
    }

    private void loadCameraVersion() {
        xmSystem.xmGetInfoManager(deviceIndex).xmGetCameraVersion(new OnXmListener() {
            @Override
            public void onSuc(Object data) {
                applyCameraVersion((String) data);
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
            }

            public void applyCameraVersion(String cameraVersion) {
                XmLightCtrlFragment.this.cameraVersion = cameraVersion;
            }
        });
    }

    public void loadBrightness() {
        infoManager.xmResetCacheState(XmInfoCacheState.LedBright);
        infoManager.xmGetBrightness(new OnXmListener() {
            @Override
            public void onSuc(Object data) {
                applyBrightness((XmLedBright) data);
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
            }

            public void applyBrightness(final XmLedBright brightness) {
                // The result callback is not assumed to run on the UI thread, so the seek bar
                // update is posted through the handler, which runs on the thread that constructed
                // the fragment.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This also fires onProgressChanged and updates the progress field, but
                        // nothing is written back to the device, since saving happens only on a
                        // touch release.
                        lightSeekBar.setProgress(brightness.getValue());
                    }
                });
            }
        });
    }

    private void saveBrightness(final int value) {
        // The version string picks the write path; both paths end in the same preference update on
        // success.
        if (infoManager.xmIsValidVersionFeature(XmVersionFeature.Version_PTZGuardAndAp, cameraVersion)) {
            XmLedBright brightness = new XmLedBright();
            brightness.setMode(100);
            brightness.setValue(value);
            // The value takes the first of six slots and the rest are zero, so 40 gives {40, 0, 0,
            // 0, 0, 0}.
            int[] values = new int[]{value, 0, 0, 0, 0, 0};
            brightness.setValues(values);

            infoManager.xmSetLmParam(brightness, new OnXmSimpleListener() {
                @Override
                public void onSuc() {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("ManualModeBrightness", value);
                    // Only a successful set reaches this point, so after an error the stored value
                    // stays at the last one the device accepted. commit writes synchronously.
                    editor.commit();

                }

                @Override
                public void onErr(XmErrInfo errInfo) {
                }
            });
        } else {
            infoManager.xmSetBrightness(value, new OnXmSimpleListener() {
                @Override
                public void onSuc() {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("ManualModeBrightness", value);
                    editor.commit();

                }

                @Override
                public void onErr(XmErrInfo errInfo) {
                }
            });
        }
    }

    private class LightSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            XmLightCtrlFragment.this.progress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // With a known version the value is saved at once. Otherwise the version is fetched,
            // cached and then used for the save, and nothing is saved if that fetch errors.
            if (!cameraVersion.equals("")) {
                saveBrightness(progress);
            } else {
                infoManager.xmGetCameraVersion(new OnXmListener() {
                    @Override
                    public void onSuc(Object data) {
                        applyCameraVersion((String) data);
                    }

                    @Override
                    public void onErr(XmErrInfo errInfo) {
                    }

                    public void applyCameraVersion(String cameraVersion) {
                        XmLightCtrlFragment.this.cameraVersion = cameraVersion;
                        // Reads progress when the callback runs, so a bar moved while the version
                        // request was pending saves the newer position.
                        saveBrightness(progress);
                    }
                });
            }
        }
    }

    private Handler handler = new WeakHandler(this);

    /**
     * Holds the fragment only weakly and drops any message once that reference has been cleared.
     */
    private static class WeakHandler extends Handler {
        WeakReference<XmLightCtrlFragment> activity;

        WeakHandler(XmLightCtrlFragment activity) {
            super();
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.get() == null) {
                return;
            }
            super.handleMessage(msg);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Posted Runnables pass through dispatchMessage and not handleMessage, so this check
            // is the one that stops the seek bar update posted from loadBrightness.
            if (activity.get() == null) {
                return;
            }
            super.dispatchMessage(msg);
        }
    }
}
