/*
 * Shows the phone's current Wi-Fi and prefills the password last saved for it. Next saves that
 * password and opens AddDeviceUserTipClose with both. onActivityResult closes this screen with the
 * add's outcome, so that its own caller receives it.
 */
package com.pelrelio.activity.addDevice;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.addbywifi.AddDeviceUserTipClose;
import com.pelrelio.activity.addDevice.wifi.WifiPasswordStore;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.editview.PasswordText;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.ToastUtil;

/**
 * Network setup for adding a camera over Wi-Fi: the camera joins the Wi-Fi the phone is on, so
 * this screen shows that network and takes its password, then hands both to the tips screen that
 * starts the search (AddDeviceUserTipClose). The add's result comes back through here.
 */
public class AddDeviceSetNetworkActivity extends BaseActivity {

	/**
	 * Request code matched in onActivityResult to tell that the answer came from the tips screen.
	 */
	private static final int REQUEST_ADD = 300;

	private AppConfig wifiHelper;
	private TextView ssidText;
	private PasswordText passwordText;
	private ImageView showPasswordView;
	/**
	 * Empty until onResume finds a network; while it is empty, Next is refused.
	 */
	private String ssid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_set_network);
		wifiHelper = new AppConfig(this);
		setTitleRes(R.string.network_configuration);
		ssidText = (TextView) findViewById(R.id.tv_wifi_name);
		passwordText = (PasswordText) findViewById(R.id.et_wifi_password);
		showPasswordView = (ImageView) bindClickById(R.id.iv_show_password);
		bindClickById(R.id.tv_change_wifi);
		bindClickById(R.id.btn_next);
	}

	/** The network is read again on each return, since the user may change it in the settings. */
	@Override
	protected void onResume() {
		super.onResume();
		String current = wifiHelper.getCurrentSsid();
		// Only a changed network replaces the field, so a password typed before a visit to
		// settings survives when the network stays the same.
		if (!current.equals(ssid)) {
			ssid = current;
			ssidText.setText(ssid);
			String saved = WifiPasswordStore.getPassword(this, ssid);
			// With no saved password the field is cleared, so one network's password is never left
			// showing under another.
			passwordText.setText(saved == null ? "" : saved);
		}
	}

	@Override
	protected void onPageAction(int viewId) {
		switch (viewId) {
			case R.id.btn_bar_back:
				onBackPressed();
				break;
			case R.id.tv_change_wifi:
				// Opens the system Wi-Fi settings; onResume picks up the new network when the user
				// comes back.
				startActivity(new Intent("android.settings.WIFI_SETTINGS"));
				animateIn();
				break;
			case R.id.iv_show_password:
				boolean visible = !passwordText.getPswVisible();
				passwordText.setPswVisible(visible);
				showPasswordView.setImageResource(visible ? R.drawable.showpsw : R.drawable.unshowpsw);
				break;
			case R.id.btn_next:
				onNextClicked();
				break;
		}
	}

	private void onNextClicked() {
		if (ssid.isEmpty()) {
			ToastUtil.show(this, R.string.set_network_no_wifi);
			return;
		}
		String password = passwordText.getText().toString();
		// Saved before leaving, so the next visit on this network starts filled in; an empty
		// password is saved and sent as it is.
		WifiPasswordStore.savePassword(this, ssid, password);
		Intent intent = new Intent(this, AddDeviceUserTipClose.class);
		intent.putExtra("ssid", ssid);
		intent.putExtra("psw", password);
		startActivityForResult(intent, REQUEST_ADD);
		animateIn();
	}

	/** The tips screen answers 1 once the camera is added and 2 when the add ended otherwise. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancel from the back key, keeps this screen open for another
		// try.
		if (requestCode == REQUEST_ADD && (resultCode == 1 || resultCode == 2)) {
			setResult(resultCode);
			finish();
			animateOut();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
