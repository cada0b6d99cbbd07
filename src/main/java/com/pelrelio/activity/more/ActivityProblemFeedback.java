/*
 * Collects a feedback subject and description, then on the send button builds two text blocks and
 * mails them with three attached files. The first block holds the platform, the package name, the
 * version name, the current account's username when one is signed in, and the subject. The second
 * holds the phone model, the API level, Wi-Fi details and the description. Building and sending
 * run as one task on the application's background runner, and the result decides whether the
 * screen closes with a thanks toast or stays with an error toast.
 */
package com.pelrelio.activity.more;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.PelrelioApplication;
import shared.app.mail.sender.MailSender;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

import java.io.File;

public class ActivityProblemFeedback extends BaseActivity {
	private EditText subjectEt;
	private EditText describEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_feedback);
		
		setupViews();
	}
	
	private void setupViews(){
		setTitleWithBackRes(R.string.feedback_title);


		// Clicks on the send button go to onClick below, which picks the action by view id.
		bindClickById(R.id.problem_btn_send);
		subjectEt = (EditText) findViewById(R.id.problem_feed_back);
		describEt = (EditText) findViewById(R.id.problem_describ);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.problem_btn_send:
			doSendBtn();
			break;
		}
	}
	
	private void doSendBtn(){
		// Only the description is required, so an empty subject is still sent as an empty value.
		// An empty description shows a prompt toast and queues nothing.
		if (StringUtil.isNotEmpty(describEt.getText().toString())) {
			Runnable task = new Runnable() {
				
				@Override
				public void run() {
					StringBuilder sb = new StringBuilder();
					sb.append(" Platform:").append("Android");
					sb.append(" App:").append(getDialogContext().getPackageName());
					sb.append(" Version:").append(AppInfoUtil.getVersionName(ActivityProblemFeedback.this.getDialogContext()));
					// Both branches end with the subject, so the only difference is whether the
					// username segment comes before it.
					if (xmSystem.xmGetCurAccount() != null) {
						sb.append("  Username:").append(xmSystem.xmGetCurAccount().getmUsername());
						sb.append(" subject:").append(subjectEt.getText().toString());
					} else {
						sb.append(" subject:").append(subjectEt.getText().toString());
					}

					// Wi-Fi values are read when the task runs, so they describe the connection at
					// send time, not when the screen opened.
					WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					
					StringBuilder sbPhone = new StringBuilder();
					sbPhone.append(" phone_model:").append(android.os.Build.MODEL);
					sbPhone.append(" phone_api:").append(android.os.Build.VERSION.SDK_INT);
					sbPhone.append(" phone_wifi:").append(wifiInfo.getSSID());
					sbPhone.append(" phone_ip:").append(wifiInfo.getIpAddress());
					sbPhone.append(" phone_mac:").append(wifiInfo.getMacAddress());
					sbPhone.append(" phone_linkspeed:").append(wifiInfo.getLinkSpeed());
					sbPhone.append(" phone_rssi:").append(wifiInfo.getRssi());
					sbPhone.append(" content:").append(describEt.getText().toString());
					
					// The attachments are two log files under the storage base path and the app's
					// data.db database, and the array order is the order passed to the mail
					// sender.
					String appLoggerFilename = StoragePathUtil.getBasePath() + File.separator + "applog" + ".log";
					String sdkLoggerFilename = StoragePathUtil.getBasePath() + File.separator + "nordaren" + ".log";
					String dbfilename = getDatabasePath("data.db").getAbsolutePath();

					Logger.info("AAAAAEEEEE","appLoggerFilename:"+appLoggerFilename+", sdkLoggerFilename:"+sdkLoggerFilename
							+", dbfilename:"+dbfilename);
					String filenames[] = new String[]{appLoggerFilename,sdkLoggerFilename,dbfilename};
					showLoading();
					// The send call returns a boolean and runs inside the background task, so the
					// loading indicator stays up until it returns. Success closes the screen;
					// failure keeps the typed text for another try.
					if (MailSender.send(getDialogContext(), sb.toString(), sbPhone.toString(), "developer@mail.example", filenames)) {
						dismissLoadingDialog();
						ToastUtil.showToast(ActivityProblemFeedback.this, R.string.thanks_for_your_proposal);
						ActivityProblemFeedback.this.finish();
						animateOut();
					} else {
						dismissLoadingDialog();
						ToastUtil.showToast(ActivityProblemFeedback.this, R.string.failed_to_send_message);
					}
				}
			};
			
			PelrelioApplication.getInstance().runInBackground(task);
		} else {
			ToastUtil.showToast(this, R.string.problem_or_proposal);
		}
	}
}
