/*
 * Lets the user pick one timezone for a camera and write it to the device. onCreate reads the
 * camera id, and registerAlarmReceiver then fetches the current zone. It fills the parallel
 * selections list so that only the matching index is true, and a handler message 0 builds the list
 * UI on the main thread. Tapping a row moves the single true flag. The title button saves that
 * index, and on success message 1 returns it to the caller with result code 101 under
 * RESULTCODE_TIMEZONE_VALUE and closes the screen.
 */
package com.pelrelio.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrelio.R;
import com.pelrelio.base.AppConstants;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.myview.AutoFitTextView;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmTimezone;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 
 * @desc 选择时区
 * 
 */
public class DeviceTimeZoneSettingActivity extends BaseActivity implements
		ErrorCallback {
	private ListView listView;

	private LanguageListAdapter adapter;
	private String[] timezoneNames;
	/**
	 * Holds one flag per entry of timezoneNames at the same index; at most one is true after
	 * loading or after a tap.
	 */
	private ArrayList<Boolean> selections;
	/**
	 * Built in onCreate with no looper argument, so it runs messages on the main thread; SDK
	 * callbacks post to it instead of touching views themselves.
	 */
	private TimezoneHandler handler19 = null;
	private String cameraVersion = "";
	private int cameraId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_lan_setting);

		// Without a current account the screen closes before any field is set, so no device
		// request is sent.
		if (xmSystem.xmGetCurAccount() == null) {
			finish();
		} else {
			Intent it = getIntent();
			cameraVersion = it.getStringExtra("device_camera_version");
			// Defaults to 0 when the extra is absent.
			cameraId = it.getIntExtra("device_camera_id", 0);
			addErrorHandler(this);
			handler19 = new TimezoneHandler(DeviceTimeZoneSettingActivity.this);
			timezoneNames = AppConstants.TIMEZONE_NAMES;
			selections = new ArrayList<Boolean>();
			registerAlarmReceiver();
		}
	}

	private static class TimezoneHandler extends Handler {

		WeakReference<DeviceTimeZoneSettingActivity> activityRef;

		TimezoneHandler(DeviceTimeZoneSettingActivity activity) {
			activityRef = new WeakReference<DeviceTimeZoneSettingActivity>(
					activity);
		}

		@Override
		public void dispatchMessage(Message msg) {

			// Drops the message once the activity has been garbage collected, so handleMessage can
			// call activityRef.get() without a null check.
			if (activityRef.get() == null) {
				return;
			}

			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				activityRef.get().cancelLoading();

				break;
			case 1:
				Intent it = new Intent(activityRef.get(),
						DeviceTimeZoneWithLnaguageActivity.class);
				// msg.obj is the index boxed in saveTimezone; the caller maps it back through the
				// same timezone name table.
				it.putExtra("RESULTCODE_TIMEZONE_VALUE", ((Integer) msg.obj).intValue());
				activityRef.get().setResult(101, it);
				activityRef.get().finish();
				activityRef.get().animateOut();
				break;

			default:
				break;
			}

		}
	}

	private void registerAlarmReceiver() {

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
						// If the device reports a zone type outside 0..length-1, every flag stays
						// false and no row starts selected.
						for (int i = 0; i < timezoneNames.length; i++) {
							if (i == timezone.getZoneType()) {
								selections.add(i, true);
							} else {
								selections.add(i, false);
							}
						}
						// The UI is built only after selections is filled, because the adapter
						// reads that list.
						Message msg = handler19.obtainMessage(0);
						handler19.sendMessage(msg);
					}
				});

	}

	private void cancelLoading() {
		setTitleRes(R.string.timezone);
		AutoFitTextView btnNext = (AutoFitTextView) findViewById(R.id.btn_common_title_next);
		btnNext.setVisibility(View.VISIBLE);
		btnNext.setText(getResources().getString(R.string.done));
		btnNext.setOnClickListener(this);
		bindClickById(R.id.btn_bar_back);
		listView = (ListView) findViewById(R.id.lv_setting);
		adapter = new LanguageListAdapter(timezoneNames, selections, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clears every other flag so only one row stays selected; for example, tapping row
				// 3 sets index 3 true and all others false.
				for (int i = 0; i < selections.size(); i++) {
					if (position == i) {
						selections.set(i, true);
					} else {
						selections.set(i, false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bar_back:
			finish();
			animateOut();
			break;
		case R.id.btn_common_title_next:
			saveTimezone();
		default:
			break;
		}
	}

	private void saveTimezone() {
		int finalPosition = 0;
		// Keeps the last true index; if no flag is true, zone 0 is saved.
		for (int i = 0; i < selections.size(); i++) {
			if (selections.get(i)) {
				finalPosition = i;
			}
		}
		Logger.d("AAAAAfinalPosition", "finalPosition:" + finalPosition);

		final int position = finalPosition;
		xmSystem.xmGetInfoManager(cameraId).xmSetTimezoneType(
				new OnXmSimpleListener() {
					@Override
					public void onSuc() {
						Message msg = handler19.obtainMessage(1);
						msg.obj = position;
						handler19.sendMessage(msg);
					}

					@Override
					public void onErr(XmErrInfo info) {
						// Because onError here always returns false, a failed save always shows
						// the operate_err toast.
						boolean result = onError(info.errId, info.errCode);
						Logger.d("AAAAAfinalPosition", "info:" + info.errCode);
						if (!result) {
							ToastUtil.show(DeviceTimeZoneSettingActivity.this,
									R.string.operate_err);
						}
					}
				}, new XmTimezone(finalPosition));

	}

	@Override
	public boolean onError(int errId, int errCode) {
		return false;
	}

}
