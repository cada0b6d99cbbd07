/*
 * Hub screen that shows a camera's current language and timezone and opens the screens that change
 * them. onCreate first asks whether the device supports feature Version_V31270. The answer picks
 * the language table: eight names with XmLanguage.SupportLangType2, or four with SupportLangType.
 * Only then does registerAlarmReceiver bind clicks and request the current timezone and language.
 * Each reply posts to handler20, where what 0 sets the timezone text and what 1 the language text,
 * and sets a loaded flag that gates opening the matching child screen; onActivityResult takes
 * result code 100 or 101 and updates the text the same way.
 */
package com.pelrelio.activity.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.AppConstants;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmLanguage;
import com.nordaren.core.model.XmTimezone;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.utils.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 
 * @desc 中转语言，时区总界面
 * 
 */
public class DeviceTimeZoneWithLnaguageActivity extends BaseActivity implements
		ErrorCallback {

	/**
	 * Built with no looper argument in onCreate, so text updates coming from SDK callbacks run on
	 * the main thread.
	 */
	private LanguageHandler handler20 = null;
	private String cameraVersion = "";
	private int cameraId;

	private String[] timezoneNames;
	private TextView languageView;
	private TextView timezoneView;
	private String[] languageNames;
	// 需要与languageNames对应
	private int[] langTypes;
	/**
	 * Basic list; index i must name the language whose code is langTypes[i] when SupportLangType
	 * is in use.
	 */
	private int[] languageResIds = { R.string.english, R.string.chinese,
			R.string.japanese,
			R.string.portuguese };
	/**
	 * Extended list used when the feature check passes; it is paired by index with
	 * SupportLangType2.
	 */
	private int[] extendedLanguageResIds = { R.string.english,
			R.string.chinese, R.string.spanish, R.string.japanese,
			R.string.french, R.string.german, R.string.portuguese,
			R.string.korean };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_time_zone_with_lnaguage);
		if (xmSystem.xmGetCurAccount() == null) {
			finish();
		} else {
			handler20 = new LanguageHandler(
					DeviceTimeZoneWithLnaguageActivity.this);

			Intent it = getIntent();
			cameraId = it.getIntExtra("device_camera_id", 0);
			cameraVersion = it.getStringExtra("device_camera_version");
			// The loading dialog stays up until the feature check answers, whether it succeeds or
			// fails.
			showLoading();
			xmSystem
					.xmGetInfoManager(cameraId)
					.xmCheckIsValidFeatureVersion(XmVersionFeature.Version_V31270,new OnXmListener() {

						@Override
						public void onSuc(Object o) {
							extracted((Boolean) o);
						}

						@Override
						public void onErr(XmErrInfo info) {
							// A failed feature check closes the screen, since then neither
							// language table is chosen.
							dismissLoadingDialog();
							finish();		
						}


						private void extracted(Boolean booleanValue) {
							dismissLoadingDialog();
							if(booleanValue){
								langTypes = XmLanguage.SupportLangType2;
								languageNames = new String[extendedLanguageResIds.length];
								for (int i = 0; i < extendedLanguageResIds.length; i++) {
									languageNames[i] = getString(extendedLanguageResIds[i]);
								}
							}else{
								langTypes = XmLanguage.SupportLangType;
								languageNames = new String[languageResIds.length];
								for (int i = 0; i < languageResIds.length; i++) {
									languageNames[i] = getString(languageResIds[i]);
								}
							}
							// Runs only after languageNames and langTypes are set, because the
							// language reply indexes into both.
							registerAlarmReceiver();
						}
					});

		}
	}
	
	/**
	 * Set by the two replies; until then, taps on the matching row do nothing.
	 */
	private boolean languageLoaded = false;
	private boolean timezoneLoaded = false;

	@SuppressLint("HandlerLeak")
	private static class LanguageHandler extends Handler {

		WeakReference<DeviceTimeZoneWithLnaguageActivity> activityRef;

		LanguageHandler(DeviceTimeZoneWithLnaguageActivity activity) {
			activityRef = new WeakReference<DeviceTimeZoneWithLnaguageActivity>(
					activity);
		}

		@Override
		public void dispatchMessage(Message msg) {

			// Ignores messages after the activity is collected, so handleMessage can dereference
			// activityRef directly.
			if (activityRef.get() == null) {
				return;
			}

			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				activityRef.get().timezoneView.setText(msg.obj.toString());
				break;
			case 1:
				activityRef.get().languageView.setText(msg.obj.toString());
				break;
			default:
				break;
			}

		}
		
		
	}

	private void registerAlarmReceiver() {
		bindClickById(R.id.btn_bar_back);
		bindClickById(R.id.lay_language);
		bindClickById(R.id.lay_timez_zone);
		setTitleText(getResources().getString(R.string.langage_timezone));
		timezoneNames = AppConstants.TIMEZONE_NAMES;
		languageView = (TextView) findViewById(R.id.tv_dev_language);
		timezoneView = (TextView) findViewById(R.id.tv_dev_time_zone);
		xmSystem.xmGetInfoManager(cameraId).xmGetTimezoneType(
				new OnXmListener() {

					@Override
					public void onSuc(Object o) {
						XmTimezone timezone = (XmTimezone) o;
						extracted(timezone);
					}

					@Override
					public void onErr(XmErrInfo info) {
						onError(info.errId, info.errCode);
					}

					private void extracted(XmTimezone timezone) {
						
						timezoneLoaded=true;
						Message msg = handler20.obtainMessage(0);
						// The zone type is used directly as an index into
						// AppConstants.TIMEZONE_NAMES, the same table the picker screen lists.
						msg.obj = timezoneNames[timezone.getZoneType()];
						handler20.sendMessage(msg);
					}
				});

		xmSystem
				.xmGetInfoManager(cameraId)
				.xmGetLanguage(new OnXmListener() {

					@Override
					public void onSuc(Object o) {
						XmLanguage lan = (XmLanguage) o;
						extracted(lan);

					}

					@Override
					public void onErr(XmErrInfo info) {
						onError(info.errId, info.errCode);
					}

					private void extracted(XmLanguage lan) {
						Logger.d("DeviceTimeZoneWithLnaguageActivityTAG",
								"info.getLangType():" + lan.getLangType());
						languageLoaded=true;
						Message msg = handler20.obtainMessage(1);
						// Falls back to the first name when the device code matches no entry of
						// langTypes; if several match, the last one wins. For example, a code
						// equal to langTypes[2] shows languageNames[2].
						msg.obj = languageNames[0];
						for (int i = 0; i < langTypes.length; i++) {
							if (langTypes[i] == lan.getLangType()) {
								msg.obj = languageNames[i];
							}
						}
						handler20.sendMessage(msg);
					}
				});

	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.btn_bar_back:
			finish();
			animateOut();
			break;
		case R.id.lay_language:
			if (languageLoaded) {
				it = new Intent(this, DeviceLanSettingActivity.class);
				it.putExtra("device_camera_id", cameraId);
				it.putExtra("device_camera_version", cameraVersion);
				// Both child screens start with request code 0; onActivityResult tells them apart
				// only by the result code.
				startActivityForResult(it, 0);
				animateIn();
			}
			break;
		case R.id.lay_timez_zone:
			if (timezoneLoaded) {
				it = new Intent(this, DeviceTimeZoneSettingActivity.class);
				it.putExtra("device_camera_id", cameraId);
				it.putExtra("device_camera_version", cameraVersion);
				startActivityForResult(it, 0);
				animateIn();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 carries a position that is used as an index into languageNames.
		if (resultCode == 100) {
			// The null check on languageNames also covers the case where the feature check never
			// succeeded and no table was built.
			if (data != null && languageNames != null) {
				int LanValuepOSITION = data.getIntExtra(
						"RESULTCODE_LAN_VALUE_POSITION", 0);
				Logger.d("DeviceTimeZoneWithLnaguageActivityTAG",
						"LanValuepOSITION:" + LanValuepOSITION);

				Message msg = handler20.obtainMessage(1);

				msg.obj = languageNames[LanValuepOSITION];
				handler20.sendMessage(msg);
			}

		} else if (resultCode == 101) {
			// Result code 101 is what DeviceTimeZoneSettingActivity sets after a successful save;
			// its position indexes timezoneNames, and a missing extra defaults to 0.
			if (data != null && timezoneNames != null) {
				int pOSITION = data.getIntExtra("RESULTCODE_TIMEZONE_VALUE", 0);
				Message msg = handler20.obtainMessage(0);
				msg.obj = timezoneNames[pOSITION];
				handler20.sendMessage(msg);
			}
		}

	}

	@Override
	public boolean onError(int errId, int errCode) {
		// Returning false reports every error as unhandled; the error callbacks above call this
		// but ignore its result.
		return false;
	}

}
