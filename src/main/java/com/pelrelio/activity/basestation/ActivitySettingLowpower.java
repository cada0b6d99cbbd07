/*
 * Shows the device settings layout while an account is signed in, and otherwise finishes at once
 * without setting any layout.
 */
package com.pelrelio.activity.basestation;

import android.os.Bundle;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;

public class ActivitySettingLowpower extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_device_setting);
    }

}
