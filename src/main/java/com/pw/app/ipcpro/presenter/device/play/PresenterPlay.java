/*
 * Runs playback of the device on PlaybackManager's current channel for the hosting activity.
 * onAfterInit adds a lifecycle observer: onCreate looks up the device (finishing if none), sets
 * full screen and keep-screen-on, sets up the stream handler, registers three SDK subscribers and
 * places the play fragment. onStart starts playback, onStop stops recording, and onPause releases
 * the subscribers and the stream handler when finishing or recreating. Stream events flow into
 * VmPlay live data and PlaybackManager, and the first frame can trigger a one-time thumbnail
 * capture.
 */
package com.pw.app.ipcpro.presenter.device.play;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import app.cache.client.ClientInfoCache;
import app.device.cache.DeviceManager;
import app.device.cache.PlaybackManager;
import app.model.PlaybackInfo;
import app.file.StoragePaths;
import app.prefs.AppPrefs;
import app.audio.capture.ToastUtil;
import lib.log.core.Logger;
import app.navigation.WindowFlags;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.component.device.play.FragmentRealPlayFull;
import com.pw.app.ipcpro.component.device.play.FragmentRealPlayHalf;
import com.pw.app.ipcpro.component.device.play.FragmentRealPlayLand;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhPlay;
import com.pw.app.ipcpro.viewmodel.device.play.VmPlay;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkCb;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.common.PwModelCommonVectorInt2;
import com.pw.sdk.core.param.sys.ParamStreamSetup;
import com.melmero.R;

public class PresenterPlay extends PresenterAndroidBase {
    /**
     * Same tag on every replace, so only one play fragment sits in vContainer.
     */
    private static final String TAG_FRAGMENT = "extra";
    VhPlay vh;
    VmPlay vm;

    /**
     * Cleared after the first frame of a type 1, 10 or 11 playback and never set again here, so
     * each presenter captures at most one thumbnail.
     */
    boolean needThumtail = true;


    /**
     * Pushes SDK stream events into VmPlay; LiveData.setValue must be called on the main thread.
     */
    PwSdkCb.PwMediaSubscriber mediaSubscriber = new PwSdkCb.PwMediaSubscriber() {
        @Override
        public void onStreamConnect() {

        }

        @Override
        public void onStreamDisconnect() {
            // The bit-rate is zeroed so the view stops showing the last value.
            PlaybackManager.getInstance().setRecordType(3);
            vm.bps.setValue(0);
        }

        @Override
        public void onStreamSecurity(boolean isSafe) {
            vm.isSecurity.setValue(isSafe);
        }

        @Override
        public void onStreamTime(long time) {
            vm.streamTime.setValue(time);
        }

        @Override
        public void onStreamPanTilt(int pan, int tilt) {
            // Reuses the current vector or creates one on the first call; setValue with the same
            // object still notifies observers.
            PwModelCommonVectorInt2 panTlt = vm.liveDataPanTilt.getValue();
            if (panTlt == null) panTlt = new PwModelCommonVectorInt2();
            panTlt.setV0(pan);
            panTlt.setV1(tilt);

            vm.liveDataPanTilt.setValue(panTlt);
        }

        @Override
        public void onSecurityErr() {
            ToastUtil.showToastById(mFragmentActivity, R.string.file_locked);
            // A security error shows the file-locked message and ends any running recording.
            PlaybackManager.getInstance().stopRecord();
        }

        @Override
        public void onStreamBps(int bps) {
            vm.bps.setValue(bps);
        }

        @Override
        public void onFirstFramePacket() {
            Logger.debug("onFirstFramePacket");
            PlaybackManager.getInstance().setRecordType(4);

            int playbackId = PlaybackManager.getInstance().getPlaybackChannel();
            String account = ClientInfoCache.getInstance().clientInfoHolder.getValue().getAccount();

            PlaybackInfo info = PlaybackManager.getInstance().playbackInfo.getValue();
            // Without playback info the method returns before showing the security tip.
            if (info == null) {
                return;
            }
            // Type 1 saves a device cover image and posts playbackId to queryState; types 10 and
            // 11 save an alarm thumbnail keyed by time, skipped when time is 0 or less but still
            // clearing the flag. Other types leave needThumtail set, so a later type 1, 10 or 11
            // first frame can still capture.
            int airPlayType = info.getType();
            if (airPlayType == 1) {

                if (needThumtail) {
                    PwSdk.PwModuleMedia.capture(playbackId, StoragePaths.deviceThumbnailPath(mFragmentActivity, account, playbackId));
                    //更新封面图
                    DeviceManager.getInstance().queryState.setValue(playbackId);
                    needThumtail = false;
                }
            } else if (airPlayType == 10 || airPlayType == 11) {
                if (needThumtail) {
                    long time = info.getTime();
                    if (time > 0) {
                        PwSdk.PwModuleMedia.capture(playbackId, StoragePaths.alarmThumbnailPath(mFragmentActivity, account, playbackId, time));
                    }
                    needThumtail = false;
                }
            }

            // Shown on every first frame that has playback info, whatever its type.
            vm.liveDataShowSecurityTip.setValue(true);
        }

        @Override
        public void onPlayStop() {
            PlaybackManager.getInstance().setRecordType(11);

        }
    };

    PwSdkCb.PwDeviceStreamPswdBeOldSubscriber oldPwdSubscriber = new PwSdkCb.PwDeviceStreamPswdBeOldSubscriber() {
        @Override
        public void onOldPwd(int rm) {
            // Passes rm to the SDK to reset stream encryption to default; the result is only
            // logged.
            boolean result = PwSdk.PwModuleDevice.setStrmEncryptDefault(rm);
            Log.d("realPlay", "oldPwdSubscriber: onOldPwd " + " result=" + result);
        }
    };
    /**
     * Its callbacks do nothing; it is registered and released together with the other two
     * subscribers.
     */
    PwSdkCb.PwMgrSubscriber mgrSubscriber = new PwSdkCb.PwMgrSubscriber() {
        @Override
        public void onMgrConnect() {
        }

        @Override
        public void onNeedRelogin() {

        }

        @Override
        public void onMgrDisconnect() {

        }
    };

    private LifecycleEventObserverBase lifecycleEventObserver = new LifecycleEventObserverBase() {
        @Override
        public void onCreate() {

            int playbackId = PlaybackManager.getInstance().getPlaybackChannel();
            final PwDevice pwDevice = DeviceManager.getInstance().getDeviceById(playbackId);
            if (null == pwDevice) {
                mFragmentActivity.finish();
                return;
            }

            if (pwDevice.isVer()) {
                // Both branches request SCREEN_ORIENTATION_FULL_USER, so isVer does not change the
                // requested orientation.
                mFragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            } else {
                mFragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            }
            WindowFlags.setFullScreen(mFragmentActivity,true);
            mFragmentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Decode type 0 selects the MediaCodec builder; any other value selects FFmpeg.
            ParamStreamSetup mStreamSetup = AppPrefs.getVideoDecodeType(mFragmentActivity) == 0 ?
                    new ParamStreamSetup.BuilderMediaCodec(pwDevice.getDeviceId()).build() :
                    new ParamStreamSetup.BuilderFFmpeg(pwDevice.getDeviceId()).build();
            // The stream handler is set up before the subscribers are registered and released in
            // onPause when the activity is finishing or being recreated, so the two stay paired.
            PwSdk.PwModuleMedia.setupStreamHandler(mStreamSetup);


            //订阅通知
            PwSdk.PwModuleSubscriber.registerMgrSubscriber(mgrSubscriber);
            PwSdk.PwModuleSubscriber.registerMediaSubscriber(mediaSubscriber);
            PwSdk.PwModuleSubscriber.registerStreamOldPwdSubscriber(oldPwdSubscriber);

            // setFragment looks the device up again and may finish the activity itself.
            setFragment();
        }

        @Override
        public void onStart() {
            // Playback restarts on each onStart, such as returning from background, while onStop
            // only stops recording.
            PlaybackManager.getInstance().startPlayback();
        }

        @Override
        public void onStop() {
            PlaybackManager.getInstance().stopRecord();
        }

        @Override
        public void onPause() {
            // Unregistering only while finishing or being recreated keeps callbacks alive across a
            // plain pause, such as a dialog.
            if (mFragmentActivity.isFinishing() || mFragmentActivity.isChangingConfigurations()) {
                PwSdk.PwModuleSubscriber.unregisterMediaSubscriber(mediaSubscriber);
                PwSdk.PwModuleSubscriber.unregisterMgrSubscriber(mgrSubscriber);
                PwSdk.PwModuleSubscriber.unregisterStreamOldPwdSubscriber(oldPwdSubscriber);
                // The channel passed here is read from PlaybackManager at pause time.
                PwSdk.PwModuleMedia.releaseStreamHandler(PlaybackManager.getInstance().getPlaybackChannel());
            }
        }
    };

    @Override
    public void initDataEvent(LifecycleOwner viewLifecycleOwner) {
        super.initDataEvent(viewLifecycleOwner);

    }

    @Override
    public void onAfterInit() {
        mFragmentActivity.getLifecycle().addObserver(lifecycleEventObserver);
    }

    /**
     * Chooses the fragment from device flags and current orientation: landscape always gets
     * FragmentRealPlayLand; in portrait, devices with isVer or rotation support get
     * FragmentRealPlayFull and the rest FragmentRealPlayHalf. For example, a fish-eye device
     * without rotation in portrait gets the half fragment.
     */
    public void setFragment() {
        int playbackId = PlaybackManager.getInstance().getPlaybackChannel();
        final PwDevice pwDevice = DeviceManager.getInstance().getDeviceById(playbackId);
        if (null == pwDevice) {
            mFragmentActivity.finish();
            return;
        }
        FragmentWithPresenter play_fragment;
        if (pwDevice.isVer()) {
            play_fragment = (mFragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
                    FragmentRealPlayFull.getInstance() : FragmentRealPlayLand.getInstance();

        } else {
            if (pwDevice.isSupportRotate()) {
                play_fragment = (mFragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
                        FragmentRealPlayFull.getInstance() : FragmentRealPlayLand.getInstance();
            } else if (pwDevice.isSupportFishEye()) {
                play_fragment = (mFragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
                        FragmentRealPlayHalf.getInstance() : FragmentRealPlayLand.getInstance();
            } else {
                play_fragment = (mFragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ?
                        FragmentRealPlayHalf.getInstance() : FragmentRealPlayLand.getInstance();
            }

        }

        FragmentTransaction fragmentTransaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.vContainer, play_fragment, TAG_FRAGMENT);
        // commit is asynchronous, so the fragment is attached after this method returns.
        fragmentTransaction.commit();

        // Rotating lenses get 90 in portrait and 0 in landscape, matching the orientation that
        // chose the fragment.
        if (pwDevice.isSupportRotate()) {
            if (mFragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                PwSdk.PwModuleDevice.setLensRotation(playbackId, 90);
            } else {
                PwSdk.PwModuleDevice.setLensRotation(playbackId, 0);
            }
        }
    }
}
