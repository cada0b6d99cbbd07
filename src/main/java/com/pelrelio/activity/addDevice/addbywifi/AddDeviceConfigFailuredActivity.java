/*
 * Shows a retry button and an underlined help link. It finishes at once when there is no current
 * account; otherwise it reads its add-device extras from the launching intent and builds its views
 * in registerAlarmReceiver. Retry either starts an ActionRequest through ActivityLauncher or opens
 * the add-way choice screen, depending on the extras' mode, and this screen then closes.
 */
package com.pelrelio.activity.addDevice.addbywifi;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.ActionRequest;
import com.pelrelio.activity.launch.args.AddDeviceExtras;
import com.pelrelio.activity.addDevice.AddDeviceChoiceWayActivity;
import com.pelrelio.activity.more.ActivityManual;
import com.pelrelio.base.BaseActivity;

public class AddDeviceConfigFailuredActivity extends BaseActivity implements View.OnClickListener {

	AddDeviceExtras wifiConfigExtras;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(xmSystem.xmGetCurAccount() == null  ){
			finish();
			return;
		}
		// Read by onClick to pick the retry route. It stays null if onCreate returned early.
		wifiConfigExtras = new AddDeviceExtras(getIntent().getExtras());
		registerAlarmReceiver();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result 1 is handed back on back. Returning true consumes every key-up, so other keys
			// do nothing here.
			setResult(1);
			finish();
			animateOut();
		}
		return true;
	}

	private void registerAlarmReceiver() {
		setContentView(R.layout.activity_add_device_config_failured);
		setTitleRes(R.string.add_device_set_camera);

		Button nextBtn = (Button) findViewById(R.id.add_device_config_err_tryagain);
		nextBtn.setOnClickListener(this);

		TextView tvMore = (TextView)bindClickById(R.id.tv_more);
		tvMore.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvMore.setTextColor(getResources().getColor(R.color.color_btn_ios));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bar_back:
			finish();
			animateOut();
			break;
		case R.id.add_device_config_err_tryagain:
			// Mode 0 starts an ActionRequest with action 1 for result, and the callback finishes
			// on result code 1. This activity also finishes right after launching it.
			if(wifiConfigExtras.mode == 0){
				ActionRequest action = new ActionRequest(0);
				action.setAction(1);
				ActivityLauncher.startForResult(self, action, new ActivityResultCallback() {
					@Override
					public void onResult(int requestCode, int resultCode, Intent data) {
						if(resultCode == 1){
							finish();
						}
					}
				});
			}else {
				startActivity(new Intent(this, AddDeviceChoiceWayActivity.class));
			}
			// After this break the code below the switch runs too, so finish() and animateOut()
			// are called once more. The tv_more case returns instead, which keeps this screen open
			// under the manual.
			finish();
			break;
		case R.id.tv_more:
			Intent toManual = new Intent(this, ActivityManual.class);
			toManual.putExtra("index", "Wireless_mode");
			startActivity(toManual);
			animateIn();
			return;
		}
		finish();
		animateOut();
	}
}
