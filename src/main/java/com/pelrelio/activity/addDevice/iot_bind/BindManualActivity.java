/*
 * Hosts a two-tab screen for manually binding a device, where tab 0 and tab 1 each show a
 * BindManualFragment built from the launch extras. onCreate reads the starting mode from
 * ActionRequest and calls refreshMode, which sets the title, highlights the matching tab and swaps
 * in the fragment. Tab clicks do the same without touching the title. The field mode holds the
 * index last passed to showFragment, and registerAlarmReceiver reads it to flip to the other tab.
 * A logout listener is registered in onCreate and removed in onDestroy, and a logout event backs
 * out of the screen.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.args.ActionRequest;
import com.pelrelio.activity.launch.args.AddDeviceExtras;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.ClickWrapper;
import com.nordaren.core.event.XmSysEvent;

public class BindManualActivity extends BaseActivity implements BindManualHost {
    TitleViews views;
    ActionRequest params;
    int tabIndex = 0;
    int mode;
    /**
     * On logout the back action is posted through handler rather than run inside the listener
     * callback.
     */
    private XmSysEvent.LogoutListener logoutListener = new XmSysEvent.LogoutListener() {
        @Override
        public void onLogout(String xid, String psd) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_bind_manual);
        AppLog.log("===BindManualActivity===");
        // Views are looked up from the decor view, so setContentView must run first or every field
        // in TitleViews is null.
        views = new TitleViews(getWindow().getDecorView());
        params = new ActionRequest(getIntent().getExtras());

        findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_mode).setVisibility(View.GONE);

        views.rightButton.setVisibility(View.INVISIBLE);
        views.tab0.setText(R.string.iot_smart_mode);
        views.tab1.setText(R.string.iot_ap_mode);
        // Must be matched by the unregister call in onDestroy, since the listener holds a
        // reference to this activity.
        xmSystem.xmGetSysEventDistributor().registerOnLogoutedListener(logoutListener);
        // Any value other than 0 gives the AP title. Only 0 or 1 highlights a tab and passes the
        // index on in the fragment extras; other values get an empty AddDeviceExtras.
        mode = params.getBindMode();
        refreshMode(mode);
    }

    private void refreshMode(int mode) {
        if (mode == 0) {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.add_wifi);//设置就是智能模式
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.iot_ap_mode);
        }
        updateTabs(mode);
        showFragment(mode);
    }

    @Override
    protected void onIdle() {
        super.onIdle();
        // Click listeners are set here, not in onCreate, so the back arrow and tabs do nothing
        // until onIdle runs.
        views.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        views.tab0.setOnClickListener(new ClickWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabs(0);
                showFragment(0);
            }
        }));
        views.tab1.setOnClickListener(new ClickWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabs(1);
                showFragment(1);
            }
        }));
    }

    /**
     * The selected tab gets primary-colored text on white, and the other gets white text with its
     * background cleared; an index other than 0 or 1 changes neither.
     */
    public void updateTabs(int tabIndex) {
        Resources rs = getResources();
        switch (tabIndex) {
            case 0:
                views.tab0.setTextColor(rs.getColor(R.color.color_primary));
                views.tab0.setBackgroundColor(rs.getColor(R.color.color_white));
                views.tab1.setTextColor(rs.getColor(R.color.color_white));
                views.tab1.setBackground(null);
                break;
            case 1:
                views.tab0.setTextColor(rs.getColor(R.color.color_white));
                views.tab0.setBackground(null);
                views.tab1.setTextColor(rs.getColor(R.color.color_primary));
                views.tab1.setBackgroundColor(rs.getColor(R.color.color_white));
                break;
        }
    }

    /**
     * Each call commits a new fragment into vFragContainer with a slide animation, so switching
     * tabs does not keep the previous fragment's state.
     */
    public void showFragment(int tabIndex) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.anim_slide_in_from_right, R.anim.anim_slide_out_to_left);
        AddDeviceExtras extras;
        switch (tabIndex){
            case 0:
                extras = new AddDeviceExtras(params.eCameraType,params.iotType,0);
                break;
            case 1:
                extras = new AddDeviceExtras(params.eCameraType,params.iotType,1);
                break;
            default:
                extras = new AddDeviceExtras();
                break;
        }
        // Set before the commit so that registerAlarmReceiver flips relative to the tab now on
        // screen, including after tab clicks.
        mode = tabIndex;
        BindManualFragment f= BindManualFragment.newInstance(extras);
        ft.replace(R.id.vFragContainer,f );
        ft.commit();
    }

    /**
     * Called by the fragment when a bind attempt returns result 3, to switch to the other bind
     * mode. The field mode follows the shown tab, so only one branch runs per call.
     */
    @Override
    public void registerAlarmReceiver() {// 切换到另一种绑定模式
        // Example: with mode 0, refreshMode(1) retitles the screen, highlights tab 1 and shows a
        // new fragment with tabIndex 1, after which mode is 1. A mode outside 0 and 1 does
        // nothing.
        if(mode == 0){
            refreshMode(1);
        } else if(mode == 1){
            refreshMode(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors from unregistering are caught and dropped so they cannot interrupt destruction.
        try {
            xmSystem.xmGetSysEventDistributor().unregisterOnLogoutedListener(logoutListener);
        } catch (Exception e) {
        }
    }

    /**
     * Holds the title bar's views, found once from the decor view after the layout is set.
     */
    private static class TitleViews {
        private RelativeLayout titleAll;
        private ImageButton leftButton;
        private AutoFitTextView tab0;
        private AutoFitTextView tab1;
        private ImageButton rightButton;
        private FrameLayout fragContainer;

        public TitleViews(View root) {
            titleAll = (RelativeLayout) root.findViewById(R.id.vTitleAll);
            leftButton = (ImageButton) root.findViewById(R.id.vLeft);
            tab0 = (AutoFitTextView) root.findViewById(R.id.vTab0);
            tab1 = (AutoFitTextView) root.findViewById(R.id.vTab1);
            rightButton = (ImageButton) root.findViewById(R.id.vRight);
            fragContainer=(FrameLayout)root.findViewById(R.id.vFragContainer);
        }
    }
}
