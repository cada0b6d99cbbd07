/*
 * Lets the user switch a camera's motion, PIR and fire alarms on or off and pick whether each one
 * sounds, writing every change to the camera straight away. onCreate reads the camera id and binds
 * the views and listeners. Feature checks then post messages to StatusHandler, which shows or
 * hides the PIR and fire groups. A firmware version query picks one of two protocols: a per-type
 * mode array read through message 106, or a single state value read through message 108. Each
 * toggle or sound change calls saveAlarmSettings, which writes with the protocol chosen by
 * isNewVersion. The enabled and sound flags are shared between the listeners, the handler and the
 * save methods.
 */
package com.pelrelio.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrelio.R;
import com.pelrelio.activity.alarm.AlarmAreaSetDetailActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.checkBox.CheckGroup;
import com.pelrelio.widget.checkBox.option.CheckOptionWrapper;
import com.pelrelio.widget.switchbtn.PwSwitch;
import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class DeviceAlarmTypeSettingActivity2 extends BaseActivity implements
		ErrorCallback {
	
	LinearLayout pirAlarmSwitchLayout, normalAlarmSwitchLayout;
	
	LinearLayout fireAlarmSwitchLayout;

	private AutoFitTextView nextButton;

	LinearLayout alarmMoreLayout;

	/**
	 * Set by the PIR sound group's listener and from arg2 of message 106. saveAlarmSwitchState
	 * reads it for the PIR slot, modes[1].
	 */
	private boolean normalSoundEnabled = false;

	/**
	 * The code keeps motion and PIR exclusive: enabling one clears the other in
	 * setAlarmTypeEnabled and in handler messages 106 and 108. The fire flag is independent of
	 * both.
	 */
	private boolean moveAlarmEnabled, pirAlarmEnabled, fireAlarmEnabled;

	private PwSwitch normalAlarmSwitch, pirAlarmSwitch, fireAlarmSwitch;

	private ImageView moveSwitchImage, pirSwitchImage, fireSwitchImage;

	private CheckOptionWrapper normalSoundOptions,
			pirSoundOptions, fireSoundOptions;

	/**
	 * Holds the last mode computed by a save and is sent as arg1 of message 105 or 107. With the
	 * array protocol, fire adds 10, so motion plus fire gives 11.
	 */
	private int alarmMode;

	/**
	 * Set by the normal sound group's listener and from arg1 of message 106. saveAlarmSwitchState
	 * reads it for the motion slot, modes[0].
	 */
	private boolean pirSoundEnabled = false;
	
	private boolean fireSoundEnabled = false;
	

	private CheckGroup pirAlarmSoundGroup, normalAlarmSoundGroup,
			fireAlarmSoundGroup;

	/**
	 * Holds two labels, "on" at index 0 and "off" at index 1, so position 0 in any sound group
	 * means sound on.
	 */
	private ArrayList<CharSequence> alarmStateLabels;

	private LinearLayout pirAlarmGroup,fireAlarmGroup;

	/**
	 * Falls back to 0 when the starting intent carries no camera id extra.
	 */
	private int cameraId = 0;

	/**
	 * Chooses the mode-array protocol over the single-state protocol. It also gates whether the
	 * per-type sound rows may be shown. checkFireFeature and the version check can each set it.
	 */
	private boolean isNewVersion = false;
	
	/**
	 * Stays empty until the version query succeeds. saveAlarmSwitchState tests it to decide
	 * whether to attach the reserve array.
	 */
	private String firmwareVersion = "";

	/**
	 * Queues UI updates as message codes. The feature checks and camera callbacks run through it,
	 * so every change lands on the handler's thread.
	 */
	private StatusHandler handler11 = new StatusHandler(this);

	/**
	 * Only logged here; checkPirFeature sets it.
	 */
	private boolean isPirSupported = false;

	/**
	 * Only meaningful when PIR is supported; it stays false when PIR is absent.
	 */
	private boolean isPirVSupported = false;

	/**
	 * Gates whether message 106 decodes the fire slot or forces fire off.
	 */
	private boolean isFireSupported = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_alarm_type_setting2);
		alarmStateLabels = new ArrayList<CharSequence>();
		Intent intent = getIntent();
		// The id read here is passed to every camera call on this screen.
		cameraId = intent.getIntExtra("device_camera_id", 0);
		registerAlarmReceiver();
	}

	/**
	 * Despite its name, this binds the views and listeners and then starts the feature checks and
	 * the version load. It registers no receiver.
	 */
	private void registerAlarmReceiver() {
		setTitleRes(R.string.alarm_type_setting);
		pirAlarmGroup = (LinearLayout) findViewById(R.id.group_pir_alarm);
		fireAlarmGroup=(LinearLayout) findViewById(R.id.group_fire_alarm);
		nextButton = (AutoFitTextView) bindClickById(R.id.btn_common_title_next);
		// Stays hidden because each change is saved as it happens; the button's click is still
		// handled in onPageAction.
		nextButton.setVisibility(View.GONE);
		nextButton.setText(getResources().getString(R.string.done));
		nextButton.setOnClickListener(this);
		bindClickById(R.id.btn_bar_back);

		pirAlarmSwitch = (PwSwitch) findViewById(R.id.pir_alarm_switch);
		normalAlarmSwitch = (PwSwitch) findViewById(R.id.normal_alarm_switch);
		fireAlarmSwitch=(PwSwitch)findViewById(R.id.fire_alarm_switch);
		moveSwitchImage = (ImageView) findViewById(R.id.img_switch_move);
		pirSwitchImage = (ImageView) findViewById(R.id.img_switch_pir);
		fireSwitchImage=(ImageView) findViewById(R.id.img_switch_fire);
		pirAlarmSoundGroup = (CheckGroup) findViewById(R.id.pir_alarm_sound_checkbox);
		normalAlarmSoundGroup = (CheckGroup) findViewById(R.id.normal_alarm_sound_checkbox);
		fireAlarmSoundGroup=(CheckGroup) findViewById(R.id.fire_alarm_sound_checkbox);
		// The order matters: the sound listeners and handler 106 treat index 0 as on and index 1
		// as off.
		alarmStateLabels.add(getResources().getString(R.string.alarm_switch_on));
		alarmStateLabels.add(getResources().getString(R.string.alarm_switch_off));
		pirSoundOptions = new CheckOptionWrapper(true);
		normalSoundOptions = new CheckOptionWrapper(true);
		fireSoundOptions= new CheckOptionWrapper(true);

		pirSoundOptions.setItems(alarmStateLabels);
		normalSoundOptions.setItems(alarmStateLabels);
		fireSoundOptions.setItems(alarmStateLabels);
		// Starts each group in the pairing the handler also uses for sound off: checked item 1
		// (the off label) with position 0.
		pirSoundOptions.setCheckedItems(new Integer[] { 1 });
		pirSoundOptions.setPosition(0);
		normalSoundOptions.setCheckedItems(new Integer[] { 1 });
		normalSoundOptions.setPosition(0);
		fireSoundOptions.setCheckedItems(new Integer[]{1});
		fireSoundOptions.setPosition(0);

		pirAlarmSoundGroup.setOptionWrapper(pirSoundOptions);
		normalAlarmSoundGroup.setOptionWrapper(normalSoundOptions);
		fireAlarmSoundGroup.setOptionWrapper(fireSoundOptions);

		normalAlarmSwitchLayout = (LinearLayout) findViewById(R.id.ll_normal_alarm_sound_switch);
		pirAlarmSwitchLayout = (LinearLayout) findViewById(R.id.ll_pir_alarm_sound_switch);
		fireAlarmSwitchLayout = (LinearLayout) findViewById(R.id.ll_fire_alarm_sound_switch);

		alarmMoreLayout = (LinearLayout) bindClickById(R.id.ll_alarm_more);

		// The switches and the images below all route through setAlarmTypeEnabled, with 1 for
		// motion, 2 for PIR and 3 for fire.
		normalAlarmSwitch.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
			@Override
			public void onStateChanged(boolean enabled) {
				setAlarmTypeEnabled(1, enabled);
			}
		});
		pirAlarmSwitch.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
			@Override
			public void onStateChanged(boolean enabled) {
				setAlarmTypeEnabled(2, enabled);
			}
		});
		fireAlarmSwitch.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
			@Override
			public void onStateChanged(boolean enabled) {
				setAlarmTypeEnabled(3,enabled);
			}
		});

		// The image taps pass the negation of the current flag, so each tap flips that alarm type.
		moveSwitchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmTypeEnabled(1,!moveAlarmEnabled);
			}
		});

		pirSwitchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmTypeEnabled(2,!pirAlarmEnabled);
			}
		});

		fireSwitchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmTypeEnabled(3,!fireAlarmEnabled);
			}
		});

		// Position 0 is the "on" label. This group writes normalSoundEnabled, which the array save
		// puts in the PIR slot modes[1].
		pirAlarmSoundGroup.setOnChangeListener(new CheckGroup.OnChangeListener() {
			@Override
			public void onChange(AdapterView<?> parent,
					View view, int position) {
				if (position == 0) {
					normalSoundEnabled = true;
				} else {
					normalSoundEnabled = false;
				}
				saveAlarmSettings();
			}
		});

		// This group writes pirSoundEnabled, which the array save puts in the motion slot
		// modes[0].
		normalAlarmSoundGroup.setOnChangeListener(new CheckGroup.OnChangeListener() {
			@Override
			public void onChange(AdapterView<?> parent,
					View view, int position) {
				if (position == 0) {
					pirSoundEnabled = true;
				} else {
					pirSoundEnabled = false;
				}
				saveAlarmSettings();
			}
		});

		fireAlarmSoundGroup.setOnChangeListener(new CheckGroup.OnChangeListener() {
			@Override
			public void onChange(AdapterView<?> parent, View view, int position) {
				if(position==0){
					fireSoundEnabled=true;
				}else{
					fireSoundEnabled=false;
				}
				saveAlarmSettings();
			}
		});

		// The feature checks run before the version load. So isFireSupported is set, and the
		// fire-group message is queued, before any state reply reaches message 106.
		checkPirFeature();
		checkFireFeature();
		loadFirmwareVersion();
	}

	// alarmType: 1 = motion, 2 = PIR, 3 = fire
	private void setAlarmTypeEnabled(int alarmType, boolean enabled) {
		// Enabling motion turns PIR off and hides PIR's sound row, and enabling PIR does the
		// reverse. Disabling either one hides only its own sound row.
		if (alarmType == 1) {
			if (enabled) {
				pirAlarmSwitchLayout.setVisibility(View.GONE);
				// The sound row is shown only under the mode-array protocol, because the
				// single-state write carries no sound setting.
				if (isNewVersion) {
					normalAlarmSwitchLayout.setVisibility(View.VISIBLE);
				}
				pirAlarmSwitch.setState(false);
				moveAlarmEnabled = true;
				pirAlarmEnabled = false;
				moveSwitchImage.setBackgroundResource(R.drawable.switch_open);
				pirSwitchImage.setBackgroundResource(R.drawable.switch_close);
			} else {
				moveAlarmEnabled = false;
				moveSwitchImage.setBackgroundResource(R.drawable.switch_close);
				normalAlarmSwitchLayout.setVisibility(View.GONE);
				
			}
		} else if (alarmType == 2) {
			if (enabled) {
				normalAlarmSwitchLayout.setVisibility(View.GONE);
				if (isNewVersion) {
					pirAlarmSwitchLayout.setVisibility(View.VISIBLE);
				}
				normalAlarmSwitch.setState(false);
				moveAlarmEnabled = false;
				pirAlarmEnabled = true;
				moveSwitchImage.setBackgroundResource(R.drawable.switch_close);
				pirSwitchImage.setBackgroundResource(R.drawable.switch_open);
			} else {
				pirAlarmEnabled=false;
				pirSwitchImage.setBackgroundResource(R.drawable.switch_close);
				pirAlarmSwitchLayout.setVisibility(View.GONE);
			}
		}else if (alarmType==3)
		{
			// Fire is independent of motion and PIR. Its sound row is shown whenever fire is on,
			// whatever the version.
			if(enabled){
				fireAlarmEnabled=true;
				fireAlarmSwitchLayout.setVisibility(View.VISIBLE);
				fireSwitchImage.setBackgroundResource(R.drawable.switch_open);
			}else{
				fireAlarmEnabled=false;
				fireAlarmSwitchLayout.setVisibility(View.GONE);
				fireSwitchImage.setBackgroundResource(R.drawable.switch_close);
			}
		}
		
		// Despite its name, this only refreshes the "more" row's visibility from the three flags.
		cancelLoading();
		// The change is written at once, whether the type was switched on or off.
		saveAlarmSettings();
	}
	
	 private void cancelLoading()
	  {
	    Logger.d("AAAAAEEEEE", "normal_switch:" + normalAlarmSwitch.getState() + ", pir_switch:" + pirAlarmSwitch.getState()+", fire_switch:" +fireAlarmSwitch.getState());
	    // The "more" row is hidden only when all three alarm types are off. For example, fire
	    // alone on keeps it visible.
	    if((!moveAlarmEnabled) && (!pirAlarmEnabled)&&(!fireAlarmEnabled))
	    {
	    	Logger.d("AAAAAEEEEE", "ll_alarm_more ===> GONE" );
	    	alarmMoreLayout.setVisibility(View.GONE);
	    	
	    }else{
	    	Logger.d("AAAAAEEEEE", "ll_alarm_more ===> VISIBLE" );
	    	alarmMoreLayout.setVisibility(View.VISIBLE);
	    }
	  }
	 
	 /**
	  * The codes split as follows: 101, 110 and 102 set PIR group visibility, and 103 and 104 set
	  * fire group visibility. 106 decodes the mode array and 108 decodes the single state. 105 and
	  * 107 set the activity result, and 109 shows an error toast.
	  */
	 class StatusHandler extends WeakHandler<DeviceAlarmTypeSettingActivity2>
	  {
	    /**
	     * A separate weak reference that codes 105, 107 and 109 read, instead of the activity
	     * argument.
	     */
	    WeakReference<DeviceAlarmTypeSettingActivity2> activityRef;

	    public StatusHandler(DeviceAlarmTypeSettingActivity2 activity)
	    {
	      super(activity);
	      this.activityRef = new WeakReference<DeviceAlarmTypeSettingActivity2>(activity);
	    }

	    @Override
	    public void onHandleMessage(DeviceAlarmTypeSettingActivity2 activity, Message msg) {
	      Intent intent;
	      
	      switch (msg.what) {
	      // Codes 101 and 110 have the same effect; only the log differs.
	      case 101:
	    	 Logger.d("DeviceAlarmTypeSettingActivity2TAG", "HANDLER_PIR_SUC");
	        activity.pirAlarmGroup.setVisibility(View.VISIBLE);
	        break;
	      case 110:
	    	  Logger.d("DeviceAlarmTypeSettingActivity2TAG", "HANDLER_PIR_V_SUC");
	        activity.pirAlarmGroup.setVisibility(View.VISIBLE);
	        break;
	      case 102:
	    	Logger.d("DeviceAlarmTypeSettingActivity2TAG", "HANDLER_PIR_FAIL");
	        activity.pirAlarmGroup.setVisibility(View.GONE);
	        break;
	      case 103:
	    	  activity.fireAlarmGroup.setVisibility(View.VISIBLE);
	    	  break;
	      case 104:
	    	  activity.fireAlarmGroup.setVisibility(View.GONE);
	    	  break;
	      case 106:
	    	  // arg1 holds mode slot 0 (motion) and arg2 holds slot 1 (PIR). A nonzero motion slot
	    	  // wins if both are set. For example, arg1=2 and arg2=1 gives motion on and PIR off.
	    	  if (msg.arg1 != 0) {
	    		  normalAlarmSwitch.setState(true);
	    		  pirAlarmSwitch.setState(false);
	    		  moveSwitchImage.setBackgroundResource(R.drawable.switch_open);
	    		  pirSwitchImage.setBackgroundResource(R.drawable.switch_close);
	    		  moveAlarmEnabled = true;
	    		  pirAlarmEnabled = false;
	    	  } else if (msg.arg2 != 0) {
	    		  normalAlarmSwitch.setState(false);
	    		  pirAlarmSwitch.setState(true);
	    		  moveSwitchImage.setBackgroundResource(R.drawable.switch_close);
	    		  pirSwitchImage.setBackgroundResource(R.drawable.switch_open);
	    		  moveAlarmEnabled = false;
	    		  pirAlarmEnabled = true;
	    	  } else {
	    		  normalAlarmSwitch.setState(false);
	    		  pirAlarmSwitch.setState(false);
	    		  moveSwitchImage.setBackgroundResource(R.drawable.switch_close);
	    		  pirSwitchImage.setBackgroundResource(R.drawable.switch_close);
	    		  moveAlarmEnabled = false;
	    		  pirAlarmEnabled = false;
	    	  }
	    	  
	          // The save encodes 1 as sound on and 2 as sound off. So arg1=2 gives motion on but
	          // silent, and arg1=0 also clears the flag.
	          if (msg.arg1 == 1) {
	            activity.pirSoundEnabled = true;
	          } else {
	            activity.pirSoundEnabled = false;
	          }
	          if (msg.arg2 == 1){
	            activity.normalSoundEnabled = true;
	          } else {
	            activity.normalSoundEnabled = false;
	          }
	          // This mirrors the fire cases below. Sound on gives checked item 0 and position 1;
	          // sound off gives checked item 1 and position 0.
	          normalSoundOptions.setCheckedItems(new Integer[] { !pirSoundEnabled?1:0});
	          normalSoundOptions.setPosition(pirSoundEnabled?1:0);
	          pirSoundOptions.setCheckedItems(new Integer[] { !normalSoundEnabled?1:0 });
	          pirSoundOptions.setPosition(normalSoundEnabled?1:0);

	          normalAlarmSoundGroup.setOptionWrapper(normalSoundOptions);
	          pirAlarmSoundGroup.setOptionWrapper(pirSoundOptions);

	          // Rows are only shown here, never hidden. A row already visible from an earlier
	          // state stays that way.
	          if (moveAlarmEnabled && isNewVersion) {
	            normalAlarmSwitchLayout.setVisibility(View.VISIBLE);
	          }
	          if (pirAlarmEnabled && isNewVersion) {
	        	pirAlarmSwitchLayout.setVisibility(View.VISIBLE);
	          }
	          
	          // msg.obj is mode slot 3 boxed as an Integer, and the cast needs exactly that. 0
	          // means off, 1 means on with sound, and 2 means on and silent. Any other value
	          // leaves the fire controls unchanged.
	          if( isFireSupported)
	          {
	         
	          if(((Integer)msg.obj).intValue() == 0)
	          {
	        	  fireAlarmSwitch.setState(false);
	        	  fireSwitchImage.setBackgroundResource(R.drawable.switch_close);
	        	  fireAlarmEnabled=false;
	        	  activity.fireSoundEnabled=false;
	        	  fireSoundOptions.setCheckedItems(new Integer[] { 1});
	        	  fireSoundOptions.setPosition(0);
	        	  fireAlarmSoundGroup.setOptionWrapper(fireSoundOptions);
	        	  
	          }else if( ((Integer)msg.obj).intValue() == 1)
	          {
	        	  fireAlarmSwitch.setState(true);
	        	  fireSwitchImage.setBackgroundResource(R.drawable.switch_open);
	        	  fireAlarmEnabled=true;
	        	  fireAlarmSwitchLayout.setVisibility(View.VISIBLE);
	        	  activity.fireSoundEnabled=true;
	        	  fireSoundOptions.setCheckedItems(new Integer[] { 0});
	        	  fireSoundOptions.setPosition(1);
	        	  fireAlarmSoundGroup.setOptionWrapper(fireSoundOptions);
	        	  
	          }else if( ((Integer)msg.obj).intValue() == 2)
	          {
	        	  fireAlarmSwitch.setState(true);
	        	  fireSwitchImage.setBackgroundResource(R.drawable.switch_open);
	        	  fireAlarmEnabled=true;
	        	  fireAlarmSwitchLayout.setVisibility(View.VISIBLE);
	        	  activity.fireSoundEnabled=false;
	        	  fireSoundOptions.setCheckedItems(new Integer[] { 1});
	        	  fireSoundOptions.setPosition(0);
	        	  fireAlarmSoundGroup.setOptionWrapper(fireSoundOptions);
	        	  
	          }
	          
	          }else
	          {
	        	  fireAlarmSwitch.setState(false);
	        	  fireSwitchImage.setBackgroundResource(R.drawable.switch_close);
	        	  fireAlarmEnabled=false;
	        	  activity.fireSoundEnabled=false;
	        	  fireSoundOptions.setCheckedItems(new Integer[] {1});
	        	  fireSoundOptions.setPosition(0);
	        	  fireAlarmSoundGroup.setOptionWrapper(fireSoundOptions);
	          }
	          // Runs last, so the "more" row reflects the flags just decoded, including fire.
	          cancelLoading();
	          
	          break;
	        // Both save-success codes set result code 3 with the saved mode and camera id. The
	        // screen does not close; the result applies when the user leaves.
	        case 105:
	        case 107:
	    	  intent = new Intent(activityRef.get(), DeviceSettingActivity.class);
		          intent.putExtra("alarmtype", msg.arg1);
		          intent.putExtra("device_camera_id", cameraId);
		          activityRef.get().setResult(3, intent);
		          break;
	      // Clears both switches first, then turns on only the one named by arg1: 1 is motion and
	      // 2 is PIR. Any other value leaves both off, and fire is not touched.
	      case 108:
	    	  normalAlarmSwitch.setState(false);
	          pirAlarmSwitch.setState(false);
	          moveSwitchImage.setBackgroundResource(R.drawable.switch_close);
	          pirSwitchImage.setBackgroundResource(R.drawable.switch_close);
	          moveAlarmEnabled = false;
	          pirAlarmEnabled = false;
	          if (msg.arg1 == 1) {
	        	  normalAlarmSwitch.setState(true);
	        	  moveSwitchImage.setBackgroundResource(R.drawable.switch_open);
	              moveAlarmEnabled = true;
	          }
	          if (msg.arg1 == 2) {
	        	  pirAlarmSwitch.setState(true);
	              pirSwitchImage.setBackgroundResource(R.drawable.switch_open);
	              pirAlarmEnabled = true;
	          }
	          cancelLoading();
	          break;
	      case 109:
	    	  ToastUtil.showToast(activityRef.get(), R.string.operate_err);
	    	  break;
	      default:
	    	  break;
	      }
	    }
	  }
	 
	 
	 
	  private void checkPirFeature()
	  {
	    // PIR_V is checked only when PIR is supported. Queuing the message applies the visibility
	    // change after the current work finishes.
	    if (xmSystem.xmCheckFeature(XmFeatureAction.Feature_PIR, cameraId))
	    {
	      this.isPirSupported = true;
	      if(xmSystem.xmCheckFeature(XmFeatureAction.Feature_PIR_V, cameraId))
	      {
	        this.isPirVSupported = true;
	        handler11.sendEmptyMessage(110);
	      }
	      else
	      {
	        this.isPirVSupported = false;
	        handler11.sendEmptyMessage(101);
	      }

	    }
	    else
	    {
	      this.isPirSupported = false;
	      handler11.sendEmptyMessage(102);
	    }
	    Logger.d("DeviceAlarmTypeSettingActivity2TAG", "isSuportPirAlarm:" + this.isPirSupported + ", isSuportPirAlarmV:" + this.isPirVSupported);
	  }
	
	 private void checkFireFeature()
	  {
	    // A camera with fire support is also marked for the array protocol before its version is
	    // known. The version result can still overwrite this flag.
	    if (xmSystem.xmCheckFeature(XmFeatureAction.Feature_FireSmart, cameraId))
	    {
	      this.isFireSupported = true;
	      handler11.sendEmptyMessage(103);
	      this.isNewVersion = true;
	      Logger.d("AAAAA", "support Feature_FireSmart");
	    }
	    else
	    {
	      this.isFireSupported = false;
	      handler11.sendEmptyMessage(104);
	      Logger.d("AAAAA", "not support Feature_FireSmart");
	    }
	  }
	 
	 
	 
	 private void loadFirmwareVersion()
	  {
	    // The loading indicator is dismissed in both callbacks before the next step starts.
	    this.showLoading();
	    final IXmInfoManager infoManager = xmSystem.xmGetInfoManager(cameraId);
	    infoManager.xmGetCameraVersion(new OnXmListener()
	    {
	      public void onSuc(Object result)
	      {
	        handleVersion((String)result);
	      }

	      public void onErr(XmErrInfo errInfo)
	      {
	        DeviceAlarmTypeSettingActivity2.this.dismissLoadingDialog();
	        Logger.d("AAAAA", "xmGetWifi onErr");
	        closeForLoadError();
	      }

	      public void handleVersion(String version)
	      {
	        DeviceAlarmTypeSettingActivity2.this.dismissLoadingDialog();
	        DeviceAlarmTypeSettingActivity2.this.firmwareVersion = version;
	        Logger.d("AAAAA", "version:" + DeviceAlarmTypeSettingActivity2.this.firmwareVersion);
	        // The version feature test picks the protocol, and the state load must match it:
	        // loadSwitchState for the array, loadAlarmSwitchState for the single state.
	        if (infoManager.xmIsValidVersionFeature(XmVersionFeature.Version_PTZGuardAndAp, version))
	        {
	          Logger.d("AAAAA", "new version > V3.05.70");
	          DeviceAlarmTypeSettingActivity2.this.isNewVersion = true;
	        
	          // Posting runs the state load through the handler rather than inside the camera
	          // callback.
	          DeviceAlarmTypeSettingActivity2.this.handler11.post(new Runnable()
	          {
	            public void run()
	            {
	              DeviceAlarmTypeSettingActivity2.this.loadSwitchState();
	            }
	          });
	        }
	        else{
	        	 // This can undo the true value set by checkFireFeature, so for later saves the
	        	 // version result decides the protocol.
	        	 DeviceAlarmTypeSettingActivity2.this.isNewVersion = false;
	        	 DeviceAlarmTypeSettingActivity2.this.handler11.post(new Runnable()
	             {
	               public void run()
	               {
	                 DeviceAlarmTypeSettingActivity2.this.loadAlarmSwitchState();
	               }
	             });
	          
	        }
	      }
	    });
	  }
	 
	 /**
	  * Without the camera's version or alarm state the switches show defaults, which a toggle would
	  * write to the camera, so the error is shown and the screen closes instead.
	  */
	 private void closeForLoadError()
	  {
	    // The toast message and the finish runnable share one queue, so the toast is shown before
	    // the activity finishes.
	    handler11.sendEmptyMessage(109);
	    handler11.post(new Runnable()
	    {
	      public void run()
	      {
	        finish();
	      }
	    });
	  }

	 /**
	  * Reads the single-state protocol's value, which message 108 turns into the motion and PIR
	  * switches.
	  */
	 private void loadAlarmSwitchState()
	  {
	    showLoading();
	    IXmInfoManager infoManager = xmSystem.xmGetInfoManager(cameraId);
	    infoManager.xmGetAlarmSwitchState(new OnXmListener()
	    {
	      public void onSuc(Object result)
	      {
	        handleAlarmInfo((XmAlarmInfo)result);
	      }

	      public void onErr(XmErrInfo errInfo)
	      {
	        dismissLoadingDialog();
	        Logger.d("AAAAA", "xmGetAlarmSwitchState err");
	        closeForLoadError();
	      }

	      public void handleAlarmInfo(XmAlarmInfo alarmInfo)
	      {
	        DeviceAlarmTypeSettingActivity2.this.dismissLoadingDialog();
	        Message message = handler11.obtainMessage();
	        message.what = 108;
	        // The state is passed unchanged: 1 means motion, 2 means PIR, and anything else means
	        // both off.
	        message.arg1 = alarmInfo.getState();
	        handler11.sendMessage(message);
	      }
	    });
	  }
	 
	 /**
	  * Reads the mode array for the array protocol and hands slots 0, 1 and 3 to message 106.
	  */
	 private void loadSwitchState()
	  {
	    showLoading();
	    IXmInfoManager infoManager = xmSystem.xmGetInfoManager(cameraId);
	    infoManager.xmGetSwitchAlarmState(new OnXmListener()
	    {
	      public void onSuc(Object result)
	      {
	        handleAlarmInfo((XmAlarmInfo)result);
	      }

	      public void onErr(XmErrInfo errInfo)
	      {
	        dismissLoadingDialog();
	        Logger.d("AAAAA", "xmGetSwitchAlarmState err");
	        closeForLoadError();
	      }

	      public void handleAlarmInfo(XmAlarmInfo alarmInfo)
	      {
	        dismissLoadingDialog();
	        Message message = handler11.obtainMessage();
	        message.what = 106;
	        // The mode array must have at least four entries, or this log line and the reads below
	        // throw.
	        Logger.d("AAAAAEEEEE", "XmAlarmInfo:" + alarmInfo.getMode()[0] + "," + alarmInfo.getMode()[1] + ","+alarmInfo.getMode()[3]); 
	        message.arg1 = alarmInfo.getMode()[0];
	        message.arg2 = alarmInfo.getMode()[1];
	        // Autoboxed to an Integer, which is the type message 106 casts msg.obj back to.
	        message.obj = alarmInfo.getMode()[3];
	        handler11.sendMessage(message);
	      }
	    });
	  }

	 /**
	  * Builds a 16-slot mode array whose untouched slots stay 0. For example, motion on with
	  * pirSoundEnabled false, plus fire on with sound, gives modes[0]=2, modes[3]=1 and alarmMode
	  * 11.
	  */
	 private void saveAlarmSwitchState(){

	    XmAlarmInfo alarmInfo = new XmAlarmInfo();
	    int[] modes = new int[16];
	    if (moveAlarmEnabled)
	    {
	      alarmMode = 1;
	      modes[0] = (pirSoundEnabled ? 1 : 2);
	    }else if (pirAlarmEnabled)
	    {
	      alarmMode = 2;
	      modes[1] = (normalSoundEnabled ? 1 : 2);
	    }else{
	      alarmMode = 0;
	    }
	    
	    // Fire is written according to the fire group's visibility, which messages 103 and 104
	    // set, not isFireSupported. A hidden group always writes 0.
	    if(fireAlarmGroup.getVisibility() == View.VISIBLE)
	    {
	        if(fireAlarmEnabled)
	        {
	        	alarmMode += 10;
	        	modes[3] = (fireSoundEnabled ? 1 : 2);
	        }else{
	        	modes[3] = 0;
	        }
	    }else{
	    	modes[3] = 0;
	    }
	    Logger.d("AAAAA", "mode:" + modes[0] + "," + modes[1] + ","+modes[3]);
	    alarmInfo.setMode(modes);
	    IXmInfoManager infoManager = xmSystem.xmGetInfoManager(cameraId);
	    // When the stored version passes the fire feature test, the reserve block is sent as four
	    // entries of -1.
	    if(infoManager.xmIsValidVersionFeature(XmVersionFeature.Version_FireSmart, firmwareVersion))
	    {
	    	int[] reserve = new int[4];
	    	Arrays.fill(reserve, -1);
	    	alarmInfo.setReserve1(reserve);
	    }
	    showLoading();
	    infoManager.xmSetSwitchAlarmState(alarmInfo, new OnXmSimpleListener()
	    {
	      public void onErr(XmErrInfo errInfo)
	      {
	        dismissLoadingDialog();
	        // setTitleWithBack returns false and does nothing else here; the user learns of the
	        // failure through the message 109 toast.
	        setTitleWithBack(errInfo.errId, errInfo.errCode);
	        handler11.sendEmptyMessage(109);
	      }

	      public void onSuc()
	      {
	        dismissLoadingDialog();
	        // On success, message 105 reports the saved mode as the activity result.
	        Message message = handler11.obtainMessage(105);
	        message.arg1 = alarmMode;
	        handler11.sendMessage(message);
	      }
	    });
	 
	  }

	  /**
	   * Writes a single state value: 0 for none, 1 for motion, 2 for PIR. No sound or fire setting
	   * is sent, and no loading indicator is shown.
	   */
	  private void saveLegacyAlarmState()
	  {
	    Logger.d("AAAAA", "btn_common_title_next===3");
	    XmAlarmInfo alarmInfo = new XmAlarmInfo();
	    int i = 0;
	    if (moveAlarmEnabled)
	    {
	      alarmMode = 1;
	      i = 1;
	    }
	    // PIR is checked after motion, so PIR would win if both flags were set. If neither is set,
	    // alarmMode keeps its previous value.
	    if (pirAlarmEnabled)
	    {
	      alarmMode = 2;
	      i = 2;
	    }
	    alarmInfo.setState(i);
	    Logger.d("AAAAA", "btn_common_title_next===3.1 state:" + i);
	    IXmInfoManager infoManager = xmSystem.xmGetInfoManager(cameraId);
	    infoManager.xmSetAlarmSwitchState(alarmInfo, new OnXmSimpleListener()
	    {
	      public void onErr(XmErrInfo errInfo)
	      {
	        Logger.d("AAAAA", "btn_common_title_next===3.2");
	        setTitleWithBack(errInfo.errId, errInfo.errCode);
	        handler11.sendEmptyMessage(109);
	      }

	      public void onSuc()
	      {
	        Logger.d("AAAAA", "btn_common_title_next===3.3");
	        Message message = handler11.obtainMessage(107);
	        message.arg1 = alarmMode;
	        message.arg2 = 0;
	        handler11.sendMessage(message);
	      }
	    });
	  
	  }

	/**
	 * Every change handler calls this, so isNewVersion at save time decides the protocol.
	 */
	private void saveAlarmSettings(){
	  
	    if (isNewVersion)
	    {
	      saveAlarmSwitchState();
	    }else{
	      saveLegacyAlarmState();
	    }
	  
	  }

	 @Override
	public boolean setTitleWithBack(int errId, int errCode) {
		// The error codes are ignored; failures are reported through message 109 instead.
		return false;
	}

	@Override
	protected void onPageAction(int payload) {
		// The payloads are view ids from views bound with bindClickById.
		if (payload == R.id.btn_bar_back) {
			onBackPressed();
		} else if (payload == R.id.btn_common_title_next) {
			Logger.d("AAAAA", "btn_common_title_next===1");
	        // Makes the same protocol choice as saveAlarmSettings.
	        if (isNewVersion)
	        {
	          saveAlarmSwitchState();
	        }else{
	          saveLegacyAlarmState();
	        }
		} else if (payload == R.id.ll_alarm_more) {
			openMotionArea(cameraId);
		}
	}

	/**
	 * Fetches the motion parameters, then opens the area detail screen, in some cases after
	 * reading alarm state to pass sensitivity values.
	 */
	private void openMotionArea(final int camera_id) {
		final IXmInfoManager xmInfoManager = xmSystem
				.xmGetInfoManager(camera_id);
		DeviceAlarmTypeSettingActivity2.this.showLoading();
		xmInfoManager.xmGetMotionParams(new OnXmListener() {
			
			@Override
			public void onSuc(Object result) {
				handleMotionParam((XmMotionParam) result);
				
			}
			
			@Override
			public void onErr(XmErrInfo error) {
				dismissLoadingDialog();
				setTitleWithBack(error.errId, error.errCode);
			}

			public void handleMotionParam(final XmMotionParam param) {

				// The region array must hold at least five entries and the panoramic array at
				// least four, or these log calls throw.
				AppLog.log("XmMotionParam param regin{}", param.getRegion()[0]+"--"+param.getRegion()[1]+"--"+param.getRegion()[2]+"--"+param.getRegion()[3]+" "+param.getRegion()[4]+" "+param.getRegion()[4]);
				AppLog.log("XmMotionParam param getPanoranic{}", param.getPanoranic()[0]+"--"+param.getPanoranic()[1]+"--"+param.getPanoranic()[2]+"--"+param.getPanoranic()[3]);

				Logger.log("Demo","XmMotionParam"+ param.getRegion()[0]+"--"+param.getRegion()[1]+"--"+param.getRegion()[2]+"--"+param.getRegion()[3]); 

				// The detail screen opens straight away when fire is unsupported and either PIR or
				// PIR_V is missing. Otherwise the switch state is read first.
				if ((!xmSystem.xmCheckFeature(XmFeatureAction.Feature_FireSmart, camera_id)) && (!xmSystem.xmCheckFeature(XmFeatureAction.Feature_PIR, camera_id)|| (!xmSystem.xmCheckFeature(XmFeatureAction.Feature_PIR_V, camera_id))))
			    {
					DeviceAlarmTypeSettingActivity2.this.dismissLoadingDialog();
					Intent intent1 = new Intent(DeviceAlarmTypeSettingActivity2.this,AlarmAreaSetDetailActivity.class);
					Bundle mBundle1 = new Bundle();
					mBundle1.putSerializable("param", param);
					mBundle1.putInt("device_camera_id",camera_id);
					intent1.putExtras(mBundle1);
					startActivity(intent1);
					animateIn();
					return;
			    }
					
					xmInfoManager.xmGetSwitchAlarmState(new OnXmListener() {
					

					@Override
					public void onSuc(Object result) {
						handleAlarmInfo((XmAlarmInfo)result);
						
					}

					@Override
					public void onErr(XmErrInfo errInfo) {
						DeviceAlarmTypeSettingActivity2.this.dismissLoadingDialog();
						setTitleWithBack(errInfo.errId, errInfo.errCode);
						
					}
					    public void handleAlarmInfo(XmAlarmInfo info){
						DeviceAlarmTypeSettingActivity2.this.dismissLoadingDialog();

						// If reserve1 comes back null, only the loading indicator is dismissed and
						// no screen opens.
						if(info.getReserve1() != null)
						{
							int[] reserve1  =   info.getReserve1();
						      Logger.d("AAAAA", "AlarmAreaSetActivity Reserve1:" + reserve1[0]);
						      
						      
						      Intent intent = new Intent(DeviceAlarmTypeSettingActivity2.this,AlarmAreaSetDetailActivity.class);
						      Bundle mBundle = new Bundle();
						      mBundle.putSerializable("param", param);
						      mBundle.putInt("device_camera_id",camera_id);
						     
						      if( xmSystem.xmCheckFeature(XmFeatureAction.Feature_FireSmart, camera_id))
						      {
						    	  // The fire sensitivity is passed as the raw reserve1[0] value.
						    	  mBundle.putInt("FireSensitivity", info.getReserve1()[0]);
							}
						      
						     
						      
						      if(xmSystem.xmCheckFeature(XmFeatureAction.Feature_PIR, camera_id)&& (xmSystem.xmCheckFeature(XmFeatureAction.Feature_PIR_V, camera_id)))
						      {
						    	  Logger.d("DeviceAlarmTypeSettingActivity2TAG", "info2.getReserve1()[1]:" + info.getReserve1()[1]);
						    	  int i;
						    	  // Buckets the raw PIR value into 0, 1 or 2: 71 and above gives
						    	  // 2, 31 to 70 gives 1, and below 31 gives 0. For example, 50
						    	  // gives 1 and 30 gives 0.
						    	  if(info.getReserve1()[1] >=71)
						    	  {
						    		  i=2;//high
						    	  }else if(info.getReserve1()[1] >= 31 )
						    	  {
						    		  i=1;//mid
						    	  }else{
						    		  i=0;//low
						    	  }
						    	  mBundle.putInt("PIRSensitivity",i);
						      }

						      intent.putExtras(mBundle);
						      startActivity(intent);
						      animateIn();
					      }
				   }
					
				});
			}
		});
	}
}
