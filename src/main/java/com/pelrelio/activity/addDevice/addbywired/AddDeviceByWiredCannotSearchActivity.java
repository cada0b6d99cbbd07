/*
 * Help page shown when a wired device cannot be found; it closes at once if no account is signed
 * in, and otherwise only wires its back button.
 */
package com.pelrelio.activity.addDevice.addbywired;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;

/**
 * 无法添加
 * 
 */
public class AddDeviceByWiredCannotSearchActivity extends BaseActivity {
	
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_by_wired_can_not_search);
		if(xmSystem.xmGetCurAccount() == null){
			this.finish();
		}else{
			registerAlarmReceiver();
		}
	}
	
	private void registerAlarmReceiver(){
		backButton = (ImageButton) findViewById(R.id.btn_bar_back);
		// The back button runs onBackPressed and then animateOut for the exit transition.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddDeviceByWiredCannotSearchActivity.this.onBackPressed();
				AddDeviceByWiredCannotSearchActivity.this.animateOut();
			}
		});
	}
	
}
