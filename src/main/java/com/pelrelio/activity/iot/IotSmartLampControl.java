/*
 * Reads the lamp's full state once in the background, then shows one of four pages, each a
 * fragment built from that state. The pages call back through LampControlHost. The send methods
 * build a request carrying the camera id and only the changed values. The applied methods copy
 * those values into lampState and set its mode, so lampState stays the one record that pages and
 * the switch view are built from. Taps are ignored until the read fills lampState. The settings
 * screen can rename the lamp, which changes the bar title and the name handed back on exit.
 */
package com.pelrelio.activity.iot;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.DeviceArgs;
import com.pelrelio.activity.launch.args.SocketArgs;
import com.pelrelio.activity.launch.result.NameResult;
import com.pelrelio.activity.launch.result.ResultCode;
import com.pelrelio.base.BaseActivity;
import com.nordaren.core.model.XmIotControlModel;
import com.nordaren.utils.ToastUtil;

/**
 * Control screen of a smart lamp (IoT type 3). Its pages switch the lamp on and off and set its
 * white light, its colour or the colours it cycles through; opening one of the last three puts the
 * lamp in that mode with the page's values. It answers the device list with the lamp's name, or
 * with RESULT_LAMP_DELETE once the lamp was deleted in its settings.
 */
public class IotSmartLampControl extends BaseActivity implements LampControlHost {
    /**
     * These are page indices and also the slots in pages and tabs. White, colour and colour-run
     * follow each other so that PAGE_WHITE plus the lamp's mode picks one of them.
     */
    static final int PAGE_SWITCH = 0;
    static final int PAGE_WHITE = 1;
    static final int PAGE_COLOR = 2;
    static final int PAGE_COLOR_RUN = 3;

    /**
     * Read from the launch extras in onCreate; its name changes when the lamp is renamed in
     * settings.
     */
    SocketArgs args;
    /** The lamp's state as last read or set; null until the first read is done. */
    XmIotControlModel lampState;
    /**
     * Holds the pages made so far, by index; a slot stays null until that page is first shown.
     */
    private final Fragment[] pages = new Fragment[4];
    private final TextView[] tabs = new TextView[4];
    /**
     * Stays -1 until the first page is shown, so showPage has nothing to hide the first time.
     */
    private int currentPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_smart_lamp_control);
        args = new SocketArgs();
        args.readFrom(getIntent().getExtras());
        // A camera id of 0 means the extras named no lamp, so the screen closes before any view is
        // bound.
        if (args.cameraId == 0) {
            finish();
            return;
        }
        setBarTitle(args.name);
        bindClickById(R.id.vMore);
        tabs[PAGE_SWITCH] = (TextView) bindClickById(R.id.vTabSwitch);
        tabs[PAGE_WHITE] = (TextView) bindClickById(R.id.vTabWhite);
        tabs[PAGE_COLOR] = (TextView) bindClickById(R.id.vTabColor);
        tabs[PAGE_COLOR_RUN] = (TextView) bindClickById(R.id.vTabColorRun);
        // The tabs do nothing until this read returns, because onPageAction drops taps while
        // lampState is null.
        queryLampState();
    }

    @Override
    protected void onPageAction(int viewId) {
        // Back must work while the state is still loading, so it is checked before the null test.
        if (viewId == R.id.btn_bar_back) {
            onBackPressed();
            return;
        }
        // Nothing can be set before the lamp's state is known.
        if (lampState == null) {
            return;
        }
        if (viewId == R.id.vMore) {
            openSettings();
        } else {
            // Each tab's view id is matched against the tapped id, and the tab's index is the page
            // it opens.
            for (int page = 0; page < tabs.length; page++) {
                if (tabs[page].getId() == viewId) {
                    showPage(page);
                }
            }
        }
    }

    /** The name goes back to the device list, which shows it. */
    @Override
    public void onBackPressed() {
        NameResult result = new NameResult();
        result.name = args.name;
        // RESULT_DEFAULT carries the name, which may have changed in settings; super.onBackPressed
        // then closes the screen.
        setResult(ActivityLauncher.resultCodeOf(ResultCode.RESULT_DEFAULT), new Intent().putExtras(result.toBundle()));
        super.onBackPressed();
    }

    /**
     * Every request starts from the camera id alone, and callers fill in only the fields they
     * change.
     */
    private XmIotControlModel newRequest() {
        XmIotControlModel model = new XmIotControlModel();
        model.cameraId = args.cameraId;
        return model;
    }

    /** Reads the lamp's state; without it there is nothing to control, so the screen closes. */
    private void queryLampState() {
        new AsyncTask<Void, Void, XmIotControlModel>() {
            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected XmIotControlModel doInBackground(Void... params) {
                // Runs off the UI thread; a null return means the read failed.
                return xmSystem.xmIotGetAllConfig(newRequest());
            }

            @Override
            protected void onPostExecute(XmIotControlModel state) {
                dismissLoadingDialog();
                // The screen may have closed while the read ran, and its views and fragments must
                // not be touched then.
                if (isPageDestroyed()) {
                    return;
                }
                // Every later step dereferences lampState, so a failed read ends the screen.
                if (state == null) {
                    ToastUtil.show(getDialogContext(), R.string.iot_get_fail);
                    finish();
                    return;
                }
                lampState = state;
                // A lamp that is on opens on the page of what it shows, one that is off on the switch.
                showPage(state.openState == 1 ? PAGE_WHITE + state.mode : PAGE_SWITCH);
            }
        }.execute();
    }

    /**
     * A page is made the first time it is opened and hidden, not dropped, when another is opened;
     * showing it again sends its values again.
     */
    private void showPage(int page) {
        // Tapping the tab already shown changes nothing and does not resend its values.
        if (page == currentPage) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only a page that was shown before is hidden, and hiding keeps its fragment and state.
        if (currentPage >= 0) {
            transaction.hide(pages[currentPage]);
        }
        if (pages[page] == null) {
            pages[page] = createPage(page);
            transaction.add(R.id.vLampContainer, pages[page]);
        } else {
            transaction.show(pages[page]);
        }
        transaction.commit();
        // Runs the commit at once so a newly added page's view exists before refreshSwitchPage
        // looks for it below.
        getSupportFragmentManager().executePendingTransactions();
        currentPage = page;
        // Only the tab of the shown page is marked as selected.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == page);
        }
        // Runs on every page change so the switch page shows the current on/off state whenever it
        // comes back.
        refreshSwitchPage();
    }

    private Fragment createPage(int page) {
        // The page of what the lamp shows now starts with the lamp's values and does not send them again.
        boolean current = lampState.openState == 1 && page == PAGE_WHITE + lampState.mode;
        // Each page gets the matching part of lampState. Any other index, including PAGE_SWITCH,
        // makes the switch page.
        switch (page) {
            case PAGE_WHITE:
                return IotLampBrightFragment.newInstance(
                        new IotLampBrightFragment.BrightParams(lampState.brightness, lampState.colorTemperature), current);
            case PAGE_COLOR:
                return IotLampColorControlFragment.newInstance(
                        new IotLampColorControlFragment.HsvArgs(lampState.color), current);
            case PAGE_COLOR_RUN:
                return IotLampColorAutoChangeFragment.newInstance(
                        new IotLampColorAutoChangeFragment.ColorsArgs(lampState.runColors), current);
            default:
                return IotLampSwitchFragment.newInstance();
        }
    }

    /** The switch page shows the lamp lit or dark, with its state in words. */
    private void refreshSwitchPage() {
        // The switch page may not be made yet, or its view may not be created yet; in either case
        // there is nothing to refresh.
        View view = pages[PAGE_SWITCH] == null ? null : pages[PAGE_SWITCH].getView();
        if (view == null) {
            return;
        }
        boolean on = lampState.openState == 1;
        ((TextView) view.findViewById(R.id.tvSwitch)).setText(on ? R.string.alarm_switch_on : R.string.alarm_switch_off);
        view.findViewById(R.id.vHalo).setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.vLamp).setBackgroundResource(on ? R.drawable.iot_lighton : R.drawable.iot_lightoff);
    }

    private void openSettings() {
        // 3 is the IoT type of a lamp, and the device version comes from the state read at start.
        DeviceArgs deviceArgs = new DeviceArgs(args.cameraId, 3, lampState.deviceVersion, args.name, args.defaultName);
        ActivityLauncher.startIotSetting(this, deviceArgs, new IotSettingActivity.ResultCallback(this) {
            @Override
            protected void onRenamed(String name) {
                // Keeping the new name in args makes onBackPressed return it.
                args.name = name;
                setBarTitle(args.name);
            }
        });
    }

    @Override
    public void onSwitchClicked() {
        final XmIotControlModel request = newRequest();
        // Asks for the opposite of the known state: 1 becomes 0, and any other value becomes 1.
        request.openState = lampState.openState == 1 ? 0 : 1;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return xmSystem.xmIotSetOpenState(request);
            }

            @Override
            protected void onPostExecute(Boolean done) {
                dismissLoadingDialog();
                // lampState changes only after the lamp confirms, so a failed request leaves the
                // switch page as it was.
                if (done) {
                    lampState.openState = request.openState;
                    refreshSwitchPage();
                } else {
                    ToastUtil.show(self, R.string.set_fail);
                }
            }
        }.execute();
    }

    @Override
    public boolean sendBrightness(int temperature, int brightness) {
        XmIotControlModel request = newRequest();
        request.colorTemperature = temperature;
        request.brightness = brightness;
        return xmSystem.xmIotSetColorTemperatureInKelvin(request)
                && xmSystem.xmIotSetColorTemperatureBrightness(request);
    }

    @Override
    public void onBrightnessApplied(int temperature, int brightness) {
        // Setting the mode makes a later createPage call treat the white page as current while the
        // lamp is on.
        lampState.colorTemperature = temperature;
        lampState.brightness = brightness;
        lampState.mode = XmIotControlModel.MODE_WHITE;
    }

    @Override
    public boolean sendColor(float[] hsv) {
        XmIotControlModel request = newRequest();
        request.color = hsv;
        return xmSystem.xmIotSetDeviceColor(request);
    }

    @Override
    public void onColorApplied(float[] hsv) {
        lampState.color = hsv;
        lampState.mode = XmIotControlModel.MODE_COLOR;
    }

    @Override
    public boolean sendAutoChangeColors(float[][] colors) {
        XmIotControlModel request = newRequest();
        request.runColors = colors;
        return xmSystem.xmIotSetColorRun(request);
    }

    @Override
    public void onAutoChangeColorsApplied(float[][] colors) {
        lampState.runColors = colors;
        lampState.mode = XmIotControlModel.MODE_COLOR_RUN;
    }
}
