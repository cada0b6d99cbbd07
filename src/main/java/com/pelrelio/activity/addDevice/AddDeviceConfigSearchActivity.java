/*
 * Runs the add-camera flow from sending Wi-Fi credentials to a camera through waiting for it to
 * bind, then handles naming, encryption and the choice of the next screen. onCreate starts the
 * binder manager's configuration work and a ConfigProgressTimer. When that timer runs out, the
 * flow either switches to a SearchProgressTimer (cloud accounts) or opens the wired-add screen
 * (local accounts). BindListener callbacks from the binder manager, timer ticks and Wi-Fi changes
 * are turned into messages for handler2 (UiHandler), which does the UI work on the main thread.
 * The two timers share the progress field and the inSearchPhase flag, which decide which timer
 * pauseTimers and resumeTimers act on.
 */
package com.pelrelio.activity.addDevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.addbywifi.AddDeviceConfigFailuredActivity;
import com.pelrelio.activity.addDevice.addbywired.AddDeviceByWiredTipActivity;
import com.pelrelio.activity.photo.GotoUnionActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.country.CountryChecker;
import com.pelrelio.country.CountryCheckerFactory;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.myutil.FeatureCheck;
import com.pelrelio.myutil.TimezoneUtil;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.progressbar.PwRoundProgressBar;
import com.xm.logger_lib.LogModule;
import com.xm.logger_lib.LogParam;
import com.xm.logger_lib.XmEventLogger;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmLinkType;
import com.nordaren.core.model.XmTimezone;
import com.nordaren.core.sysInterface.IDeviceBindFilter;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmBindListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.executor.BackgroundExecutor;
import com.nordaren.utils.timer.AsyncTimer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class AddDeviceConfigSearchActivity extends BaseActivity implements View.OnClickListener{

	private static String logTag = "AddDeviceConfigSearchActivityTAG";

	/**
	 * Timer for the second, search phase; started only by cancelLoading after the configuration
	 * phase ends.
	 */
	private AsyncTimer searchTimer;

	/**
	 * Set once cancelLoading switches to the search phase; it picks the timer that pauseTimers and
	 * resumeTimers act on, and it makes UiHandler drop late progress ticks from the configuration
	 * timer.
	 */
	private boolean inSearchPhase = false;
	private TextView tipTextView;
	private Button nextButton;

	/**
	 * Timer for the first, configuration phase, started at the end of onCreate and by resumeTimers
	 * while inSearchPhase is false.
	 */
	private AsyncTimer connectTimer;

	/**
	 * Shown by UiHandler message 0 when Wi-Fi goes off or the network disconnects; its only button
	 * ends the screen with result 3.
	 */
	private ConfirmDialog wifiChangedDialog;

	private ConfirmDialog renameDialog;

	private PwRoundProgressBar progressBar;

	private IXmBinderManager binderManager;

	private BindListener bindListener = new BindListener();

	private CountryChecker countryVerifier;

	/**
	 * Copied from app.isFilterEnabled() in onCreate; when true, binding only accepts the app's
	 * filtered uuid, and a success ends the screen without the naming steps.
	 */
	private boolean isReconnect = false;


	private WifiStateBroadcastReciever wifiStateReceiver;

	private String ssid;
	private String psw;
	private String keyType;

	private boolean isAddIot;
	private boolean isLocalAccount;

	/**
	 * Devices from the registered DeviceMonitor, used by findCameraIdByUuid; it stays null when no
	 * monitor is registered under "TAG_DEV_MONITOR".
	 */
	private List<DeviceItem> deviceList;

	private DeviceMonitor deviceMonitor;

	/**
	 * Builds the views, dialogs, timers and binder listener; onCreate calls it only after the
	 * account check and after isLocalAccount is set, because the "next" button is shown at once
	 * for local accounts.
	 */
	private void registerAlarmReceiver() {
		((TextView)findViewById(R.id.tv_bar_title)).setText(R.string.add_device_set_camera);
		tipTextView = (TextView)findViewById(R.id.add_device_config_tip);

		nextButton = (Button)findViewById(R.id.btn_dingdong_next);
		nextButton.setOnClickListener(this);
		if (isLocalAccount) {
			nextButton.setVisibility(View.VISIBLE);
		}
		bindClickById(R.id.add_device_heard_fail);
		((TextView)findViewById(R.id.add_device_heard_fail)).getPaint()
				.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		bindClickById(R.id.btn_bar_back);

		progressBar = (PwRoundProgressBar) findViewById(R.id.add_device_config_progress);
		// The bar counts down from full: each configuration tick sets it to 50 minus progress, so
		// 50 matches the 50 ticks ConfigProgressTimer runs.
		progressBar.setMax(50);
		progressBar.setProgress(50);
		progressBar.setReverse(true);

		wifiStateReceiver = new WifiStateBroadcastReciever(
				AddDeviceConfigSearchActivity.this);

		wifiStateReceiver.setCallback(new WifiStateListener());

		// The binder manager is set up here, so any callback from it goes to bindListener before
		// onCreate calls beginWork.
		binderManager = xmSystem.xmGetBinderManager();
		binderManager.setOnBindListener(bindListener);

		connectTimer = new ConfigProgressTimer();

		searchTimer = new SearchProgressTimer();

		wifiChangedDialog = new ConfirmDialog(this);
		wifiChangedDialog.setCancelable(false);
		wifiChangedDialog.hideCancelButton();
		wifiChangedDialog.setMessage(R.string.add_device_wifi_changed);
		wifiChangedDialog.setPositiveButton(null, new ConfirmListener() {

			@Override
			public void onConfirm() {
				setResult(3);
				AddDeviceConfigSearchActivity.this.finish();
				animateOut();
			}
		});
		// Reads the shared device list once; a device bound after this point is not in deviceList.
		deviceMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
		if(deviceMonitor!= null){
		 deviceList = deviceMonitor.getDevices();
		}
	}

	
	/**
	 * Ends the configuration phase and starts the search phase. The blocking exitSendWork call
	 * runs on a new thread, and the view changes are posted back to the main thread.
	 */
	private void cancelLoading(){
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Set before the configuration timer is stopped, so a configuration tick that is
				// still queued is dropped by UiHandler instead of overwriting the search bar.
				inSearchPhase = true;
				binderManager.exitSendWork();
				connectTimer.stop();
				dismissLoadingDialog();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Removes any queued progress messages left from the configuration timer
						// before the bar is reset to 70 for the search phase.
						handler2.removeMessages(3);
						nextButton.setVisibility(View.GONE);
						progressBar.setMax(70);
						progressBar.setProgress(70);
						progress = 0;
					}
				});
				// Search ticks run from progress 0 up to 70; at 70 SearchProgressTimer sends
				// message 1, which opens the failure page.
				searchTimer.start(1000, true);
			}
		}).start();

	}
	
	/**
	 * Local-account path for message 8: it stops all binder work and the configuration timer, then
	 * opens the wired tip screen with request code 8, which onActivityResult handles.
	 */
	private void startWiredAdd(){
		if (binderManager!= null) {
			binderManager.exitAllWork();
		}
		if (connectTimer != null) {
			connectTimer.stop();
		}
		Intent intent = new Intent(this,AddDeviceByWiredTipActivity.class);
		startActivityForResult(intent, 8);
		animateIn();
	}

	/**
	 * Sent on every success path, from the "bound by other" quit button and from goToFailurePage,
	 * so it does not signal only success.
	 */
	private void sendWiredSuccessBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.pelrelio.add.changewired.suc");
		sendBroadcast(intent);
	}

	/**
	 * checkCameraVersion retries while retryCount is at most maxRetry; with 3 and a start of 0,
	 * errors at counts 0 to 3 retry and the fifth failure shows the rename dialog.
	 */
	private int maxRetry = 3;
	private int retryCount;
	
	/**
	 * Sets the camera's time zone index on a background thread after a 4000 ms wait; success and
	 * error results are ignored, and any exception is only printed.
	 */
	private void syncTimezone(final XmDevice device){
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(4000);
					int timeZoneType = TimezoneUtil.getZoneIndex(XmTimezone.TimeZoneArrays);
					Logger.d("AAAAAEEEEE","timeZoneType:"+timeZoneType);
					XmTimezone timezone = new XmTimezone();
					timezone.setZoneType(timeZoneType);
					xmSystem.xmGetInfoManager(device.getmCameraId()).xmSetTimezoneType(new OnXmSimpleListener() {
						@Override
						public void onSuc() {

						}

						@Override
						public void onErr(XmErrInfo errInfo) {
							
						}
					}, timezone);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Returns true only when some app can view the uri; in that case it also ends this screen with
	 * result 6. On false the caller decides what to do.
	 */
	private boolean openUri(String uriStr){
		Uri uri = Uri.parse(uriStr);
		Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
		if (AppInfoUtil.canHandleIntent(getDialogContext(),intent)){
			startActivity(intent);
			animateIn();
			setResult(6);
			finish();
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the camera version and then opens the rename dialog. Device type 2 sets gotoUnion, so
	 * the flow ends on the union screen, and the version decides whether encryption is set
	 * afterwards.
	 */
	private void checkCameraVersion(final XmDevice device){
		boolean isVersonJugdeType = false;
		if(device.getmDevType()==2){
			isVersonJugdeType = true;
		}else{
			isVersonJugdeType = false;
		}
		final boolean legacy = isVersonJugdeType;
		showLoading();
		// Drops any cached info manager first, so the version request below goes to a new manager
		// for this camera.
		xmSystem.reMoveInfoManager(device.getmCameraId());
		final IXmInfoManager infoManager= xmSystem.xmGetInfoManager(device.getmCameraId());
		if (null != infoManager) {
			infoManager.xmResetCacheStates();
			infoManager.xmGetCameraVersion(new OnXmListener() {
				@Override
				public void onSuc(Object obj) {
					handleVersion((String)obj);
				}

				@Override
				public void onErr(XmErrInfo errInfo) {
					// Each retry is posted to the main thread, and retryCount goes up only after
					// the new request has been sent.
					if (retryCount <= maxRetry) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								checkCameraVersion(device);
								retryCount++;
							}
						});
					}else {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								dismissLoadingDialog();
								showRenameDialog(device.getmCameraId(), legacy,false);
							}
						});
					}
				}
				
				// If the version passes FeatureCheck for feature 0, encryption is not set; any
				// other version gets encryption set after naming. For example, a supported version
				// calls showRenameDialog(id, legacy, false).
				public void handleVersion(String version) {
					dismissLoadingDialog();
					boolean isNeedEncryption = FeatureCheck.isVersionSupported(0, version);
					if (isNeedEncryption) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								showRenameDialog(device.getmCameraId(),legacy,false);
							}
						});
					}else {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								showRenameDialog(device.getmCameraId(),legacy,true);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Scans deviceList for a device whose uuid matches and returns the camera id of the last
	 * match, or 0 when the list is null or empty or no device matches.
	 */
	private int findCameraIdByUuid(String uuid){
		int cameraId = 0;
		String qCloudUUID = "";//最终要查询的devUuid
		if(deviceList!= null && deviceList.size()>0){
			for (DeviceItem deviceItem : deviceList) {
				qCloudUUID = deviceItem.getDevice().getmUuid();
				if(qCloudUUID.equals(uuid)){
					cameraId = deviceItem.getDevice().getmCameraId();
				}
			}
		}
		return cameraId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLog.log("add process:AddDeviceConfigSearchActivity oncreate");

		Logger.d(logTag, "======onCreate======");

		setContentView(R.layout.activity_add_device_config_and_search);

		// With no current account the screen closes before any field is set. pauseTimers and
		// binderManager then stay null-safe in onDestroy.
		if (xmSystem.xmGetCurAccount() == null) {
			finish();
			return;
		}
		String xmUserLoginCountry = xmSystem.xmGetUserLoginCountry();
		// An empty login country falls back to "CN" before it picks the CountryChecker used by
		// checkManufacturer.
		if (TextUtils.isEmpty(xmUserLoginCountry)) {
			xmUserLoginCountry ="CN";
		}
		this.countryVerifier = CountryCheckerFactory.create(this, xmUserLoginCountry);

		Intent i = getIntent();
		ssid = i.getStringExtra("ssid");
		psw = i.getStringExtra("psw");

		keyType = i.getStringExtra("keyType");
		isAddIot =  i.getBooleanExtra("isaddiot", false);

		if (xmSystem.xmGetCurAccount().isLocal()) {
			isLocalAccount = true;
		}else {
			isLocalAccount = false;
		}

		// Values saved by onSaveInstanceState are used only when the intent lacks ssid or keyType,
		// as after the process is recreated.
		if ((ssid == null || keyType == null) && savedInstanceState != null) {
			ssid = savedInstanceState.getString("ssid");
			psw = savedInstanceState.getString("psw");
			keyType = savedInstanceState
					.getString("keyType");
		}

		// keyType and psw become empty strings, not null, so psw.getBytes() below and the saved
		// state never see null.
		if (keyType == null) {
			keyType = "";
		}
		if (psw == null) {
			psw = "";
		}

		registerAlarmReceiver();

		AppLog.log("add process:AddDeviceConfigSearchActivity m_ssid:{} m_psw:{}", new Object[]{ssid, "***"});

		if (!StringUtil.isValid(ssid)) {
			setResult(4);
			AddDeviceConfigSearchActivity.this.finish();
			animateOut();
		}

		wifiStateReceiver.register();

		XmEventLogger.logEvent(LogModule.AddDev, new LogParam("bindbegin",""));
		// Start of the bind attempt; addedSuccess logs the end event only when 10 s or more have
		// passed since this time.
		startTime = System.currentTimeMillis();
		isReconnect = app.isFilterEnabled();
		if (isReconnect) {
			if (binderManager != null) {
				// The filter returns false only for a device whose uuid equals the app's filtered
				// uuid; it returns true for every other uuid, and for all of them when no uuid is
				// set.
				binderManager.setDeviceFilter(new IDeviceBindFilter() {
					
					@Override
					public boolean filter(String devUuid) {
						String filterUUID = app.getFilteredUuid();
						if (TextUtils.isEmpty(filterUUID)
								|| !devUuid.equals(filterUUID)) {
							return true;
						}
						return false;
					}
				});
			}
		}

		if (binderManager != null && !isLocalAccount) {

			// The link type depends on the password's encoded length: a 3-byte password such as
			// "abc" uses MixLink, while a password of more than 40 bytes (for example 14
			// three-byte characters, 42 bytes) uses SmartLink.
			if (psw.getBytes().length > 40) {
				binderManager
						.beginWork(this, ssid, psw, XmLinkType.SmartLink);
			} else {
				binderManager
						.beginWork(this, ssid, psw, XmLinkType.MixLink);
			}
		}else if (binderManager != null && isLocalAccount) {
			binderManager.beginJustConfigWifi(this, ssid, psw);
		}
		// The configuration timer starts even for a local account; its end sends message 8, which
		// opens the wired-add screen.
		connectTimer.start(1000, true);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Set by onStop so onRestart resumes only work that onStop itself paused, and not work paused
	 * by a dialog.
	 */
	private boolean pausedByStop = false;

	@Override
	protected void onRestart() {
		if (binderManager != null) {
			// Nothing resumes after binding has finished, because addedSuccess and addedBySelf
			// have already ended all binder work.
			if (!bindFinished && pausedByStop) {
				binderManager.continueWork();
				resumeTimers();
			}
		}
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ssid", ssid);
		outState.putString("psw", psw);
		outState.putString("keyType", keyType);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (binderManager != null) {
			// Stops the binder and the current phase's timer while the screen is hidden; onRestart
			// undoes both through pausedByStop.
			if (!bindFinished) {
				pausedByStop = true;
				binderManager.pauseWork();
				pauseTimers();
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregistering can throw, for example when the screen closed before the receiver was
		// registered; the exception is ignored so the cleanup below still runs.
		try {
			wifiStateReceiver.unregister();
		} catch (Exception e) {
			
		}
		if (binderManager != null) {
			binderManager.exitAllWork();
			binderManager.setOnBindListener(null);
			binderManager.setDeviceFilter(null);
		}
		// Stops whichever timer belongs to the current phase, so no tick posts to handler2 after
		// the screen is gone.
		pauseTimers();
		super.onDestroy();
	}
	
   /**
    * Asks the user to name the camera; cancelling or confirming with invalid text both skip
    * renaming and go straight to onSetupResult with the same three values.
    */
   private void showRenameDialog(final int cameraId,final boolean gotoUnion, final boolean needEncryption) {
	   // The dialog is built once and then only shown again, so its listeners keep the values of
	   // the call that built it.
	   if (renameDialog == null) {
		   renameDialog = new ConfirmDialog(this);
		   renameDialog.setTitle(R.string.name_your_camera);
		   renameDialog.setCanceledOnTouchOutside(false);
		   renameDialog.setInputConfig(true,
		   getResources().getString(R.string.Do_not_support_the_special_characters), 24, null,
		   "[~`!@#$%\\^&*\\(\\)_+=-\\?<>,.;:'\"\n\t\\|\\\\/\\[\\]\\{\\}]").setMessage(
		   R.string.continue_to_unbind_the_camera).setNegativeButton(R.string.cancel,
		   new DialogCancelListener() {

		   @Override
		   public void onCancel() {
		   onSetupResult(needEncryption,gotoUnion,cameraId);
		   }
		   }).setPositiveButton(null, new ConfirmListener() {
		   @Override
		   public void onConfirm() {
		   if (!StringUtil.isValid(renameDialog.getInputText())) {
		   onSetupResult(needEncryption,gotoUnion,cameraId);
		   return;
		   }
		   modifyDeviceName(cameraId,gotoUnion,needEncryption);
		   }
		   });
	   }
	   try {
		  renameDialog.show();
	   }catch (Exception e){
		   e.printStackTrace();
	   }

	}
	
   /**
    * Renames the camera and then always continues with onSetupResult; a failure only adds a toast
    * when dispatchError does not handle the error itself.
    */
   private void modifyDeviceName(final int cameraId,final boolean gotoUnion, final boolean needEncryption) {
	   showLoading();
	   IXmInfoManager infoManager= xmSystem.xmGetInfoManager(cameraId);
	   infoManager.xmModifyDeviceName(renameDialog.getInputText(), new OnXmSimpleListener() {

		   @Override
		   public void onSuc() {
		   onSetupResult(needEncryption,gotoUnion,cameraId);
		   }

		   @Override
		   public void onErr(XmErrInfo errInfo) {
		   if (!dispatchError(errInfo.errId, errInfo.errCode)) {
		   ToastUtil.showToast(getDialogContext(), R.string.rename_dev_fail);
		   }
		   onSetupResult(needEncryption,gotoUnion,cameraId);
		   }
	   });
	}

	/**
	 * Sets encryption level 1, type 0 with empty strings, then ends the screen with message 12
	 * (union screen) or 11 whether the call succeeds or fails, or when no info manager exists.
	 */
	private void setEncryption(final boolean gotoUnion,final int cameraId){
		XmEncryption encry = new XmEncryption();
		encry.setLevel(1);
		encry.setType(0);
		IXmInfoManager infoManager = xmSystem.xmGetInfoManager(cameraId);
		if (infoManager != null) {
		infoManager.xmSetEncryptionInfo(encry,"", "",new OnXmSimpleListener() {
		@Override
		public void onSuc() {
		dismissLoadingDialog();
			if (gotoUnion){
				sendUiMessage(12,cameraId);
			}else {
				sendUiMessage(11,null);
			}
		}
		
		@Override
		public void onErr(XmErrInfo errInfo) {
		dismissLoadingDialog();
			if (gotoUnion){
				sendUiMessage(12, cameraId);
			}else {
				sendUiMessage(11,null);
			}
		}
		});
		}else {
				if (gotoUnion){
					sendUiMessage(12, cameraId);
				}else {
					sendUiMessage(11,null);
				}
		}
	}

	/**
	 * Last step after naming: it either sets encryption first or goes straight to message 12 with
	 * the camera id (gotoUnion) or message 11 (finish with result 1).
	 */
	private void onSetupResult(boolean needEncryption,boolean gotoUnion,int cameraId){
		if (needEncryption){
			setEncryption(gotoUnion,cameraId);
		}else {
			if (gotoUnion){
				sendUiMessage(12, cameraId);
			}else {
				sendUiMessage(11,null);
			}
		}
	}
	
	private long startTime = 0;

	/**
	 * Set when binding succeeds; from then on onStop and onRestart no longer pause or resume
	 * binder work.
	 */
	private boolean bindFinished = false;

	/**
	 * Pauses the binder and the timer while the user chooses to quit or continue. Closing the
	 * dialog resumes both unless quit was chosen.
	 */
	private void showQuitDialog(){
		// Reset on each show, so a quit chosen in an earlier dialog does not stop this dialog's
		// dismiss listener from resuming.
		quitRequested = false;
		pauseTimers();
		if (binderManager != null) {
			binderManager.pauseWork();
		}
		ConfirmDialog confirmDialog = new ConfirmDialog(AddDeviceConfigSearchActivity.this);
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!quitRequested) {
					if (binderManager != null) {
						binderManager.continueWork();
					}
					resumeTimers();
				}
			}
		});
		confirmDialog.setPositiveButton(getResources().getString(R.string.add_device_quit), new ConfirmListener() {
			
			@Override
			public void onConfirm() {
				quitRequested = true;
				showLoading();
				// exitAllWork runs on a new thread; result 6 and finish are posted back to the
				// main thread after it returns.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (binderManager != null) {
							binderManager.exitAllWork();
						}
						dismissLoadingDialog();
						handler.post(new Runnable() {

							@Override
							public void run() {
								setResult(6);
								AddDeviceConfigSearchActivity.this.finish();
								animateOut();
							}
						});
					}
				}).start();

			}
		});
		confirmDialog.setNegativeButton(getResources().getString(R.string.add_device_continue), new DialogCancelListener() {
			
			@Override
			public void onCancel() {
				resumeTimers();
			}
		});
		confirmDialog.setMessage(R.string.add_device_config_back);
		if (!isDestroyed()){
			confirmDialog.show();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key opens the quit dialog; true is returned for every key, so no key-up event
		// reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showQuitDialog();
		}
		return true;
	}

	/**
	 * Sends a message to UiHandler; msg.obj carries a BoundByOtherInfo for 7, the camera id for
	 * 12, or null.
	 */
	private void sendUiMessage(int what, Object obj) {
		Message msg = handler2.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	/**
	 * Receives binder results, which may arrive off the main thread; UI work is done only through
	 * handler, handler2 or sendUiMessage.
	 */
	public class BindListener implements OnXmBindListener {

		/**
		 * Binding is paused, not ended, so the "continue" choice in addErrorHandler can resume it.
		 */
		@Override
		public void addedByOther(String addedBy, String nickName) {
			if (binderManager != null) {
				binderManager.pauseWork();
			}
			pauseTimers();
			sendUiMessage(7, new BoundByOtherInfo(addedBy, nickName));
		}

		@Override
		public void addedSuccess(XmDevice device) {
			// addSucceeded makes addedSuccess and addedBySelf run at most once between them, even
			// if the binder reports the device more than once.
			if (addSucceeded) {
				return;
			}
			addSucceeded = true;
			sendWiredSuccessBroadcast();
			if (binderManager != null) {
				binderManager.exitAllWork();
				bindFinished = true;
			}
			pauseTimers();
			// Only a bind that took 10 s or more logs an end event; faster binds log none here.
			if (System.currentTimeMillis() - startTime >= 10 * 1000) {
				XmEventLogger.logEndEvent(LogModule.AddDev, false);
			}
			final IXmInfoManager infoManager = xmSystem
					.xmGetInfoManager(device.getmCameraId());
			if (infoManager != null) {
				infoManager.xmResetCacheStates();
			}
			// For a reconnect, the device monitor is stopped and the screen finishes with result
			// 1, skipping time zone, naming and encryption.
			if (isReconnect) {
				DeviceMonitor deviceMonitor =  (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
				if(deviceMonitor!= null){
					deviceMonitor.stopMonitoring();
				}
				sendUiMessage(11,null);
				ToastUtil.showToast(AddDeviceConfigSearchActivity.this, R.string.reconnect_camera_suc);
				return;
			}
			syncTimezone(device);
			// The cloud info update runs 2 s after success, before the time zone call, which waits
			// 4 s.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Logger.d("AAAAAEEEEE","===AddDeviceConfigSearchActivity=== add Suc updateCloudInfoBackGround");
					infoManager.updateCloudInfoBackGround(device);
				}
			},2*1000);

			checkCameraVersion(device);
		}

		@Override
		public void addedBySelf(final String uuid, String nickName) {
			if (addSucceeded) {
				return;
			}
			addSucceeded = true;
			sendWiredSuccessBroadcast();
			handler2.post(new Runnable() {

				@Override
				public void run() {
					if (binderManager != null) {
						binderManager.exitAllWork();
						bindFinished = true;
					}
					pauseTimers();
					if (!isReconnect) {
						ToastUtil.showToastLong(AddDeviceConfigSearchActivity.this, R.string.reconnect_camera_suc);
						sendUiMessage(11,null);
					}else {
						// A camera id of 0 means the uuid is not in deviceList; a found id goes to
						// checkCameraVersion when the system knows the device, or straight to an
						// unencrypted rename.
						int cameraId = findCameraIdByUuid(uuid);
						if (cameraId != 0) {
							XmDevice device = xmSystem.xmFindDevice(findCameraIdByUuid(uuid));
							if (device != null) {
								checkCameraVersion(device);
							}else {
								showRenameDialog(cameraId, false, false);
							}
						}else {
							ToastUtil.showToastLong(AddDeviceConfigSearchActivity.this, R.string.reconnect_camera_suc);
							sendUiMessage(11,null);
						}
					}
				}
			});
		}

		@Override
		public void onDevConnectMgrErr(String reason) {
			ToastUtil.showToastLong(AddDeviceConfigSearchActivity.this, R.string.add_failed);
		}

		@Override
		public void addErr(final String uuid,final XmErrInfo errInfo) {
			// Only error code 500010 is handled: binding stops and the device's manufacturer and
			// country are checked; every other error is ignored here and the timers keep running.
			if (errInfo.errCode == 500010){
				handler2.post(new Runnable() {
					@Override
					public void run() {
						if (binderManager != null) {
							binderManager.exitAllWork();
						}
						pauseTimers();
						checkManufacturer(uuid);
					}
				});
			}
		}
	};

	private int maxAttempts = 3;

	/**
	 * Checks whether the device uuid passes the country check and shows the manufacturer error
	 * either with or without a link to open.
	 */
	private void checkManufacturer(final String uuid) {
		showLoading();
		if (countryVerifier == null) {
			return;
		}
		countryVerifier.check(uuid, new CountryChecker.CountryCheckCallback() {

			@Override
			public void onResult(boolean verified,String referrer, String country) {
				dismissLoadingDialog();
				if (verified) {
					// Outside the political country "CN" (also used when none is stored), the
					// country returned by the check replaces the referrer as the link.
					String xmPolCountry = AddDeviceConfigSearchActivity.this.getString2("keyCountryPolitical", "");
					if (TextUtils.isEmpty(xmPolCountry)) {
						xmPolCountry = "CN";
					}
					if (!xmPolCountry.equals("CN")) {
						referrer = country;
					}
					// A verified device with no valid link gets the same dialog as a failed check,
					// with no button that opens a link.
					if (!StringUtil.isValid(referrer)) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								showManufacturerError(false,"",uuid);
							}
						});
						return;
					}
					final String link = referrer;
					handler.post(new Runnable() {
						@Override
						public void run() {
							showManufacturerError(true,link,uuid);
						}
					});
					return;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						showManufacturerError(false,"",uuid);
					}
				});
			}

			@Override
			public void onError() {
				dismissLoadingDialog();
				handler.post(new Runnable() {

					@Override
					public void run() {
						showManufacturerError(false,"",uuid);
					}
				});
			}
		});
	}
	
	/**
	 * With a uri, confirm opens it (or finishes with result 6 if nothing can open it) and cancel
	 * goes to the failure page; without a uri, the only button goes to the failure page.
	 */
	private void showManufacturerError(boolean hasUri, final String uri,String uuid) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage(String.format(getString(R.string.add_device_err_manufacturer), uuid));
		if (hasUri) {
			dialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
				@Override
				public void onConfirm() {
					if (!openUri(uri)) {
						setResult(6);
						AddDeviceConfigSearchActivity.this.finish();
						animateOut();
					}
				}
			});
			dialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
				
				@Override
				public void onCancel() {
					goToFailurePage();
				}
			});
		}else {
			dialog.hideCancelButton();
			dialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
				@Override
				public void onConfirm() {
					goToFailurePage();
				}
			});
		}
		
		dialog.show();
	}
	
	/**
	 * Opens the failure screen and ends this one with result 2, after sending the same broadcast
	 * the success paths send.
	 */
	private void goToFailurePage(){
		sendWiredSuccessBroadcast();
		Intent i = new Intent(AddDeviceConfigSearchActivity.this,
				AddDeviceConfigFailuredActivity.class);
		startActivity(i);
		setResult(2);
		AddDeviceConfigSearchActivity.this.finish();
		animateIn();
	}
	
	/**
	 * Same pause-and-ask pattern as showQuitDialog, but quitting sets result 7 and finishes at
	 * once on the main thread.
	 */
	private void showHelpDialog(){
		if (binderManager != null) {
			binderManager.pauseWork();
		}
		pauseTimers();
		final ConfirmDialog confirmDialog = new ConfirmDialog(
				AddDeviceConfigSearchActivity.this);
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// quitFromDialog is never reset, so once set, dismissing any later help dialog no
				// longer resumes work.
				if (!quitFromDialog) {
					if (binderManager != null) {
						binderManager.continueWork();
					}
					resumeTimers();
				}
			}
		});
		confirmDialog.setPositiveButton(getResources().getString(R.string.add_device_quit), new ConfirmListener() {
			
			@Override
			public void onConfirm() {
				AddDeviceConfigSearchActivity.this.setResult(7);
				if (binderManager != null) {
					binderManager.exitAllWork();
				}
				quitFromDialog = true;
				animateOut();
				AddDeviceConfigSearchActivity.this.finish();
			}
		});
		confirmDialog.setNegativeButton(R.string.add_device_continue,
				new DialogCancelListener() {

					@Override
					public void onCancel() {
						if (binderManager != null) {
							binderManager.continueWork();
						}
						resumeTimers();
					}
				});
		confirmDialog.setMessage(R.string.add_device_config_back);
		confirmDialog.show();
	}
	
	private boolean quitRequested = false;

	private boolean quitFromDialog = false;

	/**
	 * Shared by addedSuccess and addedBySelf so only the first success report is handled.
	 */
	private boolean addSucceeded = false;

	/**
	 * "Next" sends the same message 8 that the end of the configuration timer sends.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dingdong_next:
			sendUiMessage(8, null);
			break;
		case R.id.btn_bar_back:
			showQuitDialog();
			break;
		case R.id.add_device_heard_fail:
			showHelpDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Tick counter shared by both timers; it runs 0 to 50 in the configuration phase and is reset
	 * to 0 for 0 to 70 in the search phase.
	 */
	private int progress = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 from any child screen ends this screen with result 2, in addition to the
		// request-code checks below.
		if (resultCode == 1) {
			setResult(2);
			AddDeviceConfigSearchActivity.this.finish();
			animateOut();
		}
		// Results from the wired tip screen: 50 closes this screen, and 101 to 103 all become
		// result 101 for the caller.
		if (requestCode == 8) {
			switch (resultCode) {
			case 50:
				finish();
				animateOut();
				break;
			case 101:
			case 102:
			case 103:
				setResult(101);
				finish();
				animateOut();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Tells the user which account owns the device. Quitting ends the work with result 5, while
	 * continuing resumes the timer and the binder paused in addedByOther.
	 */
	private void addErrorHandler(BoundByOtherInfo  info){
		ConfirmDialog dialog = new ConfirmDialog(AddDeviceConfigSearchActivity.this);
		dialog.setCancelable(false);
		String content = getString(R.string.add_device_bound_by_other)
				+ info.owner;

		dialog.hideCancelButton();
		dialog.setMessage(content);
		dialog.setPositiveButton(R.string.add_device_quit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendWiredSuccessBroadcast();
				pauseTimers();
				if (binderManager != null) {
					binderManager.exitAllWork();
				}
				handler2.post(new Runnable() {
					@Override
					public void run() {
						setResult(5);
						AddDeviceConfigSearchActivity.this.finish();
						animateOut();
					}
				});
			}
		});
		// Sets the positive button a second time, with the "continue" text and the resume action.
		dialog.setPositiveButton(R.string.add_device_continue, new ConfirmListener() {

			@Override
			public void onConfirm() {
				resumeTimers();
				if (binderManager != null) {
					binderManager.continueWork();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Holds the activity only weakly, so queued messages do not keep a closed screen in memory;
	 * each message is dropped once the activity has been collected.
	 */
	private static class UiHandler extends Handler {

		WeakReference<AddDeviceConfigSearchActivity> activityRef;

		UiHandler(AddDeviceConfigSearchActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() == null){
				return;
			}
			switch (msg.what) {
			// wifi state changed while configuring
			case 0:
				activityRef.get().binderManager.pauseWork();
				activityRef.get().pauseTimers();
				activityRef.get().wifiChangedDialog.show();
				break;
			// search phase timed out
			case 1:
				Toast.makeText(activityRef.get(),
						R.string.add_device_failured, Toast.LENGTH_SHORT)
						.show();
				Intent i = new Intent(activityRef.get(),
						AddDeviceConfigFailuredActivity.class);
				activityRef.get().startActivityForResult(i,0);
				activityRef.get().setResult(2);
				activityRef.get().finish();

				activityRef.get().animateIn();
				XmEventLogger.logEndEvent(LogModule.AddDev, true);
				break;
			// device already bound by another account
			case 7:
				activityRef.get().addErrorHandler((BoundByOtherInfo) msg.obj);
				break;
			case 4:
				Toast.makeText(activityRef.get(),
						R.string.add_device_failured, Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(activityRef.get(),
						AddDeviceConfigFailuredActivity.class);
				activityRef.get().startActivity(intent);
				activityRef.get().finish();
				activityRef.get().animateIn();
				break;
			// progress update; arg2 9 comes from the config timer, 10 from the search timer
			case 3:
				// A config tick can arrive after cancelLoading set inSearchPhase; dropping it
				// keeps the bar on the 70-step search count.
				if (msg.arg2 == 9) {
					if (activityRef.get().inSearchPhase) {
						break;
					}
				}
				activityRef.get().progressBar.setProgress(msg.arg1);
				break;
			// config phase over or "next" pressed
			case 8:
				if (activityRef.get().isLocalAccount) {
					activityRef.get().startWiredAdd();
				}else {
					activityRef.get().cancelLoading();
				}
				
				break;
			// Opens the password screen with the device passed as the serializable "xmdevice"
			// extra and ends this one with result 1.
			case 5:
				Intent changeToPsw = new Intent(activityRef.get(), AddDeviceSetPswActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("xmdevice",(Serializable) msg.obj);
				changeToPsw.putExtras(bundle);
				activityRef.get().startActivity(changeToPsw);
				activityRef.get().setResult(1);
				activityRef.get().finish();
				activityRef.get().animateIn();
				break;
			case 11:
				activityRef.get().setResult(1);
				activityRef.get().finish();
				activityRef.get().animateOut();
				break;
			// Finishes with result 1 and opens the union screen for the camera id sent by
			// checkCameraVersion's path with gotoUnion set.
			case 12:
				activityRef.get().setResult(1);
				activityRef.get().finish();
				Intent gotoUnion = new Intent(activityRef.get(), GotoUnionActivity.class);
				gotoUnion.putExtra("isFromAddFinish",true);
				gotoUnion.putExtra("device_camera_id",(int)msg.obj);
				activityRef.get().startActivity(gotoUnion);
				activityRef.get().animateOut();
				break;
			}
		}
	}

	private UiHandler handler2 = new UiHandler(this);
	/**
	 * Each tick sends 50 minus progress to the bar; at tick 30 (50 * 60 / 100) the "next" button
	 * appears, and at tick 50 the timer stops and sends message 8.
	 */
	private class ConfigProgressTimer extends AsyncTimer {
		public ConfigProgressTimer() {
			super(true);
			progress = 0;
		}

		@Override
		public void onTick() {
			progress++;
			Message msg = handler2.obtainMessage();
			msg.what = 3;
			// For example, tick 30 sends arg1 20 and shows the button; tick 50 sends arg1 0, the
			// end of the configuration phase.
			msg.arg1 = (50 - progress);
			msg.arg2 = 9;
			handler2.sendMessage(msg);
			if (progress >= 50 * 60 / 100) { 
				handler2.post(new Runnable() {
					
					@Override
					public void run() {
						nextButton.setVisibility(View.VISIBLE);
					}
				});
			}
			if (progress >= 50) {
				connectTimer.stop();
				handler2.sendEmptyMessage(8);
			}
		}
	}

	/**
	 * Counts up to 70 ticks during the search phase; reaching 70 without a bind sends message 1,
	 * which opens the failure page.
	 */
	private class SearchProgressTimer extends AsyncTimer {
		public SearchProgressTimer() {
			super(true);
		}

		@Override
		public void onTick() {
			progress++;
			Message msg = handler2.obtainMessage();
			msg.what = 3;
			msg.arg1 = (70 - progress);
			msg.arg2 = 10;
			handler2.sendMessage(msg);

			if (progress >= 70) {
				searchTimer.stop();
				handler2.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Wi-Fi turned off or a lost connection both send message 0, unless the Wi-Fi-changed dialog
	 * is already showing.
	 */
	private class WifiStateListener implements WifiStateBroadcastReciever.WifiStateCallback {

		@Override
		public void onWifiStateChanged(boolean on) {
			if (on != true) {
				if (!wifiChangedDialog.isShowing()) {
					Message msg = handler2.obtainMessage();
					msg.what = 0;
					handler2.sendMessage(msg);
				}
			}

		}

		@Override
		public void onNetworkStateChanged(boolean connected) {
			if (connected != true) {
				if (!wifiChangedDialog.isShowing()) {
					Message msg = handler2.obtainMessage();
					msg.what = 0;
					handler2.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Only the current phase's timer is stopped; the null check covers calls that come before
	 * registerAlarmReceiver has built the timers.
	 */
	private void pauseTimers() {
		if (connectTimer == null || searchTimer == null) {
			return;
		}
		if (!inSearchPhase) {
			connectTimer.stop();
		} else {
			searchTimer.stop();
		}
	}

	/**
	 * Restarts the current phase's timer with the same arguments onCreate and cancelLoading use;
	 * progress is kept, so the countdown continues where it stopped.
	 */
	private void resumeTimers() {
		if (connectTimer == null || searchTimer == null) {
			return;
		}
		if (!inSearchPhase) {
			connectTimer.start(1000, true);
		} else {
			searchTimer.start(1000, true);
		}
	}
}
