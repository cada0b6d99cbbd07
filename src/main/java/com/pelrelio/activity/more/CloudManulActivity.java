/*
 * Shows a cloud storage introduction screen whose body text comes from FeatureFlags.getManualText,
 * with the bar's back button going through onBackPressed.
 */
package com.pelrelio.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.FeatureFlags;

public class CloudManulActivity extends BaseActivity{
	private TextView manualText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_manul);
		setupViews();
	}

	private void setupViews() {
		bindClickById(R.id.btn_bar_back);
		setTitle(getResources().getString(R.string.cloud_introduction));
		manualText = (TextView)findViewById(R.id.cloud_manul_text);
		// The text is set once when the screen is created and is not refreshed afterwards.
		manualText.setText(FeatureFlags.getManualText(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bar_back:
				onBackPressed();
				break;
		}
	}


}
