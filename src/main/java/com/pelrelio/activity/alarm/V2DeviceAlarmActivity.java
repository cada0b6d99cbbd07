package com.pelrelio.activity.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.dao.idao.IAlarmDao;
import com.pelrelio.db.dao.idao.INewAlarmDao;
import com.pelrelio.model.AlarmItem;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myutil.TimezoneUtil;
import com.nordaren.utils.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists, per device, the alarms in the given time range. It reloads when new alarms arrive or
 * alarm rows are deleted, and closes itself once no device has alarms.
 */
public class V2DeviceAlarmActivity extends BaseActivity implements INewAlarmDao.OnDataDeletedListener {

	private ListView alarmListView;
	private DeviceMonitor monitor;
	private IAlarmDao alarmDao;
	private INewAlarmDao newAlarmDao;
	private AlarmItemAdapter adapter;
	private List<DeviceItem> devices;
	private long beginTime, endTime;
	private int userId;

	private List<AlarmItem> alarmItems=new ArrayList<AlarmItem>();
	private boolean isToday = false;

	private NewAlarmReceiver alarmReceiver3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_v2_device_alarm);
		Intent intent = getIntent();
		// Without a current account there is no user id to query by, so the screen closes at once.
		if (xmSystem.xmGetCurAccount() == null) {
			finish();
			return;
		}
		userId = xmSystem.xmGetCurAccount().getmUserId();
		beginTime = intent.getLongExtra("alarm_begin_time", 0);
		endTime = intent.getLongExtra("alarm_end_time", 0);
		monitor = (DeviceMonitor) TagRegistry.getByTag("TAG_DEV_MONITOR");
		checkIsToday();
		newAlarmDao = DaoProvider.getNewAlarmDao(this);
		alarmDao = DaoProvider.getAlarmDao(this);
		// With no monitor no devices are loaded, so the list stays empty.
		if (monitor != null) {
			devices = monitor.getDevices();

			loadAlarmItems();
		}

		initView();
		newAlarmDao.registerOnDataDeleteListener(this);


		alarmReceiver3 = new NewAlarmReceiver();

		registerAlarmReceiver(alarmReceiver3, "com.xm.NewAlarmAction");
	}

	//更新数据
	private void loadAlarmItems() {

		if (devices != null && devices.size() > 0) {
			for (DeviceItem deviceItem : devices) {
				int cameraId = deviceItem.getDevice().getmCameraId();
				AlarmItem alarmItem = new AlarmItem();
				alarmItem.setDeviceName(deviceItem.getDevice().getmName());
				alarmItem.setState(deviceItem.getState());
				// This query takes int times, so the long range is narrowed here. The other dao
				// calls get the full long values.
				alarmItem.setAlarmCount(newAlarmDao.queryAllCountByCameraIdAndTime(userId, cameraId, (int) beginTime, (int) endTime));
				// Keeps only the part after the first space in the formatted time, so formatTime
				// must return text that contains a space.
				alarmItem.setLatestTime(TimeUtils.formatTime(alarmDao.queryLatestTimeByCameraId(userId, cameraId, beginTime, endTime)).split(" ")[1]);
				alarmItem.setCameraId(deviceItem.getDevice().getmCameraId());
				alarmItem.setToday(isToday);

				// A device is listed only if alarmDao has alarms for it in the range, so list
				// positions do not match positions in devices.
				if (alarmDao.queryCountByCameraIdAndTime(userId, cameraId, beginTime, endTime) > 0) {
					alarmItems.add(alarmItem);
				}
			}
		}


	}


	private void checkIsToday() {
		try {
			// isToday is true only when the range matches today's bounds exactly. A ParseException
			// leaves it false.
			if (beginTime == TimezoneUtil.getTodayRange()[0][0] && endTime == TimezoneUtil.getTodayRange()[1][0]) {
				isToday = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		setTitleRes(R.string.qq_alarm_title);
		alarmListView = (ListView) findViewById(R.id.lv_alarm_device);
		adapter = new AlarmItemAdapter(this, alarmItems);
		alarmListView.setAdapter(adapter);
		alarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(V2DeviceAlarmActivity.this, V2AlarmDeviceListActivity.class);
				intent.putExtra("alarm_begin_time", beginTime);
				intent.putExtra("alarm_end_time", endTime);
				intent.putExtra("device_camera_id", alarmItems.get(position).getCameraId());
				startActivity(intent);
				animateIn();
			}
		});
	}

	private void registerAlarmReceiver(BroadcastReceiver gateAlarmReceiver, String gateAlarmActionstr) {
		IntentFilter filterData = new IntentFilter(gateAlarmActionstr);
		registerReceiver(gateAlarmReceiver, filterData);
	}

	private void unregisterAlarmReceiver(BroadcastReceiver gateAlarmReceiver) {
		unregisterReceiver(gateAlarmReceiver);
	}

	@Override
	public void onNewAlarmDbDeleted(int panoramicCamId) {
		// Posted to handler so that the list and adapter are changed on the handler's thread, not
		// the caller's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {

				refreshAlarms();
			}
		});
	}

	private void refreshAlarms() {
		alarmItems.clear();
		loadAlarmItems();
		// When no device has alarms left, result 1001 is returned and the screen closes.
		if (alarmItems.size() <= 0) {
			setResult(1001);
			finish();
			animateOut();
		}
		adapter.notifyDataSetChanged();
	}

	private class NewAlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1 == null)
				return;
			if (arg1.getAction().equals("com.xm.NewAlarmAction")) {

				handler.post(new Runnable() {
					@Override
					public void run() {
						refreshAlarms();
					}
				});
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_bar_back:
				finish();
				animateOut();
				break;
		}
		// The base class also handles the click after the back case.
		super.onClick(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (alarmReceiver3 != null) {
			// Any exception from unregistering is ignored, so cleanup continues and the dao
			// listener below is still removed.
			try {
				unregisterAlarmReceiver(alarmReceiver3);
			} catch (Exception e) {

			}
		}
		if (newAlarmDao != null) {
			newAlarmDao.unregisterOnDataDeleteListener(this);
		}
	}
}
