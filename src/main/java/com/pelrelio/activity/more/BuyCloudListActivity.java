/*
 * Lists the devices the user owns and starts a cloud storage purchase for the one picked. A tap
 * needs the device to be online and to pass the minimum cloud firmware feature check before the
 * purchase screen opens with request code 100. When that screen returns, the remembered camera id
 * starts an asynchronous chain: refresh the cloud info, read the order info, then either create an
 * order on the camera or go straight to marking the first purchase. Each step runs in the previous
 * step's success callback, and errors in this chain end it without a message.
 */
package com.pelrelio.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.model.DeviceItem;
import com.nordaren.core.model.XmCloudeOrderInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BuyCloudListActivity extends BaseActivity {
	private List<DeviceItem>devices;
	private ListView listView;
	private CloudProductAdapter adapter;
	private DeviceMonitor fMonitor;
	private int selectCameraId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_cloud_list);
		loadDevices();
		initViews();
	}

	//只保留自己拥有的设备
	private void loadDevices() {
		// The source list comes from the monitor registered under TAG_DEV_MONITOR, which must
		// exist before this screen opens. Devices whose owner type is not 0 are dropped.
		devices = new ArrayList<>();
		fMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
		ArrayList list = (ArrayList) fMonitor.getDeviceList();
		for (int i = 0; i < list.size(); i++) {
			if (((DeviceItem) list.get(i)).getDeviceInfo().getmOwnerType() == 0) {
				devices.add((DeviceItem) list.get(i));
			}
		}
	}

	//绑定界面元素
	private void initViews() {
		setTitleRes(R.string.cloud_buy);
		bindClickById(R.id.btn_bar_back);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new CloudProductAdapter(this,devices);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same devices list handed to the adapter, so the two must
				// stay the same list.
				DeviceItem item = devices.get(position);
				final int cameraId = item.getDeviceInfo().getmCameraId();
				if (!item.isOnline()) {
					ToastUtil.showWarningToast(BuyCloudListActivity.this, R.string.camera_is_not_online);
					return;
				}
				xmSystem.xmGetInfoManager(cameraId).xmCheckIsValidFeatureVersion(XmVersionFeature.Version_MinCloudIPCVersion6, new OnXmListener() {
					@Override
					public void onSuc(Object o) {
						handleFeatureResult((Boolean)o);
					}

					@Override
					public void onErr(XmErrInfo err) {
						ToastUtil.showWarningToast(BuyCloudListActivity.this, R.string.connect_timeout);
					}

					// A false result stops here with a warning. True stores the camera id so that
					// onActivityResult knows which device to follow up on.
					public  void handleFeatureResult(Boolean bret){
						if (!bret) {
							ToastUtil.showWarningToast(BuyCloudListActivity.this, R.string.this_device_does_not_support_this_feature);
						} else {
							selectCameraId = cameraId;
							Intent intent= new Intent(BuyCloudListActivity.this,ActivityCloudStoragePurchase.class);
							intent.putExtra("device_camera_id", cameraId);
							// The camera id travels under device_camera_id with a cloud sign value
							// of 0, and request code 100 is the one onActivityResult checks.
							intent.putExtra("sp_key_cloud_sign",0);
							startActivityForResult(intent,100);
							animateIn();
						}
					}
				});
			}
		});

		// An empty list only raises a toast, and the screen stays open.
		checkDeviceList();
	}

	private void checkDeviceList() {
		if (devices.size() == 0) {//未找到设备，弹出提示
			ToastUtil.showWarningToast(this,R.string.no_camera);
		}
	}

	private void queryCloudInfo(final int cameraId) {
		// Camera id 0 means no device was picked, so no server call is made.
		if (0 == cameraId) {
			return;
		}

		xmSystem.xmGetInfoManager(cameraId).xmUpdateCloudInfoFromServer(new OnXmListener() {
			@Override
			public void onSuc(Object o) {
				handleCloudInfo((XmCloudeOrderInfo)o);
			}

			@Override
			public void onErr(XmErrInfo err) {
			}

			public void handleCloudInfo(XmCloudeOrderInfo info){
				// A zero provider id ends the chain; a nonzero id moves on to reading the order.
				if (info.getCloud_provider_id() != 0) {
					checkCloudOrder(cameraId);
				}
			}
		});
	}

	private void checkCloudOrder(final int cameraId) {
		xmSystem.xmGetInfoManager(cameraId).xmGetCloudOrderIndo(new OnXmListener() {
			@Override
			public void onSuc(Object o) {
				handleCloudInfo((XmCloudeOrderInfo)o);
			}

			@Override
			public void onErr(XmErrInfo err) {
			}

			public void handleCloudInfo(XmCloudeOrderInfo info){
				// For example, provider id 5 skips order creation and marks the first purchase.
				// Provider id 0 first creates the order on the camera, and that call's success
				// then does the marking.
				if (info.getCloud_provider_id() != 0) {
					markFirstTimeBuy(cameraId);
				} else {
					//创建订单至IPC
					makeOrder(cameraId);
				}
			}
		});
	}

	private void makeOrder(final int cameraId) {
		xmSystem.xmGetInfoManager(cameraId).xmMakeSeverPublishOrderToIPC(new OnXmListener() {
			@Override
			public void onSuc(Object o) {
				handleCloudInfo((XmCloudeOrderInfo)o);
			}

			@Override
			public void onErr(XmErrInfo err) {
			}

			public void handleCloudInfo(XmCloudeOrderInfo info){
				// The returned order info is not checked, so any success leads to marking.
				markFirstTimeBuy(cameraId);
			}
		});
	}

	private void markFirstTimeBuy(final int cameraId) {
		if (0 == cameraId) {
			return;
		}
		xmSystem.xmGetInfoManager(cameraId).xmIsFirstTimeBuyCloud();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_bar_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code and data are ignored: any return from request 100 with a picked camera
		// starts the follow-up chain.
		if (requestCode == 100) {
			if (0 != selectCameraId) {
				queryCloudInfo(selectCameraId);
			}
		}
	}
}
