/*
 * First step of wired adding. The next button opens AddDeviceByWiredTipActivity with request code
 * 200, and when that page returns result 101 this page returns 101 to its own caller and closes.
 */
package com.pelrelio.activity.addDevice.addbywired;

import android.content.Intent;
import android.os.Bundle;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;

/**
 * 添加设备方式 - 第一步 介绍
 * 
 */
public class AddDeviceByWiredStepTipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_by_wired_step_tip);
		registerAlarmReceiver();
	}
	
	private void registerAlarmReceiver(){
		setTitleRes(R.string.network_configuration);
		bindClickById(R.id.btn_bar_back);
		bindClickById(R.id.btn_next);
	}
	
	@Override
	protected void onPageAction(int actionId) {
		switch(actionId){
		
		case R.id.btn_bar_back:
			this.onBackPressed();
			break;
			
		case R.id.btn_next:
			Intent intent = new Intent(this, AddDeviceByWiredTipActivity.class);
			this.startActivityForResult(intent, 200);
			animateIn();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only 101 is forwarded; the 50, 102 and 103 that AddDeviceByWiredTipActivity can also
		// return leave this page open.
		if(requestCode == 200 && resultCode == 101){
			this.setResult(101);
			this.onBackPressed();
		}
	}
}
