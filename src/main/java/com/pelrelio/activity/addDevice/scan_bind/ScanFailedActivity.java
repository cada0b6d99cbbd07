/*
 * Shows the raw text of a scanned code on a result screen. onCreate reads the "Scan_Result" extra
 * and calls finish when it is empty, then registerAlarmReceiver sets the title, the back-button
 * click binding and the content text. onClick sends the title-bar back button to the normal back
 * behaviour.
 */
package com.pelrelio.activity.addDevice.scan_bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;

public class ScanFailedActivity extends BaseActivity {

    String scanResult;
    TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_failed);

        scanResult = getIntent().getExtras().getString("Scan_Result", "");
        if(TextUtils.isEmpty(scanResult)){
            finish();
        }
        registerAlarmReceiver();
    }

    private void registerAlarmReceiver() {
        setTitleRes(R.string.scan_result);
        bindClickById(R.id.btn_bar_back);
        contentView = (TextView) findViewById(R.id.tv_scan_content);
        contentView.setText(scanResult);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_bar_back){
            onBackPressed();
        }
    }
}
