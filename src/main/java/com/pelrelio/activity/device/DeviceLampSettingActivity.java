/*
 * Lets the user view and edit a camera's lamp settings and its alarm detection sensitivity, then
 * writes both back to the device. onCreate reads the camera id, initViews binds the widgets and
 * records which PIR features the camera has, and initData fetches, in sequence, the lamp
 * parameters, the alarm switch state and, for the normal case, the motion parameters. The fetch
 * callbacks hand their results to the UI through handler messages 291 (fill the lamp controls) and
 * 292 (show the sensitivity section). Edits are stored in lampControl under numeric keys; the Done
 * button sends lampControl first and only on success saves the sensitivity by the path chosen by
 * alarmType.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.TimezoneUtil;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.OnTimeSelectedListener;
import com.pelrelio.widget.TimePickerDialogFragment;
import com.pelrelio.widget.myScrollView.LevelScrollView;
import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmLampControl;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;

import java.util.Arrays;

public class DeviceLampSettingActivity extends BaseActivity implements OnTimeSelectedListener
{
	private static String TAG = "DeviceLampSettingActivityTAG";
	/**
	 * camera Id
	 */
	private int cameraId;
	/**
	 * Parameters keyed by number: 1 mode, 2 light threshold, 3 motion brightness, 4 motion
	 * duration, 5 no-motion brightness, 6 begin time, 7 end time. Message 291 reads it, the
	 * setters below write it, and Done sends it.
	 */
	private XmLampControl lampControl;
	/**
	 * ui
	 */
	private AutoFitTextView doneText;
	private TextView inductionText,timerText,openText;
	private TextView beginText,endText;
	private TextView thresholdLuxText,noMotionBrightnessText, motionBrightnessText,motionDurationText;
	private SeekBar thresholdLuxBar,noMotionBrightnessBar,motionBrightnessBar,motionDurationBar;
	private LinearLayout thresholdLuxLayout,lampLightTimeLayout,noMotionBrightnessLayout;
	private LinearLayout sensitivityLayout;
	private FrameLayout sensitivityNullLayout;
	/**
	 * 灵敏度选择层级layout
	 */
	LinearLayout alarmTypeLayout;
	/**
	 * 需要显示的灵敏度类型
	 */
	private int alarmType = 0;
	/**
	 * 显示灵敏度类型
	 */
	private TextView alarmTypeText;
	/**
	 * 灵敏度
	 */
	private int detectionSense;
	/**
	 * 灵敏度选择控件
	 */
	private LevelScrollView alarmLevelScroll;
	/**
	 * Set to true unconditionally in initViews, so in computeAlarmType its test only leaves the
	 * hasPirV and mode conditions.
	 */
	private boolean isLampSupported;
	/**
	 * Set only when the camera also has Feature_PIR, so hasPirV implies hasPirFeature.
	 */
	private boolean hasPirV;
	/**
	 * 支持PIR
	 */
	private boolean hasPirFeature;
	private boolean hasFireSmart;
	/**
	 * Set from the alarm state's mode slots (1 or 2 counts as enabled); they are only ever set to
	 * true, so a retry keeps flags from an earlier fetch.
	 */
	private boolean alarmMode0Enabled,alarmMode1Enabled,alarmMode2Enabled;
	/**
	 * Stays null unless the motion fetch succeeded; Done uses that to decide whether motion
	 * sensitivity is saved.
	 */
	private XmMotionParam motionParam;


	private ActivityHandler handler14 = new ActivityHandler(this);

	/**
	 * Receives the time chosen in the pickers opened from onClick; tag 1 is the begin picker and
	 * is stored under key 6, tag 2 is the end picker under key 7.
	 */
	@Override
	public void onTimeSelected(int tag, int timeValue) {
		switch (tag){
			case 1:
				applyLampPara(6,timeValue);
				break;
			case 2:
				applyLampPara(7,timeValue);
				break;
		}
	}

	/**
	 * Runs the UI updates requested by the fetch callbacks; it reads the activity's fields
	 * directly rather than through host.
	 */
	private class ActivityHandler extends WeakHandler<DeviceLampSettingActivity> {
		public ActivityHandler(DeviceLampSettingActivity host) {
			super(host);
		}

		@Override
		public void handleMessage(DeviceLampSettingActivity host, Message msg) {
			switch (msg.what) {
				case 291: {
					if(lampControl ==null){
						break;
					}
					// updateLampMode also writes the mode back into lampControl and switches which
					// setting rows are visible.
					updateLampMode(lampControl.getValue(1));
					thresholdLuxBar.setProgress(lampControl.getValue(2));
					// Device values carry an offset that the bars do not, so it is subtracted here
					// and added back by the setters, e.g. a stored no-motion brightness of 25
					// gives progress 15, which the listener shows as 25%.
					noMotionBrightnessBar.setProgress(lampControl.getValue(5)-10);
					motionBrightnessBar.setProgress(lampControl.getValue(3)-20);
					motionDurationBar.setProgress(lampControl.getValue(4)-30);
					beginText.setText(TimezoneUtil.formatTime(lampControl.getValue(6)));
					endText.setText(TimezoneUtil.formatTime(lampControl.getValue(7)));
				}
				break;
				// Chooses the sensitivity widgets from alarmType, which must be computed before
				// this message is sent.
				case 292: {
					if (alarmType == NeedShowAlarmTypePirNoSensitivity){//只显示pir布防通知（不需要灵敏度）

						Logger.d("AAAAAEEEEE","needShowAlarmType==NeedShowAlarmTypePirNoSensitivity");
						alarmTypeLayout.setVisibility(View.VISIBLE);
						alarmTypeText.setText(R.string.alarm_type_pir);
						sensitivityLayout.setVisibility(View.GONE);
						sensitivityNullLayout.setVisibility(View.VISIBLE);
					}else {
						Logger.d(TAG,"needShowAlarmType2:" + alarmType);
						// For the normal type the picker gets min level 0 and level 5, for PIR min
						// level 1 and level 2; any other alarmType leaves both at 0.
						int lv=0;
						int min_level=0;
						if(alarmType == NeedShowAlarmTypeNormal){
							min_level = 0;
							lv = 5;
							alarmTypeText.setText(R.string.alarm_type_normal);
						}
						if(alarmType == NeedShowAlarmTypePir) {
							min_level = 1;
							lv = 2;
							alarmTypeText.setText(R.string.alarm_type_pir);
						}
						Logger.d(TAG,"lv:"+lv);
						alarmTypeLayout.setVisibility(View.VISIBLE);
						// Looked up here rather than in initViews, so the field stays null until
						// the first 292 message with a sensitivity type.
						alarmLevelScroll = (LevelScrollView) findViewById(R.id.mLevel_pick_alarm);
						alarmLevelScroll.setMinLevel(min_level);
						alarmLevelScroll.setLevel(lv);
						alarmLevelScroll.setCurrentLevel(detectionSense);
						// The selected level is kept only in detectionSense; it reaches the device
						// when Done is pressed.
						alarmLevelScroll.setOnSelectListener(new LevelScrollView.OnLevelSelectListener() {
							@Override
							public void onLevelSelected(int lastLeve) {
								detectionSense = lastLeve;
							}
						});
					}
				}
				break;
				default:
					break;
			}

		}
	}

	/**
	 * Shared by both fetch error paths, allowing one reload; a second failure from either step
	 * closes the activity.
	 */
	int retryCount =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_lamp_setting);
		cameraId = getIntent().getIntExtra("device_camera_id", 0);
		// A missing extra yields 0, which is treated as no camera.
		if (cameraId == 0) {
			finish();
		}
		initViews();
		initData();
	}


	/**
	 * Starts the chained fetch; each later request is issued only from the previous one's success
	 * callback, and the loading dialog stays up until the alarm state arrives or retries run out.
	 */
	private void initData() {
		Logger.d(TAG,"initDate");
		showLoading();
		xmSystem.xmGetInfoManager(cameraId).xmGetIPCledCommomparas(new OnXmListener() {
			@Override
			public void onErr(XmErrInfo xmErrInfo) {
			// Retries after 2 s; the counter is raised after initData is called, and since
			// initData only starts an asynchronous request the next failure sees the new count.
			handler14.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(retryCount<1){
							initData();
							retryCount++;
							return;
						}
						dismissLoadingDialog();
						finish();

					}
				},2000);
			}

			// The listener delivers an Object, which is cast and passed to the typed overload
			// below; the same pattern is used in the nested listeners.
			@Override
			public void onSuc(Object o) {
				onSuc((XmLampControl)o);
			}

			public void onSuc(XmLampControl arg0) {
				Logger.d(TAG,"xmGetIPCledCommomparas suc");
				lampControl =arg0;
				// The message itself is sent from a posted runnable, so the controls are filled
				// through handler14 rather than inside this callback.
				handler14.post(new Runnable() {
					@Override
					public void run() {
						handler14.sendEmptyMessage(291);
					}
				});
				// Requested only after the lamp parameters arrived, so an alarm-state failure
				// restarts the whole sequence from the lamp fetch.
				xmSystem.xmGetInfoManager(cameraId).xmGetSwitchAlarmState(new OnXmListener() {
					@Override
					public void onErr(XmErrInfo xmErrInfo) {
						Logger.d(TAG,"xmGetSwitchAlarmState err"+xmErrInfo.errCode);
						handler14.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(retryCount<1){
									initData();
									retryCount++;
									return;
								}
								dismissLoadingDialog();
								finish();

							}
						},2000);
					}
					@Override
					public void onSuc(Object o) {
						onSuc((XmAlarmInfo)o);
					}

					public void onSuc(XmAlarmInfo arg0) {
						Logger.d(TAG,"xmGetSwitchAlarmState suc");
						dismissLoadingDialog();
						int[] workModes = arg0.getMode();
						// With no mode array the method returns with alarmType still 0, so message
						// 292 is never sent and Done saves only the lamp settings because
						// motionParam is null.
						if(workModes==null){
							return;
						}
						// computeAlarmType sets this flag as well; this check reads the same slot.
						if(workModes[0] == 1 ||workModes[0] == 2){
							alarmMode0Enabled=true;
						}
						// computeAlarmType indexes mode slots 0 to 2, so the array must hold at
						// least three entries.
						alarmType = computeAlarmType(arg0);

						Logger.d(TAG,"needShowAlarmType:" + alarmType);

						//显示PIR灵敏度
						if (alarmType == NeedShowAlarmTypePir){
							int senst;
							// When reserve1 is null no sensitivity is read and message 292 is not
							// sent from this branch.
							if (arg0.getReserve1() != null){
								int resver1value = arg0.getReserve1()[1];
								Logger.d(TAG,"xmGetSwitchAlarmState PIR Reserve1="+resver1value);
								// Maps the device value to a picker index: 99 gives 2, 70 gives 1,
								// 30 gives 0, and anything else also gives 1; getPirSenst maps
								// back.
								if (resver1value == 99) {
									senst = 2;
								} else if (resver1value == 70) {
									senst = 1;
								} else if(resver1value == 30){
									senst = 0;
								} else {
									senst = 1;
								}
								detectionSense = senst;
								handler14.sendEmptyMessage(292);
								return;
							}
						}else if(alarmType==NeedShowAlarmTypePirNoSensitivity){
							// No sensitivity value is needed for this type; 292 only shows the PIR
							// label and the empty sensitivity area.
							handler14.sendEmptyMessage(292);
						}else {
							//显示动检录像灵敏度
							xmSystem.xmGetInfoManager(cameraId).xmGetMotionParams(new OnXmListener() {
								@Override
								public void onErr(XmErrInfo xmErrInfo) {
									// On failure motionParam stays null and the sensitivity
									// section is never shown, so Done later skips saving motion
									// parameters.
									Logger.d(TAG,"xmGetMotionParams err"+xmErrInfo.errCode);
									handler14.post(new Runnable() {
										@Override
										public void run() {
											ToastUtil.showToast(DeviceLampSettingActivity.this, R.string.operate_err);
										}
									});
								}

								@Override
								public void onSuc(Object o) {
									onSuc((XmMotionParam) o);
								}

								// Kept whole so Done can send it back with only the detection
								// sensitivity changed.
								public void onSuc(XmMotionParam ct) {
									motionParam = ct;
									detectionSense = ct.getDetectionSense();
									handler14.sendEmptyMessage(292);
								}
							});
						}
					}
				});

			}
			});

	}

	/**
	 * Decides which sensitivity UI applies from the PIR features and mode slots 0 and 1, checked
	 * in order, with the normal type as the fallback. For example, a camera with PIR but no PIR_V
	 * and only slot 0 enabled falls through every check and gets the normal type.
	 */
	private int computeAlarmType(XmAlarmInfo arg0) {

		// Slot values 1 and 2 both count as enabled; any other value leaves the flag as it was.
		if(arg0.getMode()[0] == 1 ||arg0.getMode()[0] == 2){
			alarmMode0Enabled=true;
		}
		if(arg0.getMode()[1] == 1 ||arg0.getMode()[1] == 2){
			alarmMode1Enabled=true;
		}
		if(arg0.getMode()[2] == 1 ||arg0.getMode()[2] == 2){
			alarmMode2Enabled=true;
		}



		//PIR灵敏度
		if(hasPirV){
			// With PIR_V, slot 1 enabled is enough for the PIR type whatever slot 0 holds.
			if(alarmMode1Enabled){
				return NeedShowAlarmTypePir;
			}
		}
		//PIR灵敏度
		if(isLampSupported && !alarmMode0Enabled&& hasPirV){
			// With PIR_V and neither slot 0 nor slot 1 enabled the PIR type is also used, so a
			// PIR_V camera gets the normal type only when slot 0 is enabled and slot 1 is not.
			if(!alarmMode1Enabled){
				return NeedShowAlarmTypePir;
			}
		}
		//只显示pir布防通知
		if(hasPirFeature && !hasPirV && alarmMode1Enabled){
			// PIR without PIR_V uses the no-sensitivity type when slot 1 is enabled or when
			// neither slot is, mirroring the two PIR_V checks above.
			return NeedShowAlarmTypePirNoSensitivity;
		}
		//只显示pir布防通知
		if(hasPirFeature && !hasPirV && !alarmMode0Enabled&& !alarmMode1Enabled){
			return NeedShowAlarmTypePirNoSensitivity;
		}


		// Also reached by every camera without the PIR feature.
		return NeedShowAlarmTypeNormal;
	}

	/**
	 * 普通灵敏度
	 */
	private final static int NeedShowAlarmTypeNormal=1;
	/**
	 * PIR支持的灵敏度
	 */
	private final static int NeedShowAlarmTypePir=2;
	/**
	 * 只显示 pir布防通知（不需要灵敏度）
	 */
	private final static int NeedShowAlarmTypePirNoSensitivity=4;

	/**
	 * Inverse of the mapping applied when the alarm state was read: index 0 gives 30, 2 gives 99,
	 * and 1 or any other index gives 70.
	 */
	private int getPirSenst() {
		switch (detectionSense) {
			case 0:
				return 30;
			case 2:
				return 99;
			case 1:
			default:
				return 70;
		}
	}
	/**
	 * Must run before initData, since the fetch callbacks and handler messages write into the
	 * views bound here and computeAlarmType reads the feature flags set here.
	 */
	private void initViews() {
		setTitleRes(R.string.ipc_led_ctrl_title);
		doneText = (AutoFitTextView) bindClickById(R.id.btn_common_title_next);
		doneText.setText(R.string.done);
		doneText.setVisibility(View.VISIBLE);
		bindClickById(R.id.btn_bar_back);
		inductionText= (TextView)bindClickById(R.id.tvbtn_induction);
		timerText= (TextView)bindClickById(R.id.tvbtn_timer);
		openText= (TextView)bindClickById(R.id.tvbtn_open);
		beginText=(TextView)bindClickById(R.id.tv_begin);
		endText=(TextView)bindClickById(R.id.tv_end);
		thresholdLuxText=(TextView)findViewById(R.id.tv_threshold_lux);
		noMotionBrightnessText=(TextView)findViewById(R.id.tv_no_motion_brightness);
		motionBrightnessText=(TextView)findViewById(R.id.tv_motion_brightness);
		motionDurationText=(TextView)findViewById(R.id.tv_motion_duration);

		thresholdLuxBar =(SeekBar)findViewById(R.id.seekbar_threshold_lux);
		noMotionBrightnessBar =(SeekBar)findViewById(R.id.seekbar_no_motion_brightness);
		motionBrightnessBar=(SeekBar)findViewById(R.id.seekbar_motion_brightness);
		motionDurationBar=(SeekBar)findViewById(R.id.seekbar_motion_duration);

		// Progress 0 to 99 is stored as is under key 2; only the label turns the top value 99 into
		// 100%.
		thresholdLuxBar.setMax(99);
		thresholdLuxBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				handler14.post(new Runnable() {
					@Override
					public void run() {
						// Text updates happen on every change, including setProgress from message
						// 291, while lampControl is written only when a drag stops.
						thresholdLuxText.setText((progress==99?100:progress)+"%");
					}
				});
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Logger.d("seekbar_threshold_lux","onStartTrackingTouch:");
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Logger.d("seekbar_threshold_lux","onStopTrackingTouch:"+ String.valueOf(seekBar.getProgress()));
				setThresholdLux(seekBar.getProgress());
			}
		});
		// Progress 0 to 30 stands for 10% to 40%; setNoMotionBrightness adds the 10.
		noMotionBrightnessBar.setMax(30);
		noMotionBrightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				handler14.post(new Runnable() {
					@Override
					public void run() {
						noMotionBrightnessText.setText((progress+10)+"%");
					}
				});
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Logger.d("seekbar_threshold_lux","onStartTrackingTouch:");
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Logger.d("seekbar_threshold_lux","onStopTrackingTouch:"+ String.valueOf(seekBar.getProgress()));
				setNoMotionBrightness(seekBar.getProgress());
			}
		});
		// Progress 0 to 80 stands for 20% to 100%; setMotionBrightness adds the 20.
		motionBrightnessBar.setMax(80);
		motionBrightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				handler14.post(new Runnable() {
					@Override
					public void run() {
						motionBrightnessText.setText((progress+20) + "%");
					}
				});
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Logger.d("seekbar_threshold_lux","onStartTrackingTouch:");
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Logger.d("seekbar_threshold_lux","onStopTrackingTouch:"+ String.valueOf(seekBar.getProgress()));
				setMotionBrightness(seekBar.getProgress());
			}
		});
		// Progress 0 to 570 stands for 30 s to 600 s.
		motionDurationBar.setMax(570);
		motionDurationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				handler14.post(new Runnable() {
					@Override
					public void run() {
						motionDurationText.setText((progress+30)+"s");
					}
				});
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Logger.d("seekbar_threshold_lux","onStartTrackingTouch:");
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Logger.d("seekbar_threshold_lux","onStopTrackingTouch:"+ String.valueOf(seekBar.getProgress()));
				// Unlike the other bars, the offset is added here before the call, and
				// setMotionDuration stores its argument unchanged, e.g. progress 90 is stored as
				// 120.
				setMotionDuration(seekBar.getProgress()+30);
			}
		});

		thresholdLuxLayout=(LinearLayout)findViewById(R.id.ll_threshold_lux);
		lampLightTimeLayout=(LinearLayout)findViewById(R.id.ll_lamp_light_time);
		noMotionBrightnessLayout=(LinearLayout)findViewById(R.id.ll_no_motion_brightness);
		alarmTypeText = (TextView) findViewById(R.id.tv_alarm_type);
		alarmTypeLayout = (LinearLayout) findViewById(R.id.ll_alarm_type);
		isLampSupported = true;
		// The PIR_V check runs only inside the PIR check, so a camera reporting PIR_V without PIR
		// keeps hasPirV false.
		if (xmSystem.xmCheckFeature(XmFeatureAction.Feature_PIR, cameraId)) {
			hasPirFeature= true;
			if(xmSystem.xmCheckFeature(XmFeatureAction.Feature_PIR_V, cameraId)){
				hasPirV=true;
			}
		}
		if(xmSystem.xmCheckFeature(XmFeatureAction.Feature_FireSmart, cameraId)){
			hasFireSmart= true;
		}

		sensitivityLayout=(LinearLayout)findViewById(R.id.ll_sensitivity);
		sensitivityNullLayout = (FrameLayout) findViewById(R.id.fl_sensitivity_null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_bar_back:
				onBackPressed();
				break;
			case R.id.btn_common_title_next:
				showLoading();
				// The lamp parameters are written first; the sensitivity save starts only from
				// this call's success callback, so a lamp failure leaves the sensitivity unsaved.
				xmSystem.xmGetInfoManager(cameraId).xmSetIPCledCommomparas(lampControl,new OnXmSimpleListener(){

					@Override
					public void onErr(XmErrInfo xmErrInfo) {
						// On failure the error toast appears after 2 s and the activity stays
						// open, so Done can be pressed again.
						handler14.postDelayed(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(DeviceLampSettingActivity.this, R.string.operate_err);
								dismissLoadingDialog();
							}
						}, 2000);
					}

					@Override
					public void onSuc() {
						// The no-sensitivity type has nothing further to save, so the lamp success
						// alone closes the screen.
						if (alarmType == NeedShowAlarmTypePirNoSensitivity){
							ToastUtil.showToast(DeviceLampSettingActivity.this, R.string.set_suc);
							dismissLoadingDialog();
							finish();
							animateOut();
						}else if (alarmType == NeedShowAlarmTypePir) {
							XmAlarmInfo alarmInfo = new XmAlarmInfo();

							// Every one of the 16 mode slots is 100 and every reserve1 slot but
							// index 1 is -1; only index 1 carries a value from this screen.
							int[] modes = new int[16];
							Arrays.fill(modes, 100);

							int[] reserve1 = new int[3 + 1];
							Arrays.fill(reserve1, -1);
							// For example, picker index 2 is sent as 99.
							reserve1[1] = getPirSenst();

							alarmInfo.setMode(modes);
							alarmInfo.setReserve1(reserve1);

							xmSystem.xmGetInfoManager(cameraId).xmSetSwitchAlarmState(alarmInfo, new OnXmSimpleListener() {
								@Override
								public void onErr(XmErrInfo errInfo) {
									Logger.d(TAG, "xmSetSwitchAlarmState  ERR");
									handler14.postDelayed(new Runnable() {
										@Override
										public void run() {
											ToastUtil.showToast(DeviceLampSettingActivity.this, R.string.operate_err);
											dismissLoadingDialog();
										}
									}, 2000);
								}

								@Override
								public void onSuc() {
									Logger.d(TAG, "xmSetSwitchAlarmState  suc");

									ToastUtil.showToast(DeviceLampSettingActivity.this, R.string.set_suc);
									dismissLoadingDialog();
									finish();
									animateOut();
								}
							});
						}else if (motionParam == null) {
							// The motion fetch failed or has not finished, so the sensitivity
							// picker was never shown and only the lamp settings apply.
							ToastUtil.showToast(DeviceLampSettingActivity.this, R.string.set_suc);
							// Also reached when alarmType is still 0 because the mode array was
							// null.
							dismissLoadingDialog();
							finish();
							animateOut();
						}else {
							// Uses the motionParam fetched in initData.
							motionParam.setDetectionSense(detectionSense);
							// Sends the fetched motion parameters back with only the detection
							// sensitivity replaced by the picker's value.
							xmSystem.xmGetInfoManager(cameraId).xmSetMotionParams(new OnXmSimpleListener() {
								@Override
								public void onErr(XmErrInfo errInfo) {
									Logger.d(TAG, "xmSetMotionParams  ERR");
									handler14.postDelayed(new Runnable() {
										@Override
										public void run() {
											ToastUtil.showToast(DeviceLampSettingActivity.this, R.string.operate_err);
											dismissLoadingDialog();
										}
									}, 2000);
								}

								@Override
								public void onSuc() {
									Logger.d(TAG, "xmSetMotionParams  suc");
									ToastUtil.showToast(DeviceLampSettingActivity.this, R.string.set_suc);
									dismissLoadingDialog();
									finish();
									animateOut();
								}
							}, motionParam);
						}

					}
				});

				break;

			// Each mode button writes key 1 immediately and switches the visible rows; nothing is
			// sent until Done.
			case R.id.tvbtn_induction:
				updateLampMode(0);
				break;
			case R.id.tvbtn_timer:
				updateLampMode(1);
				break;
			case R.id.tvbtn_open:
				updateLampMode(2);
				break;

			case R.id.tv_begin:
				FragmentManager fm =getSupportFragmentManager();
				// The number passed to newInstance comes back as the tag in onTimeSelected and
				// selects the begin or end key.
				DialogFragment ti=TimePickerDialogFragment.newInstance(1);
				FragmentTransaction ft=fm.beginTransaction();
				ft.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_FADE );
				ti.show(ft, "start");
				break;
			case R.id.tv_end:
				FragmentManager fm2=getSupportFragmentManager();
				DialogFragment ti2=TimePickerDialogFragment.newInstance(2);
				FragmentTransaction ft2=fm2.beginTransaction();
				ft2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ti2.show(ft2, "start");
				break;

			default:
				break;
		}
	}

	/**
	 * Creates lampControl if the fetch has not filled it, so a mode tap before data arrives still
	 * has somewhere to go.
	 */
	private void updateLampMode(int mode) {
		if(lampControl==null){
			lampControl = new XmLampControl();
		}
		lampControl.addSingleLampPara(1, mode);
		// Mode 0 shows only the threshold row, mode 1 shows the time and no-motion brightness
		// rows, and every other value, such as 2, shows only the no-motion brightness row.
		if(mode==0){
			inductionText.setBackgroundColor(getResources().getColor(R.color.color_blue));
			timerText.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
			openText.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
			thresholdLuxLayout.setVisibility(View.VISIBLE);
			lampLightTimeLayout.setVisibility(View.GONE);
			noMotionBrightnessLayout.setVisibility(View.GONE);
		}else if(mode==1){
			inductionText.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
			timerText.setBackgroundColor(getResources().getColor(R.color.color_blue));
			openText.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
			thresholdLuxLayout.setVisibility(View.GONE);
			lampLightTimeLayout.setVisibility(View.VISIBLE);
			noMotionBrightnessLayout.setVisibility(View.VISIBLE);
		}else{
			inductionText.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
			timerText.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
			openText.setBackgroundColor(getResources().getColor(R.color.color_blue));
			thresholdLuxLayout.setVisibility(View.GONE);
			lampLightTimeLayout.setVisibility(View.GONE);
			noMotionBrightnessLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each setter creates lampControl on demand and stores one key; the brightness setters add the
	 * offsets that message 291 subtracts.
	 */
	private void setThresholdLux(int tlux){
		if(lampControl==null){
			lampControl = new XmLampControl();
		}
		lampControl.addSingleLampPara(2, tlux);
	}
	private void setNoMotionBrightness(int nmbness){
		if(lampControl==null){
			lampControl = new XmLampControl();
		}
		// Bar progress 15 is stored as 25, the value 291 turns back into progress 15.
		lampControl.addSingleLampPara(5, nmbness+10);
	}
	private void setMotionBrightness(int mbness){
		if(lampControl==null){
			lampControl = new XmLampControl();
		}
		lampControl.addSingleLampPara(3, mbness+20);
	}
	/**
	 * Receives the duration already offset by the listener and stores it unchanged under key 4.
	 */
	private void setMotionDuration(int md){
		if(lampControl==null){
			lampControl = new XmLampControl();
		}
		lampControl.addSingleLampPara(4, md);
	}

	/**
	 * Stores a picked time under its key and refreshes only the matching label; tags other than 6
	 * and 7 are stored but change no text.
	 */
	private void applyLampPara(int tag,int para){
		if(lampControl==null){
			lampControl = new XmLampControl();
		}
		lampControl.addSingleLampPara(tag, para);
		// The same formatter fills these labels from keys 6 and 7 in message 291, so picked and
		// fetched times are shown alike.
		String timeText= TimezoneUtil.formatTime(para);
		if(tag==6){
			beginText.setText(timeText);
		}
		if(tag==7){
			endText.setText(timeText);
		}
	}
}
