/*
 * Shows a step before network setup whose content and next screen depend on the "fromkey" extra.
 * "AP" hides the red-light text, swaps the reset text and opens the AP setup screen. "WIFI" opens
 * the network setup screen. The screen goes back on logout or when the key is empty, and turns
 * certain child results into result 101.
 */
package com.pelrelio.activity.addDevice.addbywifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDeviceSetNetworkActivity;
import com.pelrelio.activity.addDevice.AddLanDeviceSetApActivity;
import com.pelrelio.base.BaseActivity;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.utils.StringUtil;

public class AddDeviceWithoutTipActivity extends BaseActivity implements View.OnClickListener {

	private String fromKey = null;

	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_without_tip);
		if(xmSystem.xmGetCurAccount() == null ){
			finish();
			return;
		}
		// The listener is registered only after the account check passes, and onDestroy removes
		// it.
		xmSystem.xmGetSysEventDistributor().registerOnLogoutedListener(logoutListener);
		Intent intent = getIntent();
		fromKey = intent.getStringExtra("fromkey");
		registerAlarmReceiver();
	}

	private void registerAlarmReceiver() {
		setTitleRes(R.string.add_camera);

		nextButton = (Button)findViewById(R.id.btn_next);
		// Any non-empty key other than AP or WIFI leaves a button that starts nothing.
		if (!StringUtil.isNotEmpty(fromKey)) { // 为空直接退出此页面
			// The return skips attaching the next listener once back navigation has begun.
			onBackPressed();
			return;
		} else if (fromKey.equals("AP")) { // 来自ap配网
			TextView light = (TextView) findViewById(R.id.tv_redlight);
			light.setVisibility(View.GONE);
			TextView reset = (TextView) findViewById(R.id.tv_reset);
			reset.setText(getResources().getString(R.string.poke_camera_reset_ap));

			nextButton.setText(getResources().getString(R.string.next));
		}
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				if (fromKey.equals("AP")) {
					intent = new Intent(AddDeviceWithoutTipActivity.this, AddLanDeviceSetApActivity.class);
				} else if (fromKey.equals("WIFI")) {
					intent = new Intent(AddDeviceWithoutTipActivity.this, AddDeviceSetNetworkActivity.class);
				}

				if (intent != null) {
					startActivityForResult(intent, 200);
					animateIn();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bar_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results 1, 2, 5 and 101 from any request code become 101 before going back. Other
		// results keep this screen open.
		if(resultCode == 1 || resultCode == 2 || resultCode == 5||resultCode==101){
			setResult(101);
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs even when onCreate returned before registering. Any exception from
		// unregistering is ignored.
		try{
			xmSystem.xmGetSysEventDistributor().unregisterOnLogoutedListener(logoutListener);
		}catch (Exception e){

		}
	}
	/**
	 * On logout the back navigation is posted through handler instead of being called inside the
	 * listener.
	 */
	private XmSysEvent.LogoutListener logoutListener = new XmSysEvent.LogoutListener() {
		@Override
		public void onLoggedOut(String s, String s1) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onBackPressed();
				}
			});
		}
	};

}
