/*
 * Shows the active hours and reminder switch for one scene, and lets the user edit them. The scene
 * comes from the "sceneId" extra. onCreate reads the intent extras and initView fills the name,
 * pickers and switch from them. onClick either flips the switch or hands the values back to the
 * caller under the same extra keys. Scenes 1 to 3 get fixed hours with disabled pickers, and only
 * scene 4 shows the begin and end times passed in.
 */
package com.pelrelio.activity.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;

public class AlarmTimeSetActivity extends BaseActivity implements NumberPicker.Formatter {

	private TextView nameText;
	private ImageView remindImage;

	private NumberPicker beginPicker;
	private NumberPicker endPicker;

	private int sceneId;
	/**
	 * Reminder switch state. It is seeded from the "isopen" extra, flipped by img_remind clicks
	 * and returned when done is pressed.
	 */
	private boolean isOpen = false;
	/**
	 * Passed-in hours. Only scene 4 puts these on the pickers.
	 */
	private int beginTime;
	private int endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_time_set);
		sceneId = getIntent().getExtras().getInt("sceneId");
		isOpen = getIntent().getExtras().getBoolean("isopen");
		beginTime = getIntent().getExtras().getInt("begin_time");
		endTime = getIntent().getExtras().getInt("end_time");
		initView();
	}

	private void initView() {

		setTitleRes(R.string.alarm_time_set_title);
		bindClickById(R.id.btn_bar_back);

		nameText = (TextView) findViewById(R.id.tv_name);
		// Scene ids outside 1 to 4 leave the name text as the layout sets it.
		if (sceneId==1) {
			nameText.setText(R.string.alarm_time_name_home);
		}else if(sceneId==2) {
			nameText.setText(R.string.alarm_time_name_outhome);

		}else if(sceneId==3) {
			nameText.setText(R.string.alarm_time_name_sleep);
		}else if(sceneId==4) {
			nameText.setText(R.string.alarm_time_name_custom);
		}
		((AutoFitTextView)bindClickById(R.id.btn_common_title_next)).setText(R.string.done);
		((AutoFitTextView)bindClickById(R.id.btn_common_title_next)).setVisibility(View.VISIBLE);
		remindImage = (ImageView) bindClickById(R.id.img_remind);

		beginPicker = (NumberPicker) findViewById(R.id.picker_begin);
		endPicker = (NumberPicker) findViewById(R.id.picker_end);
		// The range is inclusive, so there are 25 choices: 0 through 24 lets a full day be
		// written, as scene 2 does with 0 to 24.
		beginPicker.setMaxValue(24);
		beginPicker.setMinValue(0);
		beginPicker.setFormatter(this);
		endPicker.setMaxValue(24);
		endPicker.setMinValue(0);
		endPicker.setFormatter(this);

		if (sceneId == 1) {
			beginPicker.setValue(8);
			endPicker.setValue(18);
		}
		if (sceneId == 2) {
			beginPicker.setValue(0);
			endPicker.setValue(24);
		}
		if (sceneId == 3) {
			// Begin is later than end here (18 then 8), so this range runs across midnight.
			beginPicker.setValue(18);
			endPicker.setValue(8);
		}
		if (sceneId == 4) {
			beginPicker.setValue(beginTime);
			endPicker.setValue(endTime);
		}
		// Only the custom scene allows editing the time range
		if (sceneId!=4) {
			beginPicker.setEnabled(false);
			beginPicker.setClickable(false);
			endPicker.setEnabled(false);
			endPicker.setClickable(false);
		}

		// The switch image is set from isOpen, so it starts in step with the state that onClick
		// toggles.
		if (isOpen) {
			remindImage.setBackgroundResource(R.drawable.switch_open);
		}else {
			remindImage.setBackgroundResource(R.drawable.switch_close);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_bar_back:
				onBackPressed();
				break;
			case R.id.btn_common_title_next:
				// Returns the current picker values even for scenes 1 to 3, whose pickers are
				// disabled and so still hold their fixed hours.
				Intent data = new Intent();
				data.putExtra("sceneId",sceneId);
				data.putExtra("isopen",isOpen);
				data.putExtra("begin_time",beginPicker.getValue());
				data.putExtra("end_time",endPicker.getValue());
				// The caller must check for this exact result code to read the extras.
				setResult(55555,data);
				finish();
				animateOut();
				break;
			case R.id.img_remind:
				// State and image are flipped together, so what is shown always matches what done
				// will return.
				if (isOpen) {
					isOpen = false;
					remindImage.setBackgroundResource(R.drawable.switch_close);
				}else {
					isOpen = true;
					remindImage.setBackgroundResource(R.drawable.switch_open);
				}
				break;
		}
	}

	@Override
	public String format(int i) {
		String tmpStr=String.valueOf(i);
		if(i<10){
			tmpStr="0"+tmpStr;
		}
		return tmpStr;
	}
}
