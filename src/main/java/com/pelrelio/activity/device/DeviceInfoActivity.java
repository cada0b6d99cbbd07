/*
 * Shows read-only details for one camera: model, connected Wi-Fi name, firmware version, IP, MAC
 * and signal strength. At start it asks the camera's info manager once for its Wi-Fi data. The
 * reply is posted as message 0 to WifiInfoHandler, which fills each text view. The handler holds
 * the activity only weakly and drops messages once the activity is gone. Errors go to handleError,
 * which reports them as not handled.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmWifi;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoActivity extends BaseActivity implements ErrorCallback{
    private TextView modelText;
    private TextView wifiText;
    private TextView versionText;
    private TextView ipText;
    private TextView macText;

    private WifiInfoHandler infoHandler;
    private TextView wifiStrengthText;
    private int cameraId;
    //wifi强度是1-5
    private static final int[] wifiIcons = new int[]{R.drawable.wifi1,R.drawable.wifi2,R.drawable.wifi3,R.drawable.wifi4,R.drawable.wifi5};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        // Without a signed-in account, the screen closes at once.
        if(xmSystem.xmGetCurAccount()==null){
            finish();
            return;
        }
        infoHandler = new WifiInfoHandler(this);
        addPermissionCallback(this);
        cameraId = getIntent().getIntExtra("device_camera_id",0);
        // Binds the views first and then starts the Wi-Fi query, so the views exist before the
        // reply reaches the handler.
        cancelLoading();
    }

    private void cancelLoading() {
        setTitleRes(R.string.camera_information);
        bindClickById(R.id.btn_bar_back);
        modelText = (TextView) findViewById(R.id.tv_dev_model);
        wifiText = (TextView) findViewById(R.id.tv_dev_connection_wifi);
        versionText = (TextView) findViewById(R.id.tv_system_version);
        ipText = (TextView) findViewById(R.id.tv_ip_address);
        macText = (TextView) findViewById(R.id.tv_mac_address);
        wifiStrengthText = (TextView) findViewById(R.id.tv_wifi_intension);
        xmSystem.xmGetInfoManager(cameraId).xmGetWifi(new OnXmListener<XmWifi>() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                handleError(errInfo.errId, errInfo.errCode);
            }

            @Override
            public void onSuc(XmWifi result) {
                // The reply is handed to the handler rather than applied here, so the views are
                // set from the handler's thread.
                Message msgget = infoHandler.obtainMessage(0);
                msgget.obj = result;
                infoHandler.sendMessage(msgget);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bar_back:
                finish();
                animateOut();
                break;
        }

    }

    /**
     * Builds a dotted address starting from the lowest byte. For example, 0x0101A8C0 gives
     * 192.168.1.1.
     */
    private String formatIp(int ip){
        StringBuilder sb = new StringBuilder();
        int i;
        i = (ip & 0xFF);
        sb.append(i+ "." );
        i = (ip >> 8 & 0xFF);
        sb.append(i+ "." );
        i = (ip >> 16 & 0xFF);
        sb.append(i+ "." );
        i = (ip >> 24 & 0xFF);
        sb.append(i);
        return sb.toString();
    }

    @Override
    public boolean handleError(int errId, int original) {
        return false;
    }

    private static class WifiInfoHandler extends Handler {
        WeakReference<DeviceInfoActivity> activityRef;
        WifiInfoHandler(DeviceInfoActivity ref) {
            activityRef = new WeakReference<DeviceInfoActivity>(ref);
        }
        @Override
        public void dispatchMessage(Message msg) {
            // Drops the message once the activity has been collected, so handleMessage only runs
            // while the weak reference still holds the activity.
            if(activityRef.get() == null)
                return;
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                //只去model前缀
                List<String> xx = new ArrayList<String>();
                XmWifi wifiinfo = (XmWifi)msg.obj;
                String modelText = "";
                boolean add = false;
                // Collects the text after an underscore up to the next '('. For example, version
                // "V1_ABC(2)" yields "ABC". modelText is never cleared, so later segments would
                // append to it, but only the first entry is shown.
                for(int i=0;i<wifiinfo.getVersion().length();i++){
                    if(wifiinfo.getVersion().charAt(i)=='('){
                        if(add)
                            xx.add(modelText);
                        add = false;
                    }
                    if(add){
                        modelText += String.valueOf(wifiinfo.getVersion().charAt(i));
                    }
                    if(wifiinfo.getVersion().charAt(i)=='_'){
                        add = true;
                    }
                }
                // If no '(' follows an underscore, the list stays empty and the placeholder is
                // shown.
                if(xx.size()>=1){
                    activityRef.get().modelText.setText(xx.get(0));
                }else{
                    activityRef.get().modelText.setText("UnKown");
                }
                //设置wifi名称
                if(StringUtil.isNotEmpty(wifiinfo.getCurrentssid())){
                    activityRef.get().wifiText.setText(wifiinfo.getCurrentssid());
                }else{
                    activityRef.get().wifiText.setText("_");
                }
                activityRef.get().versionText.setText(wifiinfo.getVersion());
                activityRef.get().ipText.setText(activityRef.get().formatIp(wifiinfo.getLocalIp()).toString());
                activityRef.get().macText.setText(wifiinfo.getMac());
                // A value of 0 means no strength level. Values 1 to 5 set the matching icon as the
                // background and clear the text.
                if(wifiinfo.getWifiDb()==0){
                    activityRef.get().wifiStrengthText.setText("_");
                }else{
                    activityRef.get().wifiStrengthText.setText("");
                    activityRef.get().wifiStrengthText.setBackgroundResource(wifiIcons[wifiinfo.getWifiDb()-1]);
                }
                return;
            }
        }
    }

}
