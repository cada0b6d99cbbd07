/*
 * Shows and changes a camera's RTSP on/off state with a single switch. onCreate reads the camera
 * id and title from the launch extras, wires the back button and the switch, then cancelLoading
 * reads the current state on a background thread and mirrors it on the switch. Toggling the switch
 * calls applySetting, which writes 1 or 0 to the device off the UI thread, toasts the result and
 * flips the switch back on failure. Every view change made from background work is posted through
 * runOnUiThread, and each background task ends by dismissing the loading dialog.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelrelio.R;
import com.pelrelio.activity.launch.args.StreamInfo;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.OnViewClickListener;
import com.pelrelio.widget.switchbtn.PwSwitch;
import com.nordaren.core.model.XmRtspSetting;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.executor.BackgroundExecutor;

/**
 * 设置-RTSP
 */
public class ActivitySettingRtsp extends BaseActivity {
	
	SettingRtspViews views;
	/**
	 * Holds the cameraId and title read from the intent extras; cameraId picks the device for both
	 * the read and the write.
	 */
	StreamInfo deviceArgs; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_rtsp);
		views = new SettingRtspViews(getWindow().getDecorView());
		deviceArgs = new StreamInfo();
		// Must run before cancelLoading, because its background task reads deviceArgs.cameraId.
		deviceArgs.readExtras(getIntent().getExtras());
		views.titleText.setText(deviceArgs.title);
		registerAlarmReceiver();
		// Starts the initial state fetch; the switch keeps its layout default until the result
		// arrives.
		cancelLoading();
	}

	 
	/**
	 * 注册控件监听
	 */
	private void registerAlarmReceiver() {
		views.backButton.setOnClickListener(new OnViewClickListener() {
			@Override
			public void onViewClick(View v) {
				finish();
				animateOut();
			}
		});
		
		views.switchView.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
			@Override
			public void onStateChanged(boolean state) {
				applySetting(state);
			}
		});
	}
	
	private void cancelLoading(){
		showLoading();
		BackgroundExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				XmRtspSetting settingInfo = xmSystem.xmGetInfoManager(deviceArgs.cameraId).XmGetDeviceOnvifState();
				// A null result leaves the switch untouched and only dismisses the loading dialog.
				if (settingInfo==null) {
					stopLoading();
					return;
				}
				int state = settingInfo.state;
				showSettingState(state);
				stopLoading();
			}
		});
	}
	
	private void applySetting(final boolean on){
		showLoading();
		BackgroundExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				XmRtspSetting settingInfo = new XmRtspSetting();
				// On is sent as 1 and off as 0, the same encoding showSettingState reads back with
				// its state==1 check.
				settingInfo.state = on?1:0;
				boolean success = xmSystem.xmGetInfoManager(deviceArgs.cameraId).XmSetDeviceOnvifState(settingInfo);
				if (success) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtil.show(self, R.string.set_suc);	
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtil.show(self, R.string.set_fail);								
						}
					});
					//设置失败，恢复开关状态
					revertSwitch(on);
				}
				// Reached on both outcomes; it is posted after the toast and the revert, so the UI
				// thread runs those first and then closes the dialog.
				stopLoading();
			}
		});
	}
	
	/**
	 * Sets the switch to the opposite of the requested value, e.g. a failed attempt to turn on
	 * (on=true) puts it back to off.
	 */
	private void revertSwitch(final boolean on){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				views.switchView.setState(!on);
			}
		});
	}
	
	private void stopLoading(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissLoadingDialog();
			}
		});
		
	}
	
	private void showSettingState(final int state){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any value other than 1 shows the switch as off.
				views.switchView.setState(state==1);
			}
		});
	}

	/**
	 * Caches the layout's view references, looked up once from the decor view in onCreate.
	 */
	private static class SettingRtspViews {
		private ImageButton backButton; 
		private FrameLayout rightContainer;
		private AutoFitTextView nextTitle;
		private AutoFitTextView titleText;
		private LinearLayout renameLayout;
		private PwSwitch switchView;

		public SettingRtspViews(View parentView) {
			backButton = (ImageButton) parentView.findViewById(R.id.btn_bar_back); 
			rightContainer = (FrameLayout) parentView
					.findViewById(R.id.tv_bar_right_container); 
			nextTitle = (AutoFitTextView) parentView
					.findViewById(R.id.btn_common_title_next);
			titleText = (AutoFitTextView) parentView
					.findViewById(R.id.tv_bar_title);
			renameLayout = (LinearLayout) parentView
					.findViewById(R.id.lay_rename);
			switchView = (PwSwitch) parentView
					.findViewById(R.id.vSwitch); 
		}
	}
}
