/*
 * Shows and edits a camera's sound settings as two on/off switches and three volume sliders.
 * onCreate reads the camera id, binds the views and asks the device manager for the current switch
 * states and volumes. The success callback posts both maps to SoundHandler, which applies them on
 * the main thread. A separate version query posts message 2 to hide the microphone row when
 * FeatureCheck reports feature 2 unsupported or the query fails. Pressing done builds both maps
 * from the widgets, sends them to the camera and closes the page; a failed save puts the switches
 * back to the last values read.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.myutil.FeatureCheck;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.switchbtn.PwSwitch;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmVolume.TipVolumeType;
import com.nordaren.core.model.XmVolume.VolumeValueType;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.sysInterface.OnXmVolumeSwitchListener;
import com.nordaren.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 设备音量设置
 */
public class DeviceSoundControlActivity extends BaseActivity implements
		ErrorCallback {
	/**
	 * Camera id from the intent extra, defaulting to 0; every device-manager call on this page is
	 * made with it.
	 */
	private int cameraId;
	private PwSwitch netVolumeSwitch;
	private PwSwitch videoSwitch;
	private SeekBar talkSeekBar, broadcastSeekBar, micSeekBar;
	/**
	 * Last switch states read from the camera; the save error path restores the switches to these
	 * values.
	 */
	private boolean netVolumeOn;
	private boolean videoSwitchOn;
	private TextView microphoneLabel;
	private RelativeLayout microphoneLayout;
	private FrameLayout micSeparator;
	private SoundHandler soundHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_sound_control);
		// Without a current account the page closes before any field is set, so none of the setup
		// below may run.
		if (xmSystem.xmGetCurAccount() == null) {
			finish();
			return;
		}
		// The handler must exist before registerAlarmReceiver, whose callbacks post to it.
		soundHandler = new SoundHandler(this);
		cameraId = getIntent().getIntExtra("device_camera_id",0);
		registerAlarmReceiver();
		addErrorHandler(this);
	}
	
	/**
	 * Holds the activity only weakly, and dispatchMessage drops any message whose activity has
	 * been collected, so handleMessage reads activityRef.get() without its own null check.
	 */
	private static class SoundHandler extends Handler{
		WeakReference<DeviceSoundControlActivity> activityRef;
		SoundHandler(DeviceSoundControlActivity activity){
			activityRef = new WeakReference<DeviceSoundControlActivity>(activity);
		}
		
		@Override
		public void dispatchMessage(Message msg) {
			if(activityRef.get() == null){
				return;
			}
			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取开关
				HashMap<TipVolumeType, Boolean> hm = (HashMap<TipVolumeType, Boolean>) msg.obj;
				boolean isNetSound = false;
				boolean isUpgrade = false;
				boolean isRemind = false;
				// NetConnect and NetConnectErr share the one net switch: the flag turns true once
				// either key is true and stays true, so NetConnect=false with NetConnectErr=true
				// gives true in either iteration order.
				for (TipVolumeType key : hm.keySet()) {
					switch (key) {
					case StreamType:
						activityRef.get().videoSwitch.setState(hm.get(key));
						activityRef.get().videoSwitchOn = activityRef.get().videoSwitch.getState();
						break;
					case NetConnect:
					case NetConnectErr:
						if (hm.get(key) || isNetSound) {
							isNetSound = true;
						} else {
							isNetSound = false;
						}
						break;
					case UpgradeStart:
					case UpgradeSuc:
						if (hm.get(key) || isUpgrade) {
							isUpgrade = true;
						} else {
							isUpgrade = false;
						}
						break;
					case DingDong:
					case SsidInput:
					case PswErr:
						if (hm.get(key) || isRemind) {
							isRemind = true;
						} else {
							isRemind = false;
						}
						break;
					}
					// The net switch is set after every key, so its final state is the flag as it
					// stands after the last key.
					activityRef.get().netVolumeSwitch.setState(isNetSound);
					activityRef.get().netVolumeOn = isNetSound;
				}
				break;
			case 1:
				// 获取音量
				HashMap<VolumeValueType, Integer> vhm = (HashMap<VolumeValueType, Integer>) msg.obj;
				// Values land on sliders whose maximum is 100; keys not listed here are ignored.
				for(VolumeValueType key : vhm.keySet()){
					switch (key) {
					case TipVolume:
						activityRef.get().broadcastSeekBar.setProgress(vhm.get(key));
						break;
					case IntercomVolume:
						activityRef.get().talkSeekBar.setProgress(vhm.get(key));
						break;
					case MicVolume:
						activityRef.get().micSeekBar.setProgress(vhm.get(key));
						break;
					}
				}
				break;
			case 2:
				// 不支持获取音量
				activityRef.get().microphoneLabel.setVisibility(View.GONE);
				activityRef.get().microphoneLayout.setVisibility(View.GONE);
				activityRef.get().micSeparator.setVisibility(View.GONE);
				break;

			}
		}
	}

	private void registerAlarmReceiver() {
		setTitleRes(R.string.sound_setting);
		bindClickById(R.id.btn_common_title_next);
		AutoFitTextView nextBtn = (AutoFitTextView) findViewById(R.id.btn_common_title_next);
		nextBtn.setVisibility(View.VISIBLE);
		nextBtn.setText(getResources().getString(R.string.done));
		microphoneLabel = (TextView) findViewById(R.id.tv_microphone);
		microphoneLayout = (RelativeLayout) findViewById(R.id.rv_microphone);
		micSeparator = (FrameLayout) findViewById(R.id.sep_micro);
		videoSwitch = (PwSwitch) findViewById(R.id.video_switch_btn);
		netVolumeSwitch = (PwSwitch) findViewById(R.id.device_connect_net_volume_switch);
		talkSeekBar = (SeekBar) findViewById(R.id.ctrl_talk_seekBar);
		broadcastSeekBar = (SeekBar) findViewById(R.id.ctrl_broadcast_seekBar);
		micSeekBar = (SeekBar) findViewById(R.id.ctrl_mic_seekBar);
		// All three sliders run 0 to 100, the range saveVolumeSettings then sends back.
		talkSeekBar.setMax(100);
		broadcastSeekBar.setMax(100);
		micSeekBar.setMax(100);
		xmSystem.xmGetInfoManager(cameraId).xmGetVolumeState(new OnXmVolumeSwitchListener() {

					@Override
					public void onErr(final XmErrInfo error) {
						// A failed read shows the error and closes the page, so that "done" cannot
						// send the page's defaults over the camera's settings.
						soundHandler.post(new Runnable() {
							@Override
							public void run() {
								handleXmError(error.errId, error.errCode);
								finish();
							}
						});
					}

					@Override
					public void onSuc(HashMap<TipVolumeType, Boolean> swBtn,
							HashMap<VolumeValueType, Integer> vBtn) {
						// Switches go as message 0 and volumes as message 1, both applied later on
						// the handler's thread.
						Message msg = soundHandler.obtainMessage(0);
						msg.obj = swBtn;
						soundHandler.sendMessage(msg);

						Message msg1 = soundHandler.obtainMessage(1);
						msg1.obj = vBtn;
						soundHandler.sendMessage(msg1);
					}
				});
		// The version check starts at once, without waiting for the volume read to finish.
		cancelLoading();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_bar_back:
			finish();
			animateOut();
			break;
		case R.id.btn_common_title_next:
			// The save is sent and the page closes at once; the save result arrives after finish.
			saveVolumeSettings();
			finish();
			animateOut();
			break;
		}

	}

	private void cancelLoading() {
		xmSystem.xmGetInfoManager(cameraId).xmGetCameraVersion(new OnXmListener() {
			
			@Override
			public void onSuc(Object obj) {
				checkVersion((String)obj);
			}
			
			@Override
			public void onErr(XmErrInfo error) {
				// A failed version query is treated like an unsupported one and hides the
				// microphone row.
				soundHandler.sendMessage(soundHandler.obtainMessage(2));
			}
			
			public void checkVersion(String version){
				if (FeatureCheck.isUnsupported(2, version)) {
					soundHandler.sendMessage(soundHandler.obtainMessage(2));
				}
			}
		});
	}

	/**
	 * Only the video and net switches come from the widgets, with the net switch written to both
	 * NetConnect and NetConnectErr; every other prompt is sent as true whatever was read.
	 */
	private HashMap<TipVolumeType, Boolean> buildTipVolumeMap() {
		HashMap<TipVolumeType, Boolean> swBtn = new HashMap<TipVolumeType, Boolean>();
		swBtn.put(TipVolumeType.StreamType, videoSwitch.getState()); // 视频流
		swBtn.put(TipVolumeType.Welcome, true); // 欢迎回来
		swBtn.put(TipVolumeType.NetConnect, netVolumeSwitch.getState()); // 路由连接成功
		swBtn.put(TipVolumeType.NetConnectErr, netVolumeSwitch.getState()); // 路由连接失败
		swBtn.put(TipVolumeType.UpgradeStart, true); // 升级中
		swBtn.put(TipVolumeType.UpgradeSuc, true); // 升级完成
		swBtn.put(TipVolumeType.SsidInput, true);
		swBtn.put(TipVolumeType.DingDong, true);
		swBtn.put(TipVolumeType.PswErr, true);
		return swBtn;
	}

	private void saveVolumeSettings() {
		// 音量值
		HashMap<VolumeValueType, Integer> vBtn = new HashMap<VolumeValueType, Integer>();
		vBtn.put(VolumeValueType.TipVolume, broadcastSeekBar.getProgress());
		vBtn.put(VolumeValueType.IntercomVolume, talkSeekBar.getProgress());
		vBtn.put(VolumeValueType.MicVolume, micSeekBar.getProgress());
		xmSystem.xmGetInfoManager(cameraId).xmSetVolumeSwitchAndValues(
				new OnXmSimpleListener() {
					@Override
					public void onSuc() {
					}

					@Override
					public void onErr(XmErrInfo error) {
						// handleError here always returns false, so the generic error toast is
						// shown on every failure.
						if(!handleError(error.errId, error.errCode)){
							ToastUtil.show(DeviceSoundControlActivity.this, R.string.operate_err);
						}
						videoSwitch.setState(videoSwitchOn);
						netVolumeSwitch.setState(netVolumeOn);
					}
				}, vBtn, buildTipVolumeMap());
	}

	/**
	 * Reports every error as not handled, leaving each caller to show its own message.
	 */
	@Override
	public boolean handleError(int module, int errorId) {
		return false;
	}

}
