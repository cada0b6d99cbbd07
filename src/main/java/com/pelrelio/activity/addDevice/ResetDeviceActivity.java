/*
 * Shows the reset step for the camera: back simply leaves, and next replaces this screen with
 * AddDeviceChoiceWayActivity.
 */
package com.pelrelio.activity.addDevice;

import android.content.Intent;
import android.os.Bundle;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;

public class ResetDeviceActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_device);
		registerAlarmReceiver();
	}

	private void registerAlarmReceiver() {
		setTitleRes(R.string.reset_camera);
		bindClickById(R.id.btn_bar_back);
		bindClickById(R.id.btn_next);
	}

	@Override
	protected void onPageAction(int viewId) {
		switch (viewId) {
			case R.id.btn_bar_back:
				onBackPressed();
				break;
			case R.id.btn_next: {
				Intent it = new Intent(this, AddDeviceChoiceWayActivity.class);
				this.startActivity(it);
				// Finishing here removes the reset screen from the back stack, so going back from
				// the next screen skips it.
				this.finish();
				animateIn();
				break;
			}
		}
	}
}
