/*
 * Lets a logged-in user choose how to add a device: wired, an extra wired flow, AP or AP-add.
 * onCreate leaves at once when there is no current account. Otherwise it binds the choices and
 * registers a logout listener, which onDestroy removes. Two choices start activities with request
 * code 200, and two go through AccessChecker and ActivityLauncher with a result callback. Result
 * codes from those flows are passed back to the caller.
 */
package com.pelrelio.activity.addDevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrelio.R;
import com.pelrelio.common.access.AccessCallback;
import com.pelrelio.common.access.AccessChecker;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.ActionRequest;
import com.pelrelio.activity.addDevice.addbywifi.AddDeviceWithoutTipActivity;
import com.pelrelio.activity.addDevice.addbywired.AddDeviceByWiredStepTipActivity;
import com.pelrelio.base.BaseActivity;
import com.nordaren.core.event.XmSysEvent;

public class AddDeviceChoiceWayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This check comes before any view is bound, and registerAlarmReceiver relies on it
		// because it reads the account again without a null check.
		if(xmSystem.xmGetCurAccount()==null){
			onBackPressed();
			return;
		}
		setContentView(R.layout.activity_add_device_choice_way);
		// Despite its name, this sets the title and click bindings. It runs after setContentView
		// so the bound ids belong to the inflated layout.
		registerAlarmReceiver();
		xmSystem.xmGetSysEventDistributor().registerOnLogoutedListener(logoutListener);
	}
	private void registerAlarmReceiver() {
		setTitleRes(R.string.add_device_type_select);
		bindClickById(R.id.btn_bar_back);
		bindClickById(R.id.rv_wired);
		bindClickById(R.id.rv_wired_extra);
		bindClickById(R.id.rv_ap_add);
		// The AP row stays visible only when the current account is local.
		RelativeLayout rv_ap = (RelativeLayout) bindClickById(R.id.rv_ap);
		// AP mode is only offered for local accounts
		if(!xmSystem.xmGetCurAccount().isLocal()){
			rv_ap.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onPageAction(int id) {
		Intent intent;
		switch (id) {
			case R.id.btn_bar_back:
				onBackPressed();
				break;
			case R.id.rv_wired:
				intent = new Intent(this, AddDeviceByWiredStepTipActivity.class);
				// onActivityResult looks only at the result code, so the request code 200 is never
				// checked.
				startActivityForResult(intent, 200);
				animateIn();
				break;
			case R.id.rv_wired_extra:
				AccessChecker.check(self, new AccessCallback(){@Override
					public void onAccess() {
						// This request differs from the rv_ap_add one only in its state, 0 here
						// and 1 there.
						ActionRequest request = new ActionRequest(0);
						request.setState(0);
						ActivityLauncher.launchForResult(self, request, new BaseActivity.ActivityResultCallback() {
							@Override
							public void onResult(int requestCode, int resultCode, Intent data) {
								// A result of 1 from the launched flow becomes this screen's
								// result 1, and the screen closes.
								if(resultCode==1) {
									setResult(1);
									finish();
								}
							}
						});
				}});
				break;
			case R.id.rv_ap:
				intent = new Intent(this, AddDeviceWithoutTipActivity.class);
				intent.putExtra("fromkey", "AP");
				startActivityForResult(intent, 200);
				animateIn();
				break;
			case R.id.rv_ap_add:
				AccessChecker.check(self, new AccessCallback(){@Override
						public void onAccess() {
							ActionRequest request = new ActionRequest(0);
							request.setState(1);
							ActivityLauncher.launchForResult(self, request, new BaseActivity.ActivityResultCallback() {
								@Override
								public void onResult(int requestCode, int resultCode, Intent data) {
									if(resultCode==1) {
										setResult(1);
										finish();
									}
								}
							});
					}});
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result 2 or 101 from any child is reported upward as 101. For example, a child returning
		// 2 makes this screen return 101 and go back.
		if(resultCode==2 || resultCode==101) {
			setResult(101);
			onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// onCreate may return before registering the listener, and any exception from
		// unregistering is ignored so onDestroy still completes.
		try {
			xmSystem.xmGetSysEventDistributor().unregisterOnLogoutedListener(logoutListener);
		}catch (Exception e){}
	}
	// Leaves this screen once the account is logged out
	private XmSysEvent.LogoutListener logoutListener = new XmSysEvent.LogoutListener() {
		@Override
		public void onLogouted(final String account, String detail) {
			// onBackPressed is posted to handler instead of being called directly inside the
			// distributor's callback.
			handler.post(new Runnable() {
				@Override
				public void run() {
					onBackPressed();
				}
			});
		}
	};
}
