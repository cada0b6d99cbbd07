/*
 * Collects Wi-Fi credentials from the intent or saved state and checks that the account's server
 * code matches the user's country before moving on to the device search or IoT add screen.
 * detectCountry resolves a country from cached preferences or a location fix. parseCountryCode
 * maps that country to a server code kept in targetServerCode, and a mismatch opens a relocation
 * dialog. Picking another country goes through parseCountryForLocation and showReLoginDialog
 * instead. Pressing next runs cancelLoading, which re-checks targetServerCode, retries a failed
 * parse, or starts the next screen with request code 10101, whose results are relayed to this
 * screen's caller.
 */
package com.pelrelio.activity.addDevice.addbywifi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.CountryChoiceArgs;
import com.pelrelio.activity.addDevice.AddDeviceConfigSearchActivity;
import com.pelrelio.activity.addDevice.addiot.AddIOTDeviceActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.myutil.country.CountryNameUtil;
import com.pelrelio.myutil.location.LocationHelper;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

/**
 * 添加摄像头用户提示界面
 *
 */
public class AddDeviceUserTipClose extends BaseActivity implements View.OnClickListener,ErrorCallback {

	/**
	 * The SSID, password and key type are forwarded unchanged to the next screen. They are saved
	 * in onSaveInstanceState so they survive recreation.
	 */
	private String wifiSsid = null;
	private String wifiPassword = null;
	private String keyType = null;
	/**
	 * When true, the tips text is hidden and next routes to the IoT add screen.
	 */
	private boolean isAddIot = false;
	private TextView countryNameView;
	/**
	 * Holds the server code that the detected or chosen country maps to. If it is null or empty,
	 * registerAlarmReceiver skips the server check.
	 */
	private String targetServerCode;
	/**
	 * Set when the last parseCountryForLocation failed. It makes next retry the parse instead of
	 * moving on.
	 */
	private boolean parseFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(! xmSystem.isInited() || xmSystem.xmGetCurAccount() == null ){
			finish();
			return;
		}


		setContentView(R.layout.activity_add_device_user_tip_close);
		CountryNameUtil.getInstance().init(self.getApplicationContext());
		Intent intent = getIntent();
		wifiSsid = intent.getStringExtra("ssid");
		wifiPassword = intent.getStringExtra("psw");
		keyType = intent.getStringExtra("keyType");
		isAddIot = intent.getBooleanExtra("isaddiot", false);

		// The bundle is used only when an intent extra is missing and saved state exists. It then
		// overrides all three values, including the password.
		if ((wifiSsid == null || keyType == null) && savedInstanceState != null) {
			wifiSsid = savedInstanceState.getString("ssid");
			wifiPassword = savedInstanceState.getString("psw");
			keyType = savedInstanceState.getString("keyType");
		}
		addErrorHandler(this);
		initViews();
		// This must follow initViews, because detectCountry writes to countryNameView.
		detectCountry();
	}

	private void detectCountry() {
		showLoading();
		// The first key caches the country from an earlier location fix. The second caches the
		// server code for that country, keyed per country.
		String locationCountry = getString2("keyCountryPolitical", "") ;
		String code = getString2("keycountry2servecode"+locationCountry, "");
		String sysServercode = xmSystem.xmGetServerCode();
		String districtServercode = xmSystem.xmGetUserLoginCountry();
		int type = xmSystem.xmGetServercodeConfigType();
		// An empty login country falls back to "CN", so the label shows that country's name.
		String des = TextUtils.isEmpty(districtServercode)? "CN" : districtServercode;
		AppLog.log("add process:detectLocation locationCountry:{} code:{} sysServercode:{} serverConfigType:{}", locationCountry,code, sysServercode, type);
		countryNameView.setText(CountryNameUtil.getInstance().getCountryName(des));

		// config type 3 skips the server check
		if(3 != type){
			// There are three paths: no cached country means locate first; a cached country with
			// no cached code means parse it; both cached means compare directly. The first two
			// return with loading still shown, because their callbacks dismiss it.
			if(TextUtils.isEmpty(locationCountry)){
				beginLocation(sysServercode);
				return;
			}else{
				if(TextUtils.isEmpty(code)){
					parseCountryCode(locationCountry, sysServercode, true);
					return;
				}else{
					targetServerCode = code;
					// For example, a cached code that differs from sysServercode opens the
					// relocation dialog. An equal code only dismisses loading.
					if (!code.equals(sysServercode)) {
						showRelocateDialog();
					}
				}
			}
		}
		dismissLoadingDialog();
	}


	private void beginLocation(final String serverCode){
		AppLog.log("add process:beginLocation");
		LocationHelper.locate(this, new LocationHelper.LocationCallback() {
			@Override
			public void onSuccess(String s) {
				AppLog.log("add process:getCountryFromLocation  suc:{}", s);
				// An empty country ends detection without a check and leaves targetServerCode
				// unset, so next can proceed.
				if(TextUtils.isEmpty(s)){
					dismissLoadingDialog();
				}else{
					parseCountryCode(s, serverCode, true);
					// Caching the country lets later runs of detectCountry skip the location fix.
					putString2("keyCountryPolitical",s);
				}
			}

			@Override
			public void onError(int errorType) {
				AppLog.log("add process:getCountryFromLocation  err:{}", errorType);
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * When saveRes is true, the parsed code is cached under "keycountry2servecode" plus the
	 * country, so detectCountry can skip this call next time.
	 */
	private void parseCountryCode(final String countryCode,final String currentServerCode, final boolean saveRes) {
		AppLog.log("add process:beginParseCountryCode");
		xmSystem.xmParseCountryCodeToServerCode(this, countryCode, new OnXmListener() {
			@Override
			public void onSuc(Object o) {
				onCodeParsed((String) o);
			}

			@Override
			public void onErr(XmErrInfo xmErrInfo) {
				AppLog.log("add process:beginParseCountryCode err");
				dismissLoadingDialog();
			}

			public void onCodeParsed(final String serverCode) {
				targetServerCode = serverCode;
				AppLog.log("add process:beginParseCountryCode suc:{}", serverCode);
				if (saveRes){
					putString2("keycountry2servecode" + countryCode, serverCode);
				}
				// A mismatch opens the relocation dialog. A match updates the label through
				// handler with the parsed country's name.
				if(!serverCode.equals(currentServerCode)){
					showRelocateDialog();
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							countryNameView.setText(CountryNameUtil.getInstance().getCountryName(countryCode));
						}
					});
				}
				dismissLoadingDialog();
				AppLog.log("add process:beginParseCountryCode over closeLoadingDialog");
			}
		});
	}

	/**
	 * The dialog is not cancelable and has only a confirm button, so leaving it means starting a
	 * relocation.
	 */
	private void showRelocateDialog(){
		Logger.warn("AddDeviceUserTip", "showMustRelocateDialog switchServer" + Logger.getCallerInfo());
		AppLog.log("add process:showMustRelocateDialog");
		Logger.info("Reloc","===showMustRelocateDialog=======");

		handler.post(new Runnable() {
			@Override
			public void run() {
				ConfirmDialog dialog = new ConfirmDialog(getDialogContext());
				dialog.setCancelable(false);
				dialog.setMessage(R.string.add_relocate_tip).setConfirmButton(R.string.login_again, new ConfirmListener() {
					@Override
					public void onConfirm() {
						putBoolean2("NeedReLogin", true);
						toCurLocation();
					}
				});
				dialog.show();
			}
		});
	}

	private void toCurLocation(){
		Logger.info("Reloc","===toCurLocation=======");
		showLoading();
		String locationCounty = getString2("keyCountryPolitical", "");
		// This relocates to the country cached under keyCountryPolitical, not the one shown in the
		// label.
		xmSystem.xmReLocateCountry(locationCounty, new OnXmListener() {
			@Override
			public void onSuc(Object o) {
				onRelocated((String) o);
			}

			@Override
			public void onErr(XmErrInfo xmErrInfo) {
				Logger.info("Reloc","===XmErrInfo======="+xmErrInfo.toString());
				// handleError in this class returns false, so the operate_err toast appears. The
				// dialog is then reopened so the user can try again.
				if (!handleError(xmErrInfo.errId, xmErrInfo.errCode)) {
					ToastUtil.show(AddDeviceUserTipClose.this, R.string.operate_err);
				}
				dismissLoadingDialog();
				handler.post(new Runnable() {
					@Override
					public void run() {
						showRelocateDialog();
					}
				});
				AppLog.log("add process:xmReLocateCountry err discribe:{} errCode:{} errId:{}", xmErrInfo.discribe,xmErrInfo.errCode,xmErrInfo.errId);
			}

			public void onRelocated(String serverCode) {
				Logger.info("Reloc","===onSuc=======");
				// The new server code is stored under keyServerCodeDev, and the screen finishes
				// without setting a result.
				putString2("keyServerCodeDev", serverCode);
				finish();
			}
		});
	}

	/**
	 * 初始化界面
	 *
	 */
	public void initViews() {
		bindClickById(R.id.btn_bar_back);
		Button nextButton = (Button) findViewById(R.id.btn_set_net_next);
		nextButton.setOnClickListener(this);
		TextView name = (TextView) findViewById(R.id.tv_bar_title);
		name.setText(R.string.network_configuration);

		if(isAddIot){
			TextView v= (TextView)findViewById(R.id.tv_tips);
			v.setVisibility(View.GONE);
		}
		countryNameView = (TextView) findViewById(R.id.tv_countryname);
		countryNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountryChoiceArgs args = new CountryChoiceArgs(false);
				ActivityLauncher.startCountryChoice(self, args, new ActivityResultCallback() {
					@Override
					public void onResult(int requestCode, int resultCode, Intent data) {
						// The country picker returns 101 with the chosen code in the "countryCode"
						// extra. Any other result leaves the current country.
						if (resultCode == 101) {
							String countryCode = data.getStringExtra("countryCode");
							changeCountry(countryCode);
						}
					}
				});
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.debug("activity", "config onSaveInstanceState");
		super.onSaveInstanceState(outState);
		outState.putString("ssid", wifiSsid);
		outState.putString("psw", wifiPassword);
		outState.putString("keyType", keyType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bar_back:
			onBackPressed();
			break;
		case R.id.btn_set_net_next:
			// cancelLoading drives the next step and dismisses this loading on the paths that stop
			// here.
			showLoading();
			cancelLoading();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.info("activity", "setwifi onActivityResult " + requestCode + " " + resultCode);
		// Results from the next screen: 1 passes on result 1 and animates out; 2, 3 and 5 pass on
		// result 2; 6 and 7 finish without a result. Any other code keeps this screen open.
		switch (requestCode) {
		case 10101:
			switch (resultCode) {
			case 1:
				setResult(1);
				finish();
				animateOut();
				break;
			case 2:
				setResult(2);
				finish();
				break;
			case 3:
				setResult(2);
				finish();
				break;
			case 5:
				setResult(2);
				finish();
				break;
			case 6:
				finish();
				animateOut();
				break;
			case 7:
				finish();
				animateOut();
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 修改国家地点
	public void changeCountry(String countryCode) {
		// The code is turned into a name for the label, and parseCountryForLocation converts that
		// name back into a code.
		final String newName = CountryNameUtil.getInstance().getCountryName(countryCode);
		handler.post(new Runnable() {
			@Override
			public void run() {
				countryNameView.setText(newName);
			}
		});
		// Passing false means a failure only sets parseFailed. The error is reported when next
		// triggers the retry.
		parseCountryForLocation(newName, false);
	}

	private void parseCountryForLocation(final String countryName, final boolean parseAfterFail){
		final String code = CountryNameUtil.getInstance().getCountryCodeByName(countryName);
		showLoading();
		Logger.info("Reloc","===changeLocTogetServerCode=======");
		xmSystem.xmParseCountryCodeToServerCode(this, code, new OnXmListener() {
			@Override
			public void onSuc(Object o) {
				onCodeParsed((String) o);
			}

			@Override
			public void onErr(XmErrInfo xmErrInfo) {
				parseFailed=true;
				// Only the retry from cancelLoading passes the error to handleError. Loading is
				// dismissed either way.
				if(parseAfterFail){
					handleError(xmErrInfo.errId,xmErrInfo.errCode);
					AppLog.log("add process:beginParseCountryCode err failafter");
				}else{
					AppLog.log("add process:beginParseCountryCode err failbefore");
				}
				dismissLoadingDialog();
			}

			public void onCodeParsed(final String serverCode) {
				parseFailed=false;
				targetServerCode = serverCode;
				// The parsed code is compared with the current system server code, not with the
				// location-based one.
				if(!serverCode.equals(xmSystem.xmGetServerCode())){
					Logger.info("Reloc","===showMustReLoginDialog=======");
		    		showReLoginDialog(countryName);
				}
				dismissLoadingDialog();
			}
		});

	}

	// 切换到国家地点的弹框
	public void showReLoginDialog(final String newName) {
		Logger.warn("AddDeviceUserTip", "showMustReLoginDialog switchServer");
		handler.post(new Runnable() {
			@Override
			public void run() {
				ConfirmDialog dialog = new ConfirmDialog(getDialogContext());
				dialog.setCancelable(false);
				dialog.setMessage(R.string.add_relocate_tip).setConfirmButton(R.string.login_again, new ConfirmListener() {
					@Override
					public void onConfirm() {
						putBoolean2("NeedReLogin", true);
						String countryCode = CountryNameUtil.getInstance().getCountryCodeByName(newName);
						relocateToCountry(countryCode);
					}
				}).setCancelButton(R.string.cancel, new DialogCancelListener() {

					@Override
					public void onCancel() {
						// Cancel restores the label and targetServerCode to the values cached for
						// the located country, so the earlier check applies again.
						String name = getString2("keyCountryPolitical", "");
						countryNameView.setText(CountryNameUtil.getInstance().getCountryName(name));
						targetServerCode = getString2("keycountry2servecode" + name, "");
					}
				});
				dialog.show();
			}
		});
	}

	private void relocateToCountry(String serverCode) {
		showLoading();
		Logger.info("Reloc","===sysRelocate======="+serverCode);
		// When xmReLocateCountry returns false, loading is dismissed here at once.
		if (!xmSystem.xmReLocateCountry(serverCode, new OnXmListener() {
			@Override
			public void onSuc(Object o) {
				onRelocated((String) o);
			}

			@Override
			public void onErr(XmErrInfo xmErrInfo) {
				Logger.info("Reloc","===onErr(======="+xmErrInfo.toString());
				if (!handleError(xmErrInfo.errId, xmErrInfo.errCode)) {
					ToastUtil.show(AddDeviceUserTipClose.this, R.string.operate_err);
				}
				dismissLoadingDialog();
			}

			public void onRelocated(String s) {
				putString2("keyServerCodeDev", s);
				Logger.info("Reloc","===onSuc(=======");
				// Result 2 goes back to the caller before finishing. toCurLocation's success path
				// sets no result.
				setResult(2);
				finish();
			}
		})) {
			dismissLoadingDialog();
		}
	}

	/**
	 * Returns true when targetServerCode is empty or equals the current server code. Otherwise it
	 * opens the relocation dialog and returns false.
	 */
	public boolean registerAlarmReceiver() {
		Logger.info("CheckServer","mCurTargetServercode :"+targetServerCode);
		if(!TextUtils.isEmpty(targetServerCode) && !targetServerCode.equals(xmSystem.xmGetServerCode())){
			AppLog.log("add process:checkServer must relocate");
			showRelocateDialog();
			return false;
		}
		//关闭提示，进入下一步状态
		return true;
	}

	public void cancelLoading(){
		//检测是否需要切换地址
		if(!registerAlarmReceiver()){
			dismissLoadingDialog();
			return;
		}
		// If the last country parse failed, it is retried with the label's country and errors are
		// reported. The user must press next again afterwards.
		if (!parseFailed){
			AppLog.log("add process:NextStep goto AddDeviceConfigSearchActivity 1");
			try {
				Intent intent = new Intent();
				if(isAddIot){
					intent.setClass(AddDeviceUserTipClose.this,AddIOTDeviceActivity.class);
				}else{
					intent.setClass(AddDeviceUserTipClose.this,AddDeviceConfigSearchActivity.class);
				}
				intent.putExtra("ssid", wifiSsid);
				intent.putExtra("psw", wifiPassword);
				intent.putExtra("keyType", keyType);
				intent.putExtra("isaddiot",isAddIot);
				// Request code 10101 is the one onActivityResult relays results for.
				startActivityForResult(intent, 10101);
				animateIn();
			}catch (Exception e){
				e.printStackTrace();
				AppLog.log("add process:goto exception");
			}
			AppLog.log("add process:NextStep goto AddDeviceConfigSearchActivity 2");
		}else{
			AppLog.log("parseFail nextStep");
			parseCountryForLocation(countryNameView.getText().toString(),true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean handleError(int errId, int msgId) {
		return false;
	}
}
