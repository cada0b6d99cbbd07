/*
 * Collects a feedback type, an email address and a message, then emails them with the app's log
 * folder zipped as an attachment. A single ConnectInfo in the view model's live data holds the
 * form. The type dialog and both text watchers write into it and publish it again, and the
 * observer redraws the fields from it. The send button checks the form and runs send on a
 * background thread; when the log box is ticked, it also sends an upload notice to each known
 * device. The log option appears only when the intent extra named by key is true.
 */
package com.pw.app.ipcpro.presenter.common.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.ui.dialog.ProgressDialog;
import app.callback.IntCallback;
import app.model.setting.OptionSetting;
import app.device.info.ConnectInfo;
import app.device.cache.DeviceManager;
import app.file.StoragePaths;
import app.prefs.AppPrefs;
import app.feedback.FeedbackTypeNames;
import app.ipc.common.base.util.VersionUtil;
import app.audio.capture.ToastUtil;
import app.audio.capture.ZipUtil;
import shared.app.mail.sender.MailSender;
import shared.kit.ui.listener.SimpleTextWatcher;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;
import app.files.FileUtils2;
import lib.log.core.Logger;

import com.pw.app.ipcpro.component.common.feedback.DialogFeedbackType;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhFeedback;
import com.pw.app.ipcpro.viewmodel.common.feedback.VmFeedback;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkVerify;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.melmero.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipOutputStream;

public class PresenterFeedback extends PresenterAndroidBase {

    /**
     * Name of the intent extra read in onInitView. Only true makes this screen show the device-log
     * option.
     */
    public static String key = "isShowIPCLog";

    VhFeedback vh;
    VmFeedback vm;

    @Override
    public void onInitView() {
        super.onInitView();

        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity,R.attr.dimen_radius_small);
        //设置圆角
        ViewCornerUtils.setRadius(vh.vSend, radius);

        Intent intent = mFragmentActivity.getIntent();
        if (intent.getBooleanExtra(key, false))
            vh.llIpcLog.setVisibility(View.VISIBLE);
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        vm.liveDataFeedback.observe(owner, new Observer<ConnectInfo>() {
            @Override
            public void onChanged(ConnectInfo it) {
                if (it == null) {
                    return;
                }

                // getPort carries the selected feedback type. A negative value means no type is
                // chosen and shows an empty label.
                int type = it.getPort();
                if (type < 0) {
                    vh.vFeedbackType.setText("");
                } else {
                    vh.vFeedbackType.setText(FeedbackTypeNames.getTypeNameRes(type));
                }
                vh.vEmailAddress.setTextNoWatch(it.getAddress());
                vh.vContent.setTextNoWatch(it.getContent());
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });
        vh.vSelectType.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ConnectInfo cb = vm.liveDataFeedback.getValue();
                // -1 matches the "no type" value that the send button rejects.
                int type = -1;
                if (cb != null)
                    type = cb.getPort();

                DialogFeedbackType.newInstance()
                        .setSelectInt(type)
                        .setOnIntResult(new IntCallback() {
                            @Override
                            public void onResult(int selected) {
                                // Reads the current form again at selection time and writes the
                                // chosen type back; when there is no form, the choice is dropped.
                                ConnectInfo cb = vm.liveDataFeedback.getValue();
                                if (cb == null) {
                                    return;
                                }
                                cb.setPort(selected);
                                vm.liveDataFeedback.setValue(cb);
                            }
                        })
                        .show(mFragmentActivity);
            }
        });

        vh.vEmailAddress.setTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the full field text in the form and publishes it again, which
                // also triggers the observer above.
                ConnectInfo cb = vm.liveDataFeedback.getValue();
                if (cb == null) {
                    return;
                }
                cb.setAddress(s.toString());
                vm.liveDataFeedback.setValue(cb);
            }
        });
        vh.vContent.setTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ConnectInfo cb = vm.liveDataFeedback.getValue();
                if (cb == null) {
                    return;
                }
                cb.setContent(s.toString());
                vm.liveDataFeedback.setValue(cb);
            }
        });
        vh.vSend.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ConnectInfo cb = vm.liveDataFeedback.getValue();
                if (cb == null) {
                    return;
                }

                // The checks run in order and stop at the first failure with a toast. A type must
                // be chosen, the email must be non-empty and pass the SDK email check, and the
                // content must be non-empty.
                if (cb.getPort() < 0) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_select_feedback_type);
                    return;
                }

                String email = cb.getAddress();
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToast(mFragmentActivity, mFragmentActivity.getString(R.string.str_email_not_empty));
                    return;
                }

                if (!PwSdkVerify.PwVerifyUser.isEmailAccount(email)) {
                    ToastUtil.showToast(mFragmentActivity, mFragmentActivity.getString(R.string.str_invalid_email));
                    return;
                }

                String content = cb.getContent();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(mFragmentActivity, mFragmentActivity.getString(R.string.str_feedback_content_hint));
                    return;
                }

                // send only starts a background job, so the device-log notices below go out
                // alongside the mail, not after it.
                send();

                if (vh.accbIpcLog.isChecked())
                    //获取设备信息 发出 进行中的提醒
                    sendNoticeOfUploadIpcLog();
            }
        });
    }

    /**
     * Shows the progress dialog, then on a worker thread builds the subject and body, zips the log
     * folder, mails the archive and reports the outcome.
     */
    private void send() {
        ProgressDialog.getInstance().show(mFragmentActivity);
        ThreadExeUtil.execGlobal("SendMail", new Runnable() {
            @Override
            public void run() {
                ConnectInfo feedback = vm.liveDataFeedback.getValue();
                if (feedback == null) {
                    return;
                }
                int type = feedback.getPort();
                // For example, a type named Bug gives a subject of "Android [Bug]", the app name
                // and "V:" with the version name. The last login name follows if there is one,
                // then the first 30 characters of the content.
                String title = ResourceUtils.getString2(mFragmentActivity, FeedbackTypeNames.getTypeNameRes(type));
                title = String.format("[%s]", title);
                String email = feedback.getAddress();
                if (email == null) {
                    email = "";
                }
                String content = feedback.getContent();
                StringBuilder sb = new StringBuilder();
                sb.append("Android ")
                        .append(title)
                        .append(" ")
                        .append(ResourceUtils.getString2(mFragmentActivity, R.string.app_name))
                        .append(" ")
                        .append("V:")
                        .append(VersionUtil.getVersionName(mFragmentActivity.getApplicationContext()));
                OptionSetting optionSetting = AppPrefs.getLastLogin(mFragmentActivity.getApplicationContext());
                if (optionSetting != null) {
                    String userName = optionSetting.getName();
                    sb.append(" ")
                            .append("name:")
                            .append(userName != null ? userName : "");
                }

                String subStr = "";
                // Content of 30 characters or more is cut to its first 30, so a 45-character
                // message loses its last 15, while a 12-character message is used whole.
                if (content.length() >= 30) {
                    subStr = content.substring(0, 30);
                } else {
                    subStr = content;
                }

                sb.append(" ")
                        .append("subject:")
                        .append(subStr);

                WifiManager wifiManager = (WifiManager) mFragmentActivity.getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
                WifiInfo wifiinfo = wifiManager.getConnectionInfo();

                // The body lists the phone model, API level, current Wi-Fi SSID, the IP as the raw
                // int from WifiInfo, MAC, link speed and RSSI, then the reply address and the full
                // content.
                StringBuilder bodyInfo = new StringBuilder();
                bodyInfo.append(" phone_model:").append(Build.MODEL)
                        .append(" phone_api:").append(Build.VERSION.SDK_INT)
                        .append(" phone_wifi:").append(wifiinfo.getSSID())
                        .append(" phone_ip:").append(wifiinfo.getIpAddress())
                        .append(" phone_mac:").append(wifiinfo.getMacAddress())
                        .append(" phone_linkspeed:").append(wifiinfo.getLinkSpeed())
                        .append(" phone_rssi:").append(wifiinfo.getRssi())
                        .append(" Feedback_Email:").append(email)
                        .append(" content:").append(content);

                String zipPath = StoragePaths.logArchivePath(mFragmentActivity);
                // Any old archive at this path is removed first, so the attachment holds only this
                // run's logs.
                FileUtils2.deleteRecursively(zipPath);

                ZipOutputStream zos = null;
                try {
                    zos = new ZipOutputStream(new FileOutputStream(zipPath));

                    File crashFile = new File(StoragePaths.logDirPath(mFragmentActivity));
                    ZipUtil.addToZip(crashFile, crashFile.getName(), zos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the stream finishes the archive before it is attached below.
                    if (zos != null) {
                        try {
                            zos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs on this worker thread, and the boolean it returns decides which toast is
                // shown.
                boolean flag = MailSender.sendMail(mFragmentActivity.getApplicationContext(),
                        sb.toString(),
                        bodyInfo.toString(),
                        "android_dev_team@feedback.example",
                        new String[]{zipPath});

                if (flag) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_thanks_for_your_proposal);
                    //延时关闭
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFragmentActivity.finish();
                        }
                    }, 1500);
                } else {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed_to_send_message);
                }
                // The progress dialog closes after either result of the mail.
                ProgressDialog.getInstance().close();
            }
        });
    }

    //通知所有设备上传日志
    private void sendNoticeOfUploadIpcLog() {
        // Runs apart from the mail job. Each device from DeviceManager gets one notice, and its
        // result is only logged. A missing or empty list does nothing, and any exception ends the
        // loop and is printed.
        ThreadExeUtil.execGlobal("sendNoticeOfUploadIpcLog", new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceManager dm = DeviceManager.getInstance();
                    List<PwDevice> datas = dm.getDevices();
                    if (datas == null || datas.size() <= 0)
                        return;
                    for (PwDevice device : datas) {
                        int deviceId = device.getDeviceId();
                        Logger.print("sendNoticeOfUploadIpcLog result=" + PwSdk.PwModuleDevice.sendNoticeOfUploadIpcLog(deviceId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
