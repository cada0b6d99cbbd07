/*
 * Runs a timed LAN search for wired devices and lists what it finds. Once the search has begun,
 * SearchTimer counts ticks and posts message 5 to handler4, whose cancelLoading ends the search,
 * while each new device is appended to the devices list shared with DeviceAdapter and message 6
 * redraws it. The searching flag, set by startSearch and cleared by cancelLoading, decides whether
 * back, item taps and the help link must stop the search first. Picking a device not yet added
 * opens AddDeviceByWiredConnectActivity, whose results 101 to 103 are passed on to this page's
 * caller.
 */
package com.pelrelio.activity.addDevice.addbywired;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.WifiStateBroadcastReciever;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.widget.addprog.PwScanView;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.IXmExtraBinderManager;
import com.nordaren.core.sysInterface.IXmOnLanSearchDevListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.timer.AsyncTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 有线连接设备入口页面
 */
public class AddDeviceByWiredTipActivity extends BaseActivity {
	
	private PwScanView scanView;//波浪组件
	private boolean addByAp = false;
	
	private DeviceMonitor devMonitor;
	
	private Context context = this;
	private IXmExtraBinderManager binderManager;
	private TextView searchFailText;
	private TextView listTitleText;
	private ListView deviceList;
	private DeviceAdapter deviceAdapter;
	/**
	 * The same list object is handed to DeviceAdapter, so changes here show after
	 * notifyDataSetChanged.
	 */
	private List<SearchedDevice> devices;
	private Button researchButton;//重新搜素
	private ImageButton backButton;//返回按钮
	private TextView cannotSearchText;
	private boolean searching = false;//标记搜索状态
	private ConfirmDialog wifiChangedDialog;//wifi连接有变化
	private ConfirmDialog backDialog;
	private ConfirmDialog addedDialog;
	
	private WifiStateBroadcastReciever wifiStateReceiver;//监听环境wifi 网络变化
	
	private ButtonClickListener clickListener = new ButtonClickListener();//点击监听
	
	/**
	 * 界面控件消息处理
	 */
	Handler handler4 = new SearchHandler(this);
	
	/**
	 * Message codes: 1 means wifi or network was lost (stop the wave view, show
	 * wifiChangedDialog), 5 means the timer ran out (cancelLoading), 6 means a device was appended
	 * (redraw the list). Timer and search callbacks send these codes rather than touch views
	 * themselves.
	 */
	private static class SearchHandler extends WeakHandler<AddDeviceByWiredTipActivity> {

		public SearchHandler(AddDeviceByWiredTipActivity activity) {
			super(activity);
		}

		@Override
		public void onHandleMessage(AddDeviceByWiredTipActivity activity, Message msg) {
			switch (msg.what) {
				case 1:
					activity.scanView.stop();
					activity.wifiChangedDialog.show();
					break;
				case 5:
					activity.cancelLoading();
					break;
				case 6:
					activity.deviceAdapter.notifyDataSetChanged();
					break;
			}
		}
	}
	
	/**
	 * 设备搜索定时器
	 */
	SearchTimer searchTimer = new SearchTimer(false);
	/**
	 * Each LAN search reply lands here; after the gateway check it drops duplicates, marks the
	 * device added when DeviceMonitor reports its uuid as added, and asks handler4 to redraw.
	 */
	IXmOnLanSearchDevListener lanSearchListener = new IXmOnLanSearchDevListener(){
		@Override
		public void onSearchedLanDev(final XmDevice xmDevice) {
			// A camera at its hotspot's gateway (the pelrelio.camera.gateway setting) counts only when adding by hotspot.
			if(!addByAp && xmDevice.getmIpcIp().equals(System.getProperty("pelrelio.camera.gateway", "127.0.0.1"))){
				return;
			}
			
		    // A device whose camera id is already listed is skipped, so repeated replies in one
		    // search show once; startSearch clears the list, so a later search lists it again.
		    for(SearchedDevice d:devices){
		    	if(d.getDevice().getmCameraId() == xmDevice.getmCameraId()){
					return;
				}
		    }
		    // Without a DeviceMonitor from TagRegistry no entry is added, but message 6 is still
		    // sent.
		    if(devMonitor != null){
				SearchedDevice dev = new SearchedDevice();
				dev.setDevice(xmDevice);
				if(devMonitor.findDevice(xmDevice.getmUuid()) != null && devMonitor.findDevice(xmDevice.getmUuid()).isAdded()) {
					dev.setAdded(true);
				} else {
					dev.setAdded(false);
				}
				devices.add(dev);
		    }
			handler4.sendEmptyMessage(6);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_by_wired_tip);
		AppLog.log("===AddDeviceByWiredTipActivity===");
		if(xmSystem.xmGetCurAccount() == null){
			this.finish();
			return;
		}
		addByAp = getIntent().getBooleanExtra("add_by_ap", false);
		// May be null if nothing is registered under this tag; the search listener then lists
		// nothing.
		devMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
		binderManager = xmSystem.xmGetExtraBinderManager();
		// Must run before the listener is registered and startSearch is called, because it creates
		// the devices list, the adapter and the views both of them use.
		registerAlarmReceiver();
		scanView.start();
		binderManager.xmAddLanSearchListener(lanSearchListener);
		startSearch(true);
	}
	/**
	 * 初始化页面控件和事件监听
	 */
	private void registerAlarmReceiver(){
		TextView titleView = (TextView) findViewById(R.id.tv_bar_title);
		titleView.setText(R.string.search_device_in_lan);
		scanView = (PwScanView) findViewById(R.id.saomiao);
		researchButton = (Button) findViewById(R.id.research);
		researchButton.setOnClickListener(clickListener);
		backButton = (ImageButton) findViewById(R.id.btn_bar_back);
		backButton.setOnClickListener(clickListener);
		cannotSearchText = (TextView) findViewById(R.id.add_device_ensure_can_not_search_device);
		cannotSearchText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		cannotSearchText.setOnClickListener(clickListener);
		searchFailText = (TextView) findViewById(R.id.tv_search_fail);
		listTitleText = (TextView) findViewById(R.id.tv_listview_title);
		deviceList = (ListView) findViewById(R.id.list_devices);
		devices = new ArrayList<SearchedDevice>();
		deviceAdapter = new DeviceAdapter(this, devices);
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(new ItemClickListener());
		wifiStateReceiver = new WifiStateBroadcastReciever(this);
		wifiStateReceiver.setCallback(new WifiStateListener());
		wifiStateReceiver.register();
		
		wifiChangedDialog = new ConfirmDialog(this);
		wifiChangedDialog.setCancelable(false);
		wifiChangedDialog.hideCancelButton();
		wifiChangedDialog.setMessageRes(R.string.add_device_wifi_changed);
		wifiChangedDialog.setConfirmButton(null, new ConfirmListener() {
			@Override
			public void onConfirm() {
				exitSearch();
			}
		});
	}
	
	/**
	 * 开始搜索设备
	 */
	private void startSearch(boolean isRefresh){
		// Set before the begin call answers, so back and item taps already treat the page as
		// searching while the loading dialog is up.
		searching = true;
		if(!this.scanView.isRunning()){
			scanView.startAnimation();
		}
		if(searchFailText.getVisibility() == View.VISIBLE){
			searchFailText.setVisibility(View.GONE);
		}
		devices.clear();
		handler.post(new Runnable() {
			@Override
			public void run() {
				deviceAdapter.notifyDataSetChanged();
			}
		});
		if(deviceList.getVisibility() == View.GONE){
			deviceList.setVisibility(View.VISIBLE);
		}
		listTitleText.setText(getString(R.string.tv_search_device_in_lan_seaching));
		researchButton.setVisibility(View.GONE);
		startLanSearch(isRefresh);
	}
	
	private void startLanSearch(boolean isRefresh){
		if(binderManager == null){
			return;
		}
		showLoading();
		// The loading dialog stays until the begin call answers; only on success is the timer
		// started, and on error only the dialog is closed.
		binderManager.xmBeginSearchDevInLan(context, new OnXmSimpleListener() {
			@Override
			public void onSuc() {
				dismissLoadingDialog();
				startSearchTimer(isRefresh);
			}
			@Override
			public void onErr(XmErrInfo arg0) {
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * The timer is stopped before restarting with a limit of 15. A refresh resets the count to 0,
	 * while continuing after the back dialog keeps it, so the search only gets the ticks that were
	 * left.
	 */
	private void startSearchTimer(boolean isRefresh) {
		SearchTimer searchTimer = this.searchTimer;
		if(searchTimer != null){
			searchTimer.stopTimer();
			searchTimer.setMaxCount(15);
			if(isRefresh) {
				searchTimer.resetCount();
			}
			searchTimer.startTimer(1000, true);
		}
	}
	
	class SearchTimer extends AsyncTimer {
		private int count = 0;
		private int maxCount;

		public SearchTimer(boolean isForever) {
			super(isForever);
		}
		
		public void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
		}

		public void resetCount() {
			count = 0;
		}
		
		@Override
		public void onTimer() {
			// With maxCount 15 and the count reset to 0, ticks 1 to 16 raise count to 16, and the
			// 17th tick finds 16 > 15 and sends message 5, but only while searching is still true.
			if (count > maxCount) {
				if(searching) {
					handler4.sendEmptyMessage(5);
				}
			} else {
				count++;
			}
		}
	}
	
	/**
	 * Runs when the timer ends and before the list is left for a dialog or another page: it stops
	 * the timer, ends the LAN search behind a loading dialog, shows the fail text instead of an
	 * empty list, and shows the research button.
	 */
	private void cancelLoading(){
		searching = false;
		searchTimer.stopTimer();
		showLoading();
		binderManager.xmEndSearchDev(new OnXmSimpleListener() {
			@Override
			public void onSuc() {
				dismissLoadingDialog();
			}
			@Override
			public void onErr(XmErrInfo arg0) {
				dismissLoadingDialog();
			}
		});
		listTitleText.setText(getString(R.string.tv_search_device_in_lan_success));
		if(devices.size() == 0){
			if(searchFailText.getVisibility() == View.GONE){
				searchFailText.setVisibility(View.VISIBLE);
			}
			if(deviceList.getVisibility() == View.VISIBLE){
				deviceList.setVisibility(View.GONE);
			}
		}
		researchButton.setVisibility(View.VISIBLE);
		if(scanView.isRunning()) {
			scanView.stop();
		}
	}
	
	private class WifiStateListener implements WifiStateBroadcastReciever.WifiStateCallback {
		@Override
		public void onWifiStateChanged(boolean isWifi) {
			// Losing wifi and losing connectivity both send message 1; the isShowing check keeps a
			// later broadcast from showing the dialog again while it is up.
			if(!isWifi && !wifiChangedDialog.isShowing()){
				Message msg = handler4.obtainMessage();
				msg.what = 1;
				handler4.sendMessage(msg);
			}
		}
		@Override
		public void onNetworkStateChanged(boolean isConnected) {
			if(!isConnected && !wifiChangedDialog.isShowing()){
				Message msg = handler4.obtainMessage();
				msg.what = 1;
				handler4.sendMessage(msg);
			}
		}
	}
	
	private void showAddedDialog(){
		if(addedDialog == null){
			addedDialog = new ConfirmDialog(this);
			addedDialog.setMessageRes(R.string.ap_add_dev_added);
			addedDialog.setCanceledOnTouchOutside(false);
			addedDialog.hideCancelButton();
		}
		cancelLoading();
		addedDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked: results 101, 102 and 103 are passed on and close this page,
		// and any other result leaves it open. AddDeviceByWiredCannotSearchActivity is started
		// without a request, so it returns nothing here.
		switch (resultCode) {
			case 101:
				setResult(101);
				finish();
				animateOut();
				break;
			case 102:
				setResult(102);
				finish();
				animateOut();
				break;
			case 103:
				setResult(103);
				finish();
				animateOut();
				break;
		}
	}
	
	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.research://重新搜索
					startSearch(true);
					break;
				case R.id.btn_bar_back:
					// While searching, back asks through backDialog first; when idle it leaves at
					// once.
					if(searching){
						showBackDialog();
					} else {
						exitSearch();
					}
					break;
				case R.id.add_device_ensure_can_not_search_device:
					if(searching){
						cancelLoading();
					}
					Intent intent = new Intent(AddDeviceByWiredTipActivity.this, AddDeviceByWiredCannotSearchActivity.class);
					startActivity(intent);
					animateIn();
					break;
			}
		}
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The search ends before the list is left. A device already added only shows
			// addedDialog; any other device goes to AddDeviceByWiredConnectActivity as a
			// Serializable extra named device, with request code 100.
			if(searching){
				cancelLoading();
			}
			if(devices.get(position).added){
				showAddedDialog();
				return;
			}
			Intent intent = new Intent(AddDeviceByWiredTipActivity.this, AddDeviceByWiredConnectActivity.class);
			XmDevice device = devices.get(position).getDevice();
			Bundle bundle = new Bundle();
			bundle.putSerializable("device", device);
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
			animateIn();
		}	
	}
	
	@Override
	protected void onDestroy() {
		if(scanView != null) {
			scanView.stop();
		}
		if(binderManager != null){
			binderManager.xmEndSearchDev(new OnXmSimpleListener() {
				@Override
				public void onSuc() {}
				@Override
				public void onErr(XmErrInfo arg0) {}
			});
			binderManager.xmRemoveLanSearchListener(lanSearchListener);
		}
		if(searchTimer != null) {
			searchTimer.stopTimer();
		}
		// exitSearch may already have unregistered the receiver; any exception from unregister is
		// swallowed so that super.onDestroy still runs.
		try {
			wifiStateReceiver.unregister();
		} catch (Exception e) {};
		super.onDestroy();
	}
	
	class DeviceAdapter extends BaseAdapter {
		
		private List<SearchedDevice> devices = new ArrayList<SearchedDevice>();
		private Context context;
		
		/**
		 * The list given here replaces the empty initial one, so the adapter reads the activity's
		 * own devices list.
		 */
		public DeviceAdapter(Context context, List<SearchedDevice> devices) {
			this.context = context;
			this.devices = devices;
		}
		
		@Override
		public int getCount() {
			return devices.size();
		}
		
		class ViewHolder {
			TextView nameText;
			RelativeLayout addedLayout;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are reused through ViewHolder; each row shows the device uuid, with the added
			// badge shown only for devices marked added.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_device_search_in_lan, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_mac);
				holder.addedLayout = (RelativeLayout) convertView.findViewById(R.id.rv_added);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(devices.get(position).getDevice().getmUuid());
			if(devices.get(position).added){
				holder.addedLayout.setVisibility(View.VISIBLE);
			} else {
				holder.addedLayout.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * Pairs a found XmDevice with whether DeviceMonitor reports it as added; the outer class reads
	 * added directly.
	 */
	class SearchedDevice {
		
		private XmDevice device;
		
		private boolean added;

		public XmDevice getDevice() {
			return device;
		}

		public void setAdded(boolean added) {
			this.added = added;
		}

		public void setDevice(XmDevice device) {
			this.device = device;
		}
	}
	
	/**
	 * The search ends before the dialog shows. Quit calls exitSearch; continue calls
	 * startSearch(false), which clears the list and searches again without resetting the timer
	 * count. If the user left at count 5, the resumed search ends on its 12th tick, once count has
	 * gone from 5 to 16 and is found above 15.
	 */
	private void showBackDialog(){
		if(backDialog == null){
			backDialog = new ConfirmDialog(this);
			backDialog.setMessageRes(R.string.add_device_config_back);
			backDialog.setCanceledOnTouchOutside(false);
			backDialog.setConfirmButtonRes(R.string.add_device_quit, new ConfirmListener() {
				@Override
				public void onConfirm() {
					exitSearch();
				}
			});
			backDialog.setCancelButtonRes(R.string.add_device_continue, new DialogCancelListener() {
				@Override
				public void onCancel() {
					startSearch(false);
				}
			});
		}
		cancelLoading();
		backDialog.show();
	}
	
	/**
	 * Shared exit for the wifi dialog, the back dialog's quit button and back when idle: it stops
	 * the wave view, ends the search, drops the listener, stops the timer, unregisters the wifi
	 * receiver, then returns result 50 and goes back.
	 */
	private void exitSearch(){
		if(scanView != null) {
			scanView.stop();
		}
		if(binderManager != null){
			binderManager.xmEndSearchDev(new OnXmSimpleListener() {
				@Override
				public void onSuc() {}
				@Override
				public void onErr(XmErrInfo arg0) {}
			});
			binderManager.xmRemoveLanSearchListener(lanSearchListener);
		}
		if(searchTimer != null) {
			searchTimer.stopTimer();
		}
		try {
			wifiStateReceiver.unregister();
		} catch (Exception e) {};
		setResult(50);
		this.onBackPressed();
	}
}
