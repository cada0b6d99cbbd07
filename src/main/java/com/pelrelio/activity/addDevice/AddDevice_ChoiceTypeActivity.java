/*
 * Shows the device categories that can be added and starts the flow for each: camera setup, QR
 * scanning, a manual page, or smart lamp and socket flows that run only after AccessChecker grants
 * access. A logout listener registered in onCreate and removed in onDestroy closes the screen when
 * the account logs out. Results from the started screens decide whether this screen closes too and
 * whether it passes result 101 on to its own caller.
 */
package com.pelrelio.activity.addDevice;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.common.access.AccessChecker;
import com.pelrelio.common.access.AccessCallback;
import com.pelrelio.activity.launch.args.ActionRequest;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.addDevice.scan_bind.ScanningQRCodeActivity;
import com.pelrelio.activity.more.ActivityManual;
import com.pelrelio.base.BaseActivity;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.utils.log.Logger;

public class AddDevice_ChoiceTypeActivity extends BaseActivity {

    private LinearLayout ipcLayout;
    private LinearLayout smartLampLayout;
    private LinearLayout smartSocketLayout;
    private TextView manualText;
    public LinearLayout scanLayout;

    /**
     * onBackPressed is posted through handler instead of being called inside the listener
     * callback.
     */
    private XmSysEvent.LogoutListener logoutListener = new XmSysEvent.LogoutListener() {
        @Override
        public void onLogouted(String username, String errMsg) {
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
        setContentView(R.layout.activity_add_device__choice_type);
        registerAlarmReceiver();
        xmSystem.xmGetSysEventDistributor().registerOnLogoutedListener(logoutListener);
    }


    /**
     * Any exception from unregistering is ignored, so it cannot interrupt teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            xmSystem.xmGetSysEventDistributor().unregisterOnLogoutedListener(logoutListener);
        }catch(Exception e){}
    }

    /**
     * Binds the three category rows, the manual link and the back button to clicks handled in
     * onClick. It underlines the manual link through its Paint flags.
     */
    private void registerAlarmReceiver() {
        setTitleRes(R.string.device_type);
        ipcLayout = (LinearLayout) bindClickById(R.id.vIpc);
        smartLampLayout = (LinearLayout) bindClickById(R.id.vSmartLamp);
        smartSocketLayout = (LinearLayout) bindClickById(R.id.vSmartSocket);
        manualText = (TextView) bindClickById(R.id.vGoSettingManual);
        bindClickById(R.id.btn_bar_back);
        bindClickById(R.id.vGoSettingManual);

        manualText.getPaint().setAntiAlias(true);
        manualText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        scanLayout = (LinearLayout) findViewById(R.id.ll_scan);
        // The scan row gets this activity as its listener directly, so its clicks also reach
        // onClick under R.id.ll_scan.
        scanLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vIpc:
                // Request code 101; onActivityResult reacts only to the result code, not to the
                // request code.
                startActivityForResult(new Intent(this, AddDeviceChoiceWayActivity.class), 101);
                animateIn();
                break;
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            case R.id.vGoSettingManual:
                Intent it = new Intent(self, ActivityManual.class);
                // The manual screen is opened at the "Wireless_mode" entry through the "index"
                // extra.
                it.putExtra("index", "Wireless_mode");
                startActivity(it);
                animateIn();
                break;
            case R.id.ll_scan:
                startActivityForResult(new Intent(this, ScanningQRCodeActivity.class), 100);
                animateIn();
                break;
            case R.id.vSmartLamp:
                // The lamp and socket flows start only from onGranted; nothing runs here unless
                // access is granted.
                AccessChecker.check(self, new AccessCallback() {
                    @Override
                    public void onGranted() {
                        startAddByType(3);
                    }
                });
                break;
            case R.id.vSmartSocket:
                AccessChecker.check(self, new AccessCallback() {
                    @Override
                    public void onGranted() {
                        startAddByType(1);
                    }
                });
                break;
        }
    }

    /**
     * 启动添加指定的设备类型
     */
    public void startAddByType(int type) {
        // Maps the clicked category to the request's match type: type 3 (lamp) becomes 1, type 1
        // (socket) becomes 2, and any other value gives -1. A result code of 1 from the launched
        // flow closes this screen.
        int matchType = -1;
        if (type == 3) {
            matchType = 1;
        } else if (type == 1) {
            matchType = 2;
        }
        ActionRequest request = new ActionRequest(matchType);
        ActivityLauncher.startForResult(self, request, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int action, int resultcode, Intent data) {
                if (resultcode == 1) {
                    finish();
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("AddDevice_ChoiceTypeActivityTAG","requestCode:"+requestCode+", resultCode:"+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode only. For example, the camera flow finishing with 101 makes this
        // screen return 101 and close; 1 closes it without setting a result; any other code leaves
        // it open.
        switch (resultCode) {
            case 101:
                setResult(101);
                finish();
                animateOut();
                break;
            case 1:
                finish();
                animateOut();
                break;
            default:
                break;
        }
    }

}
