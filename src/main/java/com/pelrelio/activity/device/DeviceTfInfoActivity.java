/*
 * Shows the camera's TF card partitions and lets the user format the card. onCreate binds the
 * views and loads the card list, then checks the camera version to hide the format button when
 * feature 2 is unsupported or the check fails. Card results reach TfInfoHandler as message 0,
 * which fills partition 0 into the video rows and partition 1 into the picture rows, or as message
 * 2, which shows the error text and the refresh button. A normal load records partition 0's free
 * space. A successful format notifies the registered DeviceMonitor, sets result 4 and leaves the
 * page.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.myutil.FeatureCheck;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeviceTfInfoActivity extends BaseActivity implements ErrorCallback {
	private TextView videoZoneTitle, imageZoneTitle;
	private TextView videoStateText, videoTotalText, videoLeftText,
			picStateText, picTotalText, picLeftText;
	private Button formatButton;
	private ConfirmDialog formatDialog;
	private IXmInfoManager infoManager;
	private int cameraId;
	/**
	 * Free space of partition 0 from the last normal load; a format check counts as success only
	 * if the new value is strictly larger.
	 */
	private int previousRemainSpace;
	private XmDevice device;
	/**
	 * 0, 1 or 2 from getDeviceType; 2 hides the picture partition rows when cards are shown.
	 */
	private int deviceType;
	private TfInfoHandler tfHandler;
	private AutoFitTextView refreshButton;
	private LinearLayout imageZoneLayout;
	private RelativeLayout remainingCapacityLayout;
	private FrameLayout remainingCapacityFrame;
	/**
	 * Set by the format callbacks and cleared by every successful card load; it decides whether
	 * refresh runs the format check.
	 */
	private boolean formatSucceeded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_tf_info);
		if (xmSystem.xmGetCurAccount() == null) {
			finish();
			return;
		}
		tfHandler = new TfInfoHandler(this);
		addErrorHandler(this);
		cameraId = getIntent().getIntExtra("device_camera_id", 0);
		infoManager = xmSystem.xmGetInfoManager(cameraId);
		device = xmSystem.xmFindDevice(cameraId);
		// A device that cannot be found yields type 0.
		deviceType = getDeviceType(device);
		// cancelLoading binds formatButton before registerAlarmReceiver's callbacks can hide it.
		cancelLoading();
		registerAlarmReceiver();
	}

	/**
	 * Same weak-reference pattern as the sound page: messages for a collected activity are dropped
	 * in dispatchMessage.
	 */
	private static class TfInfoHandler extends Handler {
		WeakReference<DeviceTfInfoActivity> activityRef;

		TfInfoHandler(DeviceTfInfoActivity activity) {
			activityRef = new WeakReference<DeviceTfInfoActivity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			if (activityRef.get() == null) {
				return;
			}
			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取SD卡信息
				List<XmTFCard> tfList = (List<XmTFCard>) msg.obj;
				// Partitions numbered other than 0 or 1 are ignored; sizes are shown as the raw
				// number followed by "M".
				for (int i = 0; i < tfList.size(); i++) {
					if (tfList.get(i).getPartNum() == 0) {
						// getStatusText returns null for status codes other than 0 and 1, which
						// TextView shows as empty text.
						activityRef.get().videoStateText.setText(activityRef
								.get().getStatusText(
										tfList.get(i).getStatus()));
						activityRef.get().videoTotalText
								.setText(tfList.get(i).getTotalSpace() + "M");
						activityRef.get().videoLeftText
								.setText(tfList.get(i).getRemainSpace() + "M");
					} else if (tfList.get(i).getPartNum() == 1) {
						activityRef.get().picStateText.setText(activityRef
								.get().getStatusText(
										tfList.get(i).getStatus()));
						activityRef.get().picTotalText
								.setText(tfList.get(i).getTotalSpace() + "M");
						activityRef.get().picLeftText
								.setText(tfList.get(i).getRemainSpace() + "M");
					}
				}
				// A successful read re-enables formatting and hides refresh, undoing the state
				// message 2 leaves.
				activityRef.get().formatButton.setEnabled(true);
				activityRef
						.get()
						.formatButton
						.setBackgroundColor(
								activityRef.get().getResources()
										.getColor(R.color.color_primary));
				activityRef.get().refreshButton.setVisibility(View.GONE);

				// 类型2的设备不显示图片分区
				if (activityRef.get().deviceType == 2) {
					activityRef.get().imageZoneLayout.setVisibility(View.GONE);
					activityRef.get().remainingCapacityLayout
							.setVisibility(View.GONE);
					activityRef.get().remainingCapacityFrame
							.setVisibility(View.GONE);
				} else {
					activityRef.get().imageZoneLayout.setVisibility(View.VISIBLE);
					activityRef.get().remainingCapacityLayout
							.setVisibility(View.VISIBLE);
					activityRef.get().remainingCapacityFrame
							.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				// 格式化
				activityRef.get().videoStateText
						.setText(activityRef.get().getResources()
								.getString(R.string.tf_card_formmatting));
				activityRef.get().videoTotalText
						.setText(activityRef.get().getResources()
								.getString(R.string.tf_card_formmatting));
				activityRef.get().videoLeftText
						.setText(activityRef.get().getResources()
								.getString(R.string.tf_card_formmatting));
				activityRef.get().picStateText
						.setText(activityRef.get().getResources()
								.getString(R.string.tf_card_formmatting));
				activityRef.get().picTotalText
						.setText(activityRef.get().getResources()
								.getString(R.string.tf_card_formmatting));
				activityRef.get().picLeftText
						.setText(activityRef.get().getResources()
								.getString(R.string.tf_card_formmatting));
				activityRef.get().formatButton.setEnabled(false);
				activityRef
						.get()
						.formatButton
						.setBackgroundColor(
								activityRef.get().getResources()
										.getColor(R.color.color_secondary_grey));
				break;
			case 2:
				// 查询失败
				activityRef.get().videoStateText
						.setText(activityRef.get().getResources()
								.getString(R.string.exception));
				activityRef.get().videoTotalText
						.setText(activityRef.get().getResources()
								.getString(R.string.exception));
				activityRef.get().videoLeftText
						.setText(activityRef.get().getResources()
								.getString(R.string.exception));
				activityRef.get().picStateText
						.setText(activityRef.get().getResources()
								.getString(R.string.exception));
				activityRef.get().picTotalText
						.setText(activityRef.get().getResources()
								.getString(R.string.exception));
				activityRef.get().picLeftText
						.setText(activityRef.get().getResources()
								.getString(R.string.exception));

				// A failed read disables formatting and shows refresh so the user can retry the
				// query.
				activityRef.get().formatButton.setEnabled(false);
				activityRef
						.get()
						.formatButton
						.setBackgroundColor(
								activityRef.get().getResources()
										.getColor(R.color.color_secondary_grey));
				activityRef.get().refreshButton.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Classifies the device parameter string. A null device gives 0, and five or fewer characters
	 * give 1. For "01111ab2" the prefix is dropped, leaving "ab2"; "ab" is not "pw", sub flag "2"
	 * gives 2. For "xyz1abc" no prefix matches, so typeFlag is "xy", sub flag "z", giving 0. "pw"
	 * matches case-insensitively.
	 */
	private int getDeviceType(XmDevice xmDevice) {
		if (xmDevice == null) {
			return 0;
		}
		String devInfo = xmDevice.getmDevPara();
		if (devInfo.length() < 5) {
			return 1;
		}
		if (devInfo.length() == 5) {
			return 1;
		} else {
			String temp = devInfo.substring(0, 5);
			if (temp.equals("00000") || temp.equals("01111")) {
				devInfo = devInfo.substring(5, devInfo.length());
				if (devInfo.length() < 3) {
					return 1;
				}
			}
		}
		// After the prefix is dropped, fewer than three remaining characters count as type 1, as
		// short strings do above, so these substrings always have enough characters.
		String typeFlag = devInfo.substring(0, 2);
		String subTypeFlag = devInfo.substring(2, 3);
		if (typeFlag.toLowerCase().equals("pw")) {
			return 2;
		} else if (subTypeFlag.equals("2")) {
			return 2;
		} else if (subTypeFlag.equals("1")) {
			return 1;
		} else if (subTypeFlag.equals("3")) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * With no info manager the version check is skipped and the format button stays visible.
	 */
	private void registerAlarmReceiver() {
		if (infoManager == null) {
			return;
		}
		infoManager.xmGetCameraVersion(new OnXmListener() {
			
			@Override
			public void onSuc(Object obj) {
				checkVersion((String)obj);
			}
			
			@Override
			public void onErr(XmErrInfo error) {
				// Callbacks may arrive off the main thread, so the view change is posted rather
				// than done here.
				handler.post(new Runnable() {
					@Override
					public void run() {
						formatButton.setVisibility(View.GONE);
					}
				});
			}
			
			public void checkVersion(String version){
				if (FeatureCheck.isUnsupported(2, version)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							formatButton.setVisibility(View.GONE);
						}
					});
				}
			}
		});

	}

	private void cancelLoading() {
		setTitleRes(R.string.micro_sd_card_information);
		bindClickById(R.id.btn_bar_back);
		imageZoneLayout = (LinearLayout) findViewById(R.id.ll_img_zone);
		remainingCapacityLayout = (RelativeLayout) findViewById(R.id.rl_remaining_capacity);
		remainingCapacityFrame = (FrameLayout) findViewById(R.id.fl_remaining_capacity);
		videoZoneTitle = (TextView) findViewById(R.id.device_tf_video_zone);
		imageZoneTitle = (TextView) findViewById(R.id.device_tf_img_zone);
		// Section titles are built by joining the zone text with the video or image text.
		videoZoneTitle.setText(getText(R.string.zone).toString()
				+ getText(R.string.video).toString());
		imageZoneTitle.setText(getText(R.string.zone).toString()
				+ getText(R.string.image).toString());
		videoStateText = (TextView) findViewById(R.id.tv_video_state);
		videoTotalText = (TextView) findViewById(R.id.tv_video_all_zone);
		videoLeftText = (TextView) findViewById(R.id.tv_video_left_zone);
		picStateText = (TextView) findViewById(R.id.tv_pic_state);
		picTotalText = (TextView) findViewById(R.id.tv_pic_all_zone);
		picLeftText = (TextView) findViewById(R.id.tv_pic_left_zone);
		formatButton = (Button) bindClickById(R.id.tf_formate);
		// The title bar's next button serves as refresh; message 2 shows it and message 0 hides
		// it.
		refreshButton = (AutoFitTextView) findViewById(R.id.btn_common_title_next);
		refreshButton.setText(getResources().getText(R.string.refresh));
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (formatSucceeded) {
					loadTfCard(true);
				} else {
					loadTfCard(false);
				}

			}
		});
		// The first load runs in normal mode, recording the free space for a later format check.
		loadTfCard(false);
	}

	private void loadTfCard(final boolean isFormatTf) {
		if (infoManager == null) {
			return;
		}
		// Each path below dismisses the loading dialog this opens.
		showLoading();
		infoManager.xmGetTFCard(new OnXmListener() {
			@Override
			public void onSuc(Object obj) {
				handleCards((List<XmTFCard>) obj);
			}

			@Override
			public void onErr(XmErrInfo error) {
				// The error object is attached to message 2, but the handler only switches the
				// views to the error state.
				handleError(error.errId, error.errCode);
				dismissLoadingDialog();
				Message msg = tfHandler.obtainMessage(2);
				msg.obj = error;
				tfHandler.sendMessage(msg);
			}

			public void handleCards(List<XmTFCard> obj) {
				List<XmTFCard> tfList = (List<XmTFCard>) obj;
				dismissLoadingDialog();
				// Cleared before the checks so the next refresh returns to normal mode.
				formatSucceeded = false;
				// In normal mode an empty list falls through to the check branch, whose loop does
				// nothing, so no toast shows and previousRemainSpace keeps its old value.
				if (!isFormatTf && tfList.size() > 0) {
					// 记录当前剩余空间
					for (int i = 0; i < tfList.size(); i++) {
						if (tfList.get(i).getPartNum() == 0) {
							previousRemainSpace = tfList.get(i).getRemainSpace();
						}
					}
				} else {
					// 检查格式化结果
					for (int i = 0; i < tfList.size(); i++) {
						if (tfList.get(i).getPartNum() == 0) {
							// For example previous 1000 and now 7000 shows the success toast;
							// equal or smaller values show the failure toast.
							if (tfList.get(i).getRemainSpace() > previousRemainSpace) {
								ToastUtil.show(
										DeviceTfInfoActivity.this,
										R.string.dev_tfcard_format_suc);
							} else {
								ToastUtil
										.show(
												DeviceTfInfoActivity.this,
												R.string.dev_tfcard_format_fail);
							}
						}
					}
				}

				Message msg = tfHandler.obtainMessage(0);
				msg.obj = tfList;
				tfHandler.sendMessage(msg);
			}

		});
	}

	/**
	 * Maps status 0 to the normal text and 1 to the exception text; any other code returns null.
	 */
	private String getStatusText(int getStatus) {
		if (getStatus == 0) {
			return getResources().getString(R.string.normal);
		} else if (getStatus == 1) {
			return getResources().getString(R.string.exception);
		} else{
			return null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_bar_back:
			finish();
			animateOut();
			break;
		case R.id.tf_formate:
			showFormatDialog();
			break;
		}

	}

	private void showFormatDialog() {
		// The dialog and its confirm listener are built once and reused on later taps.
		if (formatDialog == null) {
			formatDialog = new ConfirmDialog(this);
			formatDialog.setMessage(R.string.tf_card_format_tip);
			formatDialog.setConfirmButton(R.string.confirm, new ConfirmListener() {

				@Override
				public void onConfirm() {
					showLoading();
					xmSystem.xmGetInfoManager(cameraId).xmFormatTfCard(
							new OnXmSimpleListener() {
								@Override
								public void onSuc() {
									// Set before the posted finish step, so the flag is already
									// true if a refresh runs first.
									formatSucceeded = true;
									dismissLoadingDialog();
									handler.post(new Runnable() {
										@Override
										public void run() {
											onFormatFinished();
										}
									});
								};

								@Override
								public void onErr(XmErrInfo error) {
									formatSucceeded =false;
									if(!handleError(error.errId, error.errCode)){
										ToastUtil.show(DeviceTfInfoActivity.this, R.string.operate_err);
									}
									dismissLoadingDialog();
								}
							});
				}
			});
		}
		formatDialog.show();
	}

	/**
	 * Looks up the monitor registered under "TAG_DEV_MONITOR" and, if present, notifies it with
	 * this camera and the current time before returning result 4 to the caller and leaving the
	 * page.
	 */
	private void onFormatFinished() {
		Object obj = TagRegistry.get("TAG_DEV_MONITOR");
		if(obj != null){
			((DeviceMonitor)obj).notifyChanged(cameraId, System.currentTimeMillis());
		}
		setResult(4);
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean handleError(int module, int errorId) {
		return false;
	}
}
