/*
 * Settings screen with one toggle for the "need_hide_offline_camera" preference. On creation it
 * reads the stored flag, with false as the default, and shows the open or closed switch image to
 * match. Each tap on the switch flips the field, writes the new value back under the same key and
 * swaps the image, so the field, the stored value and the image stay in step.
 */
package com.pelrelio.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;

public class DeviceListFragmentMenuActivity extends BaseActivity {

    private ImageView switchImage;
    /**
     * This copy of the stored flag must be loaded before the first tap, because cancelLoading
     * flips this field rather than rereading storage.
     */
    private boolean needHideOffline = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list_fragment_menu);
        registerAlarmReceiver();
    }

    /**
     * Runs from onCreate after setContentView, so the ids it binds for clicks exist in the
     * inflated layout.
     */
    private void registerAlarmReceiver() {
        setTitleRes(R.string.my_camera);
        switchImage = (ImageView) bindClickById(R.id.img_switch);
        bindClickById(R.id.btn_bar_back);
        needHideOffline = getBoolean2("need_hide_offline_camera",false);
        if (needHideOffline){
            switchImage.setBackgroundResource(R.drawable.switch_open);
        }else {
            switchImage.setBackgroundResource(R.drawable.switch_close);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            case R.id.img_switch:
                cancelLoading();
                break;
        }
    }

    /**
     * For example, a stored true becomes false, is saved and is shown as switch_close. The next
     * tap restores true and switch_open.
     */
    private void cancelLoading() {
        if (needHideOffline){
            needHideOffline = false;
            putBoolean2("need_hide_offline_camera",false);
            switchImage.setBackgroundResource(R.drawable.switch_close);
        }else {
            needHideOffline = true;
            putBoolean2("need_hide_offline_camera",true);
            switchImage.setBackgroundResource(R.drawable.switch_open);
        }
    }

}
