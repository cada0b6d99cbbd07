/*
 * Lets the user pick a day and a time range within it, then deletes a camera's cloud alarms in
 * that range after confirmation. startTime and endTime are the shared state: onCreate sets them to
 * today 00:00:00 through 23:59:59, onDateSelected resets both to the whole chosen day, and
 * onTimeSelected replaces just one of them within its current day. After every change
 * cancelLoading rewrites the start and end labels. The delete button rejects an end before the
 * start, otherwise asks for confirmation and passes the camera id, startTime and endTime to
 * CloudAlarmApi.deleteAlarms, whose callback closes the loading dialog and toasts the outcome.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.args.DeleteAlarmParam;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.time.CalendarUtil;
import com.pelrelio.myutil.time.TimeFormatUtil;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.service.cloud.CloudAlarmApi;
import com.pelrelio.service.cloud.CloudError;
import com.pelrelio.service.cloud.DeleteAlarmCallback;
import com.pelrelio.widget.CalendarDialogFragment;
import com.pelrelio.widget.CalendarDialogListener;
import com.pelrelio.widget.OnTimeSelectedListener;
import com.pelrelio.widget.TimePickerDialogFragment;
import com.pelrelio.widget.common.button.CommonButton;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.nordaren.utils.ToastUtil;

import java.util.Calendar;

public class CloudAlarmDeleteActivity extends BaseActivity  implements CalendarDialogListener,OnTimeSelectedListener {
	
	DeleteViews views;
	DeleteAlarmParam alarmArgs;
	/**
	 * Bounds of the deletion range; onCreate and onDateSelected build endTime as a clone of
	 * startTime, so after either call both sit on the same day.
	 */
	Calendar startTime;
	Calendar endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alarmArgs = new DeleteAlarmParam();
		// Supplies the cameraId that the delete request is later sent with.
		alarmArgs.readExtras(getIntent().getExtras());
		setContentView(R.layout.activity_delete_cloud_alarm);
		Calendar calTime = Calendar.getInstance();
		CalendarUtil.normalize(calTime);
		startTime = CalendarUtil.startOfDay(calTime);
		endTime = (Calendar)startTime.clone();
		// End of day is 23:59:59 rather than the next midnight, so the default range covers
		// exactly the selected day.
		CalendarUtil.setTime(endTime, 23, 59, 59);
		views = new DeleteViews(getWindow().getDecorView());
		views.titleText.setText(R.string.cloud_delete_alarm);
		views.dateText.setText(TimeFormatUtil.formatDate(startTime.getTimeInMillis()));
		cancelLoading();
		// INVISIBLE hides the more button but keeps its space in the title bar layout.
		views.moreButton.setVisibility(View.INVISIBLE);
		registerAlarmReceiver();
	}
	
	private void registerAlarmReceiver(){
		views.backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		views.dateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker gets a clone, so it cannot alter startTime in place; the chosen day
				// comes back through onDateSelected.
				DialogFragment newFragment = CalendarDialogFragment.newInstance((Calendar) startTime.clone());
			     
			    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			    newFragment.show(ft, "date");
			}
		});
		
		views.startTimeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onTimeSelected treats type 0 as the start time and type 1 as the end time.
				DialogFragment newFragment = TimePickerDialogFragment.newInstance(0);
			     
			    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			    newFragment.show(ft, "start");
			}
		});
		
		views.endTimeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = TimePickerDialogFragment.newInstance(1);
			     
			    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			    newFragment.show(ft, "start");
			}
		});
		
		views.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The comparison is strict, so equal start and end pass and a zero-length range is
				// still sent; start 10:00:00 with end 09:00:59 is rejected with a toast.
				if (endTime.getTimeInMillis()<startTime.getTimeInMillis()) {
					ToastUtil.show(self, R.string.cloud_delete_end_less_than_start);
				} else {
					ConfirmDialog dialog = new ConfirmDialog(self);
	        		dialog.setCanceledOnTouchOutside(false);
	        		dialog.setMessage(R.string.delete_cloud_confirm);
	        		dialog.setCancelButton(R.string.cancel, new DialogCancelListener() {
	        			
	        			// Cancelling sends no request.
	        			@Override
	        			public void onCancel() {
	        				
	        			}
	        		});
	        		
	        		dialog.setConfirmButton(R.string.confirm, new ConfirmListener() {
	        			
	        			@Override
	        			public void onConfirm() {
	        				// The loading dialog stays open until one of the two callbacks below
	        				// closes it.
	        				showLoading();
	        				CloudAlarmApi.deleteAlarms(
	        						alarmArgs.cameraId, 
	        						startTime, 
	        						endTime, 
	        						new DeleteAlarmCallback(){

										@Override
										public void onFailure(CloudError err) {
											dismissLoadingDialog();
											ToastUtil.show(self, R.string.cloud_no_index_find);
										}

										@Override
										public void onSuccess() {
											dismissLoadingDialog();
											ToastUtil.show(self, R.string.delete_cloud_success);
										}
	        						
	        						});
	        			}
	        		});
	        		
	        		dialog.show();
				}
			}
		});
	}

	/**
	 * Overrides the BaseActivity hook with no action.
	 */
	@Override
	protected void onIdle() {
		
	}

	@Override
	public void onDateSelected(int type, Calendar calendar) {
		// Picking a new day discards any earlier time choices and restores the full-day range.
		startTime = CalendarUtil.startOfDay(calendar);
		endTime = (Calendar)startTime.clone();
		CalendarUtil.setTime(endTime, 23, 59, 59);
		views.dateText.setText(TimeFormatUtil.formatDate(startTime.getTimeInMillis()));
		cancelLoading();
	}

	@Override
	public void onTimeSelected(int type, int time) {
		if (type==0) {
			startTime = CalendarUtil.startOfDay(startTime);
			// time counts seconds from midnight, so 3600 gives a start of 01:00:00 on the current
			// start day.
			CalendarUtil.addMillis(startTime, time*1000);
		} else if (type==1) {
			endTime = CalendarUtil.startOfDay(endTime);
			// The extra 59 seconds make the end cover its whole minute, e.g. time 3600 gives
			// 01:00:59.
			CalendarUtil.addMillis(endTime, (time+59)*1000);
		}
		cancelLoading();
	}
	
	/**
	 * Only refreshes the start and end labels from the current fields; it is called after every
	 * change to either of them.
	 */
	private void cancelLoading(){
		views.startTimeText.setText(TimeFormatUtil.formatTime(startTime.getTimeInMillis()));
		views.endTimeText.setText(TimeFormatUtil.formatTime(endTime.getTimeInMillis()));
	}

	 
	/**
	 *  删除云告警界面View集合
	 * 
	 */
	public static class DeleteViews {
		public RelativeLayout titleLayout;
		public ImageButton backButton;
		public ImageView titleIcon;
		public AutoFitTextView titleText;
		public ImageButton moreButton;
		public LinearLayout dateLayout;
		public TextView dateText;
		public LinearLayout startTimeLayout;
		public TextView startTimeText;
		public LinearLayout endTimeLayout;
		public TextView endTimeText;
		public CommonButton deleteButton;
 

		/**
		 * Each field is looked up once by id from the decor view; an id missing from
		 * activity_delete_cloud_alarm leaves that field null.
		 */
		public DeleteViews(View parentView) { 
			titleLayout = (RelativeLayout) parentView.findViewById(R.id.vTitleAll); 
			backButton = (ImageButton) parentView
					.findViewById(R.id.btn_bar_back);
			titleIcon = (ImageView) parentView.findViewById(R.id.iv_title_icon); 
			titleText = (AutoFitTextView) parentView
					.findViewById(R.id.tv_bar_title); 
			moreButton = (ImageButton) parentView
					.findViewById(R.id.vMore);
			dateLayout = (LinearLayout) parentView.findViewById(R.id.vSeleteDate); 
			dateText = (TextView) parentView.findViewById(R.id.vDate);
			startTimeLayout = (LinearLayout) parentView.findViewById(R.id.vSelectStartTime); 
			startTimeText = (TextView)parentView.findViewById(R.id.vStartTime);
			endTimeLayout = (LinearLayout) parentView.findViewById(R.id.vSelectEndTime); 
			endTimeText = (TextView)parentView.findViewById(R.id.vEndTime);
			deleteButton = (CommonButton) parentView.findViewById(R.id.vDeleteDevice);
		}
	}

}
