/*
 * Test screen whose layout comes from the @ContentView annotation and whose begin_ptz button is
 * injected by xUtils. Tapping the button opens RegResetPswActivity with the extra "tag" set to 2
 * and plays the enter animation.
 */
package com.pelrelio.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.activity.login.RegResetPswActivity;
import com.pelrelio.base.BaseActivity;

@ContentView(R.layout.activity_test)
public class TestActivity extends BaseActivity{
	@ViewInject(R.id.begin_ptz)
	private Button beginPtzButton;
	Handler handler31 = new Handler();	
	int counter=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the listener is attached below, because beginPtzButton stays null until
		// injection fills it.
		ViewUtils.inject(this);
		beginPtzButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getDialogContext(),RegResetPswActivity.class);
				intent.putExtra("tag", 2);
				startActivity(intent);
				animateIn();
				
			}
		});
	
	}


	

	
}
