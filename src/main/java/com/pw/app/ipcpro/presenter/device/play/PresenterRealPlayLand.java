package com.pw.app.ipcpro.presenter.device.play;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.audio.capture.AudioRecorder;
import app.click.ThrottleClickListener;
import app.device.cache.DeviceManager;
import app.device.cache.PlaybackManager;
import app.lifecycle.NonNullObserver;
import lib.log.core.Logger;
import app.model.PlaybackInfo;
import app.model.RecordInfo;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.pw.app.ipcpro.viewholder.VhRealPlayLand;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.model.PwDevice;
import com.melmero.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PresenterRealPlayLand extends PresenterRealPlayBase {

    VhRealPlayLand vh;

    /**
     * The talk state only moves INIT to PREPARE to DOING and back to INIT, and every change is
     * made under syncRecord.
     */
    private static final int STATE_RECORD_INIT = 0x00;
    private static final int STATE_RECORD_PREPARE = 0x01;
    private static final int STATE_RECORD_DOING = 0x02;

    private final Object syncRecord = new Object();

    private int recordState = STATE_RECORD_INIT;

    private Thread threadTalk;

    AudioRecorder record = new AudioRecorder();


    /**
     * Touch down only marks PREPARE; capture starts after the delay, so a quick release can cancel
     * before any audio is sent.
     */
    private void prepareTalk() {

        synchronized (syncRecord) {
            if (recordState != STATE_RECORD_INIT) {
                return;
            }
            recordState = STATE_RECORD_PREPARE;
        }
    }

    private void startTalk() {

        synchronized (syncRecord) {
            // If the touch was released within the delay, the state is already INIT and this does
            // nothing.
            if (recordState != STATE_RECORD_PREPARE) {
                return;
            }

            int deviceId = PlaybackManager.getInstance().getPlaybackChannel();

            recordState = STATE_RECORD_DOING;

            // Level 0 shows the talk indicator before the first samples arrive.
            vm.liveDataTalkData.setValue(0);
            threadTalk = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The capture goes ahead even when startTalk reports failure; the result is
                    // only logged.
                    Logger.i("start talk result=%s", PwSdk.PwModuleDevice.startTalk(deviceId) ? "suc" : "fail");
                    record.initialize();
                    record.startCapture();

                    // The loop exits when stopTalk resets the state or when the recorder returns
                    // null; an empty read just tries again.
                    while (recordState == STATE_RECORD_DOING) {
                        byte[] data = record.readSamples();
                        if (data == null) {
                            Logger.log("send talk data null");
                            break;
                        }

                        if (data.length <= 0) {
                            continue;
                        }
                        PwSdk.PwModuleDevice.sendTalkData(deviceId, data);
                        int level = record.getLevel();
                        vm.liveDataTalkData.setValue(level);
                    }

                    Logger.log("send talk data end");
                }
            });
            threadTalk.start();
        }
    }

    private void stopTalk() {
        synchronized (syncRecord) {
            if (recordState == STATE_RECORD_INIT) {
                return;
            }

            // Released before capture began, so only the state is reset and there is nothing to
            // tear down.
            if (recordState == STATE_RECORD_PREPARE) {
                recordState = STATE_RECORD_INIT;
                return;
            }

            int deviceId = PlaybackManager.getInstance().getPlaybackChannel();

            // Set before join so the worker loop sees the change and ends, which lets join return.
            recordState = STATE_RECORD_INIT;

            try {
                // Waits for the sender to finish so that stopTalk and release never run while
                // samples are still being read or sent.
                threadTalk.join();
                threadTalk = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PwSdk.PwModuleDevice.stopTalk(deviceId);
            record.stopCapture();
            record.release();

            // A negative level tells the talk observer to hide the indicator.
            vm.liveDataTalkData.postValue(-1);
        }
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        super.initDataEvent(owner);
        PlaybackManager.getInstance().recordInfo.observe(owner, new Observer<RecordInfo>() {
            @Override
            public void onChanged(RecordInfo oInInfo) {
                if (oInInfo == null) {
                    return;
                }

                int realPlay = oInInfo.getType();
                if (realPlay == 1) {
                    vh.vPlayInfoLayout.setVisibility(View.VISIBLE);
                    vh.vPlayInfo.setText(R.string.str_sentence_start_connect_media_server);
                } else if (realPlay == 2) {
                    vh.vPlayInfoLayout.setVisibility(View.VISIBLE);
                    vh.vPlayInfo.setText(R.string.str_sentence_start_connect_media_server);
                } else if (realPlay == 3) {
                    vh.vPlayInfoLayout.setVisibility(View.VISIBLE);
                    vh.vPlayInfo.setText(R.string.str_sentence_start_connect_media_server);
                } else if (realPlay == 4) {
                    vh.vPlayInfoLayout.setVisibility(View.GONE);
                    vh.vPlayInfo.setText("");
                } else if (realPlay == 11) {
                    vh.vPlayInfoLayout.setVisibility(View.VISIBLE);
                    vh.vPlayInfo.setText(R.string.str_sentence_play_stop);
                }
            }
        });

        vm.liveDataTalkData.observe(owner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer data) {
                if (vTalkLayout == null || vTalkIcon == null) {
                    return;
                }
                Logger.i("talk data=%d", data);
                // Negative values mean talk has stopped; values of 0 and above are the mic level
                // shown as progress.
                if (data < 0) {
                    vTalkLayout.setVisibility(View.GONE);
                } else {
                    vTalkLayout.setVisibility(View.VISIBLE);
                    vTalkIcon.setProgress(data);
                }
            }
        });
        PlaybackManager.getInstance().playbackInfo.observe(owner, new Observer<PlaybackInfo>() {
            @Override
            public void onChanged(PlaybackInfo oInInfo) {
                if (oInInfo == null) {
                    return;
                }

                int playbackType = oInInfo.getType();

                if (playbackType == 1) {
                    vh.vLiveOrPlayback.setText(R.string.str_live);
                    vh.vInfoKb.setVisibility(View.VISIBLE);

                    vh.vTalk.setVisibility(View.VISIBLE);
                    vh.vDefinitionLayout.setVisibility(View.VISIBLE);

                    showLowPowerBattaryPercentDialog();
                } else if (playbackType == 10) {
                    vh.vLiveOrPlayback.setText(R.string.str_loc_tf);
                    vh.vInfoKb.setVisibility(View.VISIBLE);

                    vh.vTalk.setVisibility(View.GONE);
                    vh.vDefinitionLayout.setVisibility(View.GONE);

                    showLowPowerBattaryPercentDialog();
                } else if (playbackType == 11) {
                    vh.vLiveOrPlayback.setText(R.string.str_loc_cloud);
                    vh.vInfoKb.setVisibility(View.GONE);

                    vh.vTalk.setVisibility(View.GONE);
                    vh.vDefinitionLayout.setVisibility(View.GONE);
                }

                sendShowMsg();
                sendCleanMsg();

                int deviceId = PlaybackManager.getInstance().getPlaybackChannel();

                PwDevice tmpDevice = DeviceManager.getInstance().getDeviceById(deviceId);
                if (tmpDevice.isLowPower() && !tmpDevice.isShared() && playbackType != 11) {
                    vh.vLayoutBattery.setVisibility(View.VISIBLE);
                } else {
                    vh.vLayoutBattery.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void initViewEvent() {
        super.initViewEvent();
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View aIn) {
                // Forces portrait and then hands orientation back to the user, so the screen
                // leaves landscape but can still rotate freely later.
                mFragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mFragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            }
        });

        vh.vTalk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventaction = event.getAction();
                // The mask drops the pointer index bits, so extra pointers do not break the
                // down/up match.
                switch (eventaction & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Keeps the controls on screen while the talk button is held; release
                        // re-arms the clean timer.
                        cancelCleanMsg();
                        if (PermissionUtils
                                .isGranted(Manifest.permission.RECORD_AUDIO)) {
                            prepareTalk();
                            Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    startTalk();
                                }
                            }, 300);
                        } else {
                            PermissionUtils.FullCallback callback = new PermissionUtils.FullCallback() {
                                @Override
                                public void onGranted(List<String> permissionsGranted) {

                                }

                                @Override
                                public void onDenied(List<String> permissionsDeniedForever,
                                                     List<String> permissionsDenied) {
                                }
                            };
                            // Requests the permission only. The callbacks are empty, so the user
                            // has to press again once it is granted.
                            PermissionUtils.permission(PermissionConstants.MICROPHONE)
                                    .callback(callback)
                                    .request();
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        sendCleanMsg();
                        stopTalk();
                        break;
                }

                // Always consumes the event so that the UP and CANCEL events for this gesture
                // still arrive.
                return true;
            }
        });

        vh.vVideoSurface.setOnTouchListener(new EventTouch(0));
    }

    /**
     * Codes: 1 hides both bars, 2 shows the function bar, 3 shows PTZ, 4 toggles the function bar,
     * 5 toggles PTZ.
     */
    private class HandlerCleanScreen extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                vh.vOtherFunc.setVisibility(View.GONE);
                vh.vLayoutPtz.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                vh.vOtherFunc.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                vh.vLayoutPtz.setVisibility(View.VISIBLE);
            } else if (msg.what == 4) {
                if (vh.vOtherFunc.getVisibility() == View.VISIBLE) {
                    vh.vOtherFunc.setVisibility(View.GONE);
                } else {
                    vh.vOtherFunc.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 5) {
                if (vh.vLayoutPtz.getVisibility() == View.VISIBLE) {
                    vh.vLayoutPtz.setVisibility(View.GONE);
                } else {
                    vh.vLayoutPtz.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();
        handlerCleanScreen = new HandlerCleanScreen();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        isDark = true;

        int deviceId = PlaybackManager.getInstance().getPlaybackChannel();
        PwDevice tmpDevice = DeviceManager.getInstance().getDeviceById(deviceId);

        vh.vDeviceName.setText(tmpDevice.getDeviceName());
        vh.vVideoSurface.getHolder().addCallback(paramPlayer);
        if (tmpDevice.isVer()) {
            // Vertical devices are rotated 90 so the picture fills the landscape screen.
            vm.rotation.setValue(90);
        } else {
            vm.rotation.setValue(0);
        }

        ViewCornerUtils.setRadius(vh.vPlayInfo, ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small));
    }

}
