/*
 * Lets the user pick a device's language and writes the choice back to the device. A
 * feature-version check picks either the eight-entry or the four-entry language list. The device's
 * current language is then fetched to mark its row, and the list is shown. Pressing Done sends the
 * chosen type to the device. Device callbacks reach the UI only through LanguageHandler messages:
 * what 0 builds the list, and what 1 returns the chosen position as the result and closes.
 * displayNames, langTypes and checkedStates share one index, so row i always means langTypes[i].
 */
package com.pelrelio.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.myview.AutoFitTextView;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmLanguage;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 设备语言设置界面
 */
public class DeviceLanSettingActivity extends BaseActivity implements ErrorCallback{

    // 传入参数
    private int cameraId;
    private String cameraVersion;

    /**
     * Created in onCreate with the no-argument Handler constructor, so its messages are handled on
     * the thread that ran onCreate.
     */
    private LanguageHandler handler15;

    private String[] displayNames;
    private String[] langNames;
    private int[] langTypes;
    /**
     * Stays null until the version-check callback sets it, so registerAlarmReceiver may run only
     * after that callback.
     */
    private int[] supportedLangTypes;
    private int[] basicLangResIds = new int[] { R.string.english, R.string.chinese, R.string.japanese, R.string.portuguese };
    private int[] extendedLangResIds = new int[] { R.string.english, R.string.chinese, R.string.spanish, R.string.japanese, R.string.french, R.string.german, R.string.portuguese, R.string.korean };

    /**
     * One flag per list row. After any tap on a row, exactly one flag is true.
     */
    private ArrayList<Boolean> checkedStates;

    private ListView listView;
    private LanguageListAdapter langAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_lan_setting);
        // Without a current account the screen closes before reading extras or calling the device.
        if(null==xmSystem.xmGetCurAccount()){
            finish();
            return;
        }

        // A missing extra gives camera id 0.
        cameraId=getIntent().getIntExtra("device_camera_id",0);
        cameraVersion=getIntent().getStringExtra("device_camera_version");

        addErrorHandler(this);
        handler15 = new LanguageHandler(DeviceLanSettingActivity.this);
        checkedStates = new ArrayList<Boolean>();
        showLoading();
        //获取语言支持个数
        xmSystem.xmGetInfoManager(cameraId).xmCheckIsValidFeatureVersion(XmVersionFeature.Version_V31270, new OnXmListener() {
            @Override
            public void onSuc(Object o) {
                dismissLoadingDialog();
                // True means the device passes the V31270 feature check. The order of the resource
                // ids must match the order of the chosen XmLanguage type array, because names and
                // types are later paired by index.
                if (((Boolean) o).booleanValue()) {
                    // 设备支持8种语言
                    supportedLangTypes = XmLanguage.SupportLangType2;
                    langNames = new String[extendedLangResIds.length];
                    for (int i = 0; i < extendedLangResIds.length; i++) {
                        langNames[i] = getString(extendedLangResIds[i]);
                    }
                }else{
                    // 设备支持4种语言
                    supportedLangTypes = XmLanguage.SupportLangType;
                    langNames = new String[basicLangResIds.length];
                    for (int i = 0; i < basicLangResIds.length; i++) {
                        langNames[i] = getString(basicLangResIds[i]);
                    }
                }

                // Called only here, after supportedLangTypes and langNames have both been set.
                registerAlarmReceiver();
            }
                @Override
                public void onErr(XmErrInfo xmErrInfo) {
                    // A failed version check closes the screen without a message.
                    dismissLoadingDialog();
                    finish();
                }


        });

    }
    private void registerAlarmReceiver(){
        xmSystem.xmGetInfoManager(cameraId).xmGetLanguage(new OnXmListener() {
            @Override
            public void onSuc(Object o) {


                displayNames = new String[supportedLangTypes.length];
                langTypes = new int[supportedLangTypes.length];

                // Pairs name i with type i. This needs langNames to be at least as long as
                // supportedLangTypes, otherwise the copy throws ArrayIndexOutOfBoundsException.
                for (int i = 0; i < (supportedLangTypes.length); i++) {
                    displayNames[i] = langNames[i];
                    langTypes[i] = supportedLangTypes[i];
                }
                // Marks the row whose type equals the device's current language. If none matches,
                // every flag is false, and saveLanguage then falls back to row 0.
                for (int i = 0; i < displayNames.length; i++) {
                    if(langTypes[i]==((XmLanguage) o).getLangType()) {
                        checkedStates.add(true);
                    }else{
                        checkedStates.add(false);
                    }
                }

                // Building the list is handed to the handler instead of being done inside the
                // device callback.
                handler15.sendMessage(handler15.obtainMessage(0));

            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                // handleError in this class always returns false, so every failure here shows the
                // toast and closes the screen.
                if(!DeviceLanSettingActivity.this.handleError(xmErrInfo.errId,xmErrInfo.errCode)){
                    ToastUtil.showToast(DeviceLanSettingActivity.this,R.string.operate_err);
                    finish();
                }
            }
        });
    }
    /**
     * 语言数据获取完成后初始化标题栏和语言列表
     */


    private void cancelLoading() {

        // 设置标题和完成按钮
        setTitleRes(R.string.language_setting);
        AutoFitTextView btn_next=(AutoFitTextView)findViewById(R.id.btn_common_title_next);
        btn_next.setVisibility(View.VISIBLE);
        btn_next.setText(getResources().getString(R.string.done));

        btn_next.setOnClickListener(this);
        // 返回按钮显示并监听
        bindClickById(R.id.btn_bar_back);

        listView=(ListView) findViewById(R.id.lv_setting);

        // The adapter gets the same checkedStates list, so the set() calls in the click listener
        // appear after notifyDataSetChanged.
        langAdapter = new LanguageListAdapter(displayNames,checkedStates,this);
        listView.setAdapter(langAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice. For example, tapping position 2 of four rows leaves [false,
                // false, true, false].
                for (int i = 0; i < checkedStates.size(); i++) {
                    if (position == i) {
                        checkedStates.set(i, true);
                    } else {
                        checkedStates.set(i, false);
                    }

                }
                langAdapter.notifyDataSetChanged();
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar_back:// 左上角返回
                this.finish();
                animateOut();
                break;
            case R.id.btn_common_title_next:
                saveLanguage();
                break;
            default:
                break;
        }
    }


    private void saveLanguage(){
        int selectedPosition=0;
        // Keeps the last true index and defaults to 0 when all are false. For example, [false,
        // true, false, false] gives 1.
        for (int i = 0; i < (checkedStates.size()); i++) {
            if(checkedStates.get(i)){
                selectedPosition=i;
            }

        }


        // A final copy so the anonymous listener can capture the index.
        final int selectedIndex=selectedPosition;
        xmSystem.xmGetInfoManager(cameraId).xmSetLanguageType(new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                // Unlike a failed load, a failed save only shows the toast and keeps the screen
                // open for a retry.
                if(!DeviceLanSettingActivity.this.handleError(xmErrInfo.errId,xmErrInfo.errCode)){
                    ToastUtil.showToast(DeviceLanSettingActivity.this,R.string.operate_err);
                }

            }

            @Override
            public void onSuc() {
                // Sends the list position, not the language type value.
                Message message=handler15.obtainMessage(1);
                message.obj=selectedIndex;
                handler15.sendMessage(message);

            }
        },new XmLanguage(langTypes[selectedPosition]));

    }



    @Override
    public boolean handleError(int errId, int errCode) {
        // Handles nothing, so callers always fall through to their own toast.
        return false;
    }

    private static class LanguageHandler extends Handler{

        WeakReference<DeviceLanSettingActivity> weakActivity;

        LanguageHandler(DeviceLanSettingActivity activity){
            weakActivity=new WeakReference<DeviceLanSettingActivity>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {

            // Drops messages that arrive after the activity has been collected. handleMessage
            // relies on this check before calling get().
            if(weakActivity.get()==null){
                return;
            }

            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what){
                case 0:
                    weakActivity.get().cancelLoading();
                    break;
                case 1:
                    intent=new Intent(weakActivity.get(),DeviceTimeZoneWithLnaguageActivity.class);
                    // The caller receives the row index under result code 100, an index into the
                    // list shown here.
                    intent.putExtra("RESULTCODE_LAN_VALUE_POSITION",((Integer)msg.obj).intValue());
                    weakActivity.get().setResult(100,intent);
                    weakActivity.get().finish();
                    weakActivity.get().animateOut();
                    break;

            }
        }
    }
}
