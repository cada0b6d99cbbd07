/*
 * Changes a camera's access-point password. The user types the new password twice. The confirm
 * button accepts it only when both entries match and pass StringUtil.isValidPassword, then sends
 * it through the camera's info manager and closes the screen on success. An eye button switches
 * both fields between hidden and plain text.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.editview.PasswordText;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;

public class DeviceApSettingActivity extends BaseActivity {
    private PasswordText newPasswordInput; //新的密码输入框
    private PasswordText confirmPasswordInput;//重复密码输入框

    private Button confirmButton;  //完成按钮
    private View showPasswordButton; //显示密码的按钮
    /**
     * Starts false, matching the hidden-password icon set when the views are bound.
     */
    private boolean passwordVisible; //密码是否可见

    private boolean initialized = false;
    private int cameraId;
    private IXmInfoManager infoManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ap_setting);
        // A missing extra falls back to camera 0.
        cameraId = getIntent().getIntExtra("device_camera_id",0);
        infoManager = xmSystem.xmGetInfoManager(cameraId);
        registerAlarmReceiver();
    }
    private void registerAlarmReceiver() {
        setTitleRes(R.string.device_ap_psw);
        showPasswordButton =  bindClickById(R.id.btn_see_psw1);
        showPasswordButton.setBackground(getResources().getDrawable(R.drawable.unshowpsw));
        newPasswordInput = (PasswordText) findViewById(R.id.et_reset_psw);
        confirmPasswordInput = (PasswordText) findViewById(R.id.et_reset_psw_re);
        confirmButton = (Button) findViewById(R.id.btn_makesure);
        newPasswordInput.setHint(getResources().getString(R.string.consists_of_8_18_characters_or_numbers));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching is checked before format, so entries that differ report a mismatch even
                // when both are badly formed.
                if(!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())){
                    ToastUtil.showTip(DeviceApSettingActivity.this, R.string.the_password_does_not_match);
                    return;
                }
                if(!StringUtil.isValidPassword(newPasswordInput.getText().toString())){
                    ToastUtil.showTip(DeviceApSettingActivity.this, R.string.psw_format_error);
                    return;
                }
                // On success the screen closes. On an error that dispatchError does not handle, a
                // generic message is shown and the screen stays open for another try.
                infoManager.xmSetApPsw(newPasswordInput.getText().toString(),new OnXmSimpleListener(){
                    @Override
                    public void onErr(XmErrInfo errInfo) {
                        if (!dispatchError(errInfo.errId, errInfo.errCode)) {
                            ToastUtil.showToast(DeviceApSettingActivity.this, R.string.operate_err);
                        }
                    }

                    @Override
                    public void onSuc() {
                        finish();
                        animateOut();
                    }
                });
            }
        });

        // Back taps are routed to onClick below.
        bindClickById(R.id.btn_bar_back);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_see_psw1:
                // Each tap flips passwordVisible and applies the matching icon and input type to
                // both fields together, so the two fields always show the same way.
                if(passwordVisible){
                    v.setBackground(getResources().getDrawable(R.drawable.unshowpsw));
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                }else if(!passwordVisible){
                    v.setBackground(getResources().getDrawable(R.drawable.showpsw));
                    // The visible variation is set with TYPE_CLASS_TEXT, like the hidden
                    // branch, which sets both flags.
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                }
                break;
            // Back closes the screen without sending anything.
            case R.id.btn_bar_back:
                finish();
                animateOut();
                break;
        }
    }


}
