/*
 * Continues access-point setup only when the phone is on the camera's own network, by opening
 * AddDeviceByWiredTipActivity in AP mode. Otherwise a dialog sends the user to the system Wi-Fi
 * settings. A result of 101 from the tip screen is passed back to this screen's caller.
 */
package com.pelrelio.activity.addDevice;

import android.content.Intent;
import android.os.Bundle;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.addbywired.AddDeviceByWiredTipActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.nordaren.utils.AppConfig;

public class AddLanDeviceSetApActivity extends BaseActivity {

	private ConfirmDialog changeApDialog;
	private AppConfig wifiHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_lan_device_set_ap);
		wifiHelper = new AppConfig(this);
		registerAlarmReceiver();
	}

	private void registerAlarmReceiver() {
		setTitleRes(R.string.network_configuration);
		bindClickById(R.id.btn_bar_back);
		bindClickById(R.id.btn_next);
	}

	/**
	 * Sets "add_by_ap" to true and uses request code 101, which onActivityResult checks.
	 */
	private void cancelLoading() {
		Intent it = new Intent(this, AddDeviceByWiredTipActivity.class);
		it.putExtra("add_by_ap", true);
		this.startActivityForResult(it, 101);
		animateIn();
	}

	@Override
	protected void onPageAction(int viewId) {
		switch (viewId) {
			case R.id.btn_bar_back:
				onBackPressed();
				break;
			case R.id.btn_next: {
				onNextClicked();
				break;
			}
		}
	}

	/**
	 * Nothing happens when wifiHelper is null.
	 */
	private void onNextClicked() {
		if (wifiHelper != null) {
			// Continue only when connected to the camera's own access point
			if (wifiHelper.getCurrentSsid().startsWith("IPC365_AP-")) {
				cancelLoading();

			} else {
				showChangeApDialog();
			}
		}
	}

	/**
	 * Built once and reused. It cannot be dismissed with back, and its confirm button opens the
	 * system Wi-Fi settings so the user can switch networks and tap next again.
	 */
	private void showChangeApDialog() {
		if (changeApDialog == null) {
			changeApDialog = new ConfirmDialog(this);
			changeApDialog.setCancelable(false);
			changeApDialog.setMessage(R.string.change_ap);

			changeApDialog.setConfirmButton(R.string.go_to_settings,
					new ConfirmListener() {

						@Override
						public void onConfirm() {
							Intent intent = new Intent(
									"android.settings.WIFI_SETTINGS");
							startActivity(intent);
							animateIn();
						}
					});
		}
		changeApDialog.show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 101: the AP flow has completed, so this screen also returns 101 and
		// closes.
		if (requestCode == 101 && resultCode == 101) {
			setResult(101);
			onBackPressed();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
