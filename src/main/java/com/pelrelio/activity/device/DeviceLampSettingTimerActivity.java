/*
 * Lets the user choose how a lamp linked to the camera is timed: a custom time window, always on
 * or always off. Tapping a row calls setMode, which records the choice in mode and shows the check
 * mark on that row only. The custom choice also reveals the begin and end time area. mode starts
 * at 0, which matches none of the three choices.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;

/**
 * 设备关联灯设置
 */
public class DeviceLampSettingTimerActivity extends BaseActivity {
    private RelativeLayout customLayout,alwaysOpenLayout,alwaysCloseLayout;
    private ImageView customCheck,alwaysOpenCheck,alwaysCloseCheck;
    private LinearLayout customTimeLayout;
    private FrameLayout customFrame;
    private TextView beginText, endText;
    private AutoFitTextView doneButton;

    /**
     * Stays 0 until a row is tapped; after that it is 1 for custom, 2 for always on and 3 for
     * always off.
     */
    private int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_lamp_setting_timer);
        registerAlarmReceiver();
    }

    /**
     * Binds the title bar and the rows; the rows and the begin and end fields route their taps to
     * onClick.
     */
    private void registerAlarmReceiver() {
        setTitleRes(R.string.ipc_led_ctrl_set_time_title);
        doneButton = (AutoFitTextView) bindClickById(R.id.btn_common_title_next);
        doneButton.setText(R.string.done);
        doneButton.setVisibility(View.VISIBLE);
        bindClickById(R.id.btn_bar_back);

        customLayout = (RelativeLayout) bindClickById(R.id.rl_custom);
        alwaysOpenLayout = (RelativeLayout) bindClickById(R.id.rl_always_open);
        alwaysCloseLayout = (RelativeLayout) bindClickById(R.id.rl_always_close);
        customCheck = (ImageView) findViewById(R.id.img_custom);
        alwaysOpenCheck = (ImageView) findViewById(R.id.img_always_open);
        alwaysCloseCheck = (ImageView) findViewById(R.id.img_always_close);

        customTimeLayout = (LinearLayout) findViewById(R.id.ll_custom);
        customFrame = (FrameLayout) findViewById(R.id.fl_custom);
        beginText = (TextView) bindClickById(R.id.tv_begin);
        endText = (TextView) bindClickById(R.id.tv_end);
    }

    @Override
    public void onClick(View v) {
        // Maps each row to its mode number; back closes the screen.
        switch (v.getId()) {
            case R.id.rl_custom:
                setMode(1);
                break;
            case R.id.rl_always_open:
                setMode(2);
                break;
            case R.id.rl_always_close:
                setMode(3);
                break;
            case R.id.btn_bar_back:
                onBackPressed();
                break;

        }
    }

    /**
     * Each branch sets every check mark and the custom area, so the result does not depend on the
     * previous mode. INVISIBLE keeps a hidden check mark's space in its row, while GONE removes
     * the custom time area from the layout.
     */
    private void setMode(int mode){
        this.mode = mode;
        if(mode == 1) {
            customTimeLayout.setVisibility(View.VISIBLE);
            customFrame.setVisibility(View.VISIBLE);
            customCheck.setVisibility(View.VISIBLE);
            alwaysOpenCheck.setVisibility(View.INVISIBLE);
            alwaysCloseCheck.setVisibility(View.INVISIBLE);
        }
        if(mode == 2){
            customTimeLayout.setVisibility(View.GONE);
            customFrame.setVisibility(View.GONE);
            customCheck.setVisibility(View.INVISIBLE);
            alwaysOpenCheck.setVisibility(View.VISIBLE);
            alwaysCloseCheck.setVisibility(View.INVISIBLE);
        }
        if(mode == 3){
            customTimeLayout.setVisibility(View.GONE);
            customFrame.setVisibility(View.GONE);
            customCheck.setVisibility(View.INVISIBLE);
            alwaysOpenCheck.setVisibility(View.INVISIBLE);
            alwaysCloseCheck.setVisibility(View.VISIBLE);
        }
    }
}
