/*
 * Lets a signed-in user change their password by entering the old one and the new one twice.
 * onCreate stops unless a current account with a username exists, then wires the three password
 * fields, a shared show/hide toggle and the submit button. Three length flags, kept by text
 * watchers, decide whether submit is clickable. A click runs checkInputs and then cancelLoading,
 * which sends the username, new password and old password to the account manager. Success logs out
 * of both the account system and the IoT session and closes the screen; errors go through
 * handleError before a generic toast.
 */
package com.pelrelio.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.widget.editview.PasswordText;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmAccountManager;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;

/**
 * Description :已经登录页面重置密码页
 */
public class ResetPswHaveLoginActivity extends BaseActivity implements ErrorCallback {

    private PasswordText oldPswEdit;
    private PasswordText newPswEdit;
    private PasswordText confirmPswEdit;
    private Button submitButton;
    /**
     * Taken from xmSystem in onCreate and used only by cancelLoading.
     */
    private IXmAccountManager accountManager;
    private String username;
    /**
     * Each of these three flags is true while its field holds at least six characters, and all
     * three must be true for submit to be clickable.
     */
    private boolean oldPswValid;
    private boolean newPswValid;
    private boolean confirmPswValid;
    private ImageView eyeImage;
    /**
     * Shared by all three fields, so one tap on the eye icon shows or hides every password
     * together.
     */
    private boolean pswVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw_have_login);
        // Without a signed-in account there is no username to send, so the screen closes before
        // any view is wired; the return keeps the fields and listeners uninitialised.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        username = xmSystem.xmGetCurAccount().getmUsername();
        if (username == null) {
            finish();
            return;
        }
        accountManager = xmSystem.xmGetAccountManager();
        // Must run after setContentView, because it looks up views from the inflated layout.
        registerAlarmReceiver();
        addErrorHandler(this); //添加统一错误处理
    }

    /**
     * Looks up the views, sets the title and back button, and installs the eye toggle and the
     * three text watchers; submit starts non-clickable because every field starts empty.
     */
    private void registerAlarmReceiver() { //初始化组件，注册一些监听器
        setTitleRes(R.string.modify_password);
        this.bindClickById(R.id.btn_bar_back);
        //密码输入栏
        newPswEdit = (PasswordText) findViewById(R.id.et_reset_psw);
        confirmPswEdit = (PasswordText) findViewById(R.id.et_reset_psw_re);
        oldPswEdit = (PasswordText) findViewById(R.id.et_reset_input_old_psw);
        //submit按钮
        submitButton = (Button) this.bindClickById(R.id.btn_reset_mod);
        submitButton.setClickable(false);
        //密码是否显示按钮
        newPswEdit.setPswVisible(false);
        confirmPswEdit.setPswVisible(false);
        oldPswEdit.setPswVisible(false);
        pswVisible = false;
        eyeImage = (ImageView) findViewById(R.id.cb_see_psw_img);
        eyeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Flips the state: the visible icon is tinted with the primary color, the hidden
                // icon has its tint removed, and then all three fields follow the new state.
                if (pswVisible) {
                    eyeImage.setColorFilter(null);
                    eyeImage.setImageResource(R.drawable.login_psw_invisible);
                    pswVisible = false;
                } else {
                    eyeImage.setImageResource(R.drawable.login_psw_visible);
                    eyeImage.setColorFilter(getResources().getColor(R.color.color_primary));
                    pswVisible = true;
                }
                newPswEdit.setPswVisible(pswVisible);
                confirmPswEdit.setPswVisible(pswVisible);
                oldPswEdit.setPswVisible(pswVisible);
            }
        });
        //密码输入框文字改变监听器
        newPswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only length is checked here; matching and old-versus-new are left to checkInputs
                // on submit. For example, "abc12" (5 characters) keeps this flag false and the
                // button disabled even when the other two fields are filled.
                if (s.length() >= 6) {
                    newPswValid = true;
                } else {
                    newPswValid = false;
                }
                // Each watcher re-evaluates all three flags, so typing in any one field can enable
                // or disable the button.
                if (newPswValid && confirmPswValid && oldPswValid) {
                    submitButton.setClickable(true);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.sel_v2_button));
                } else {
                    submitButton.setClickable(false);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.sel_v2_button_disable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        oldPswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 6) {
                    oldPswValid = true;
                } else {
                    oldPswValid = false;
                }
                if (newPswValid && confirmPswValid && oldPswValid) {
                    submitButton.setClickable(true);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.sel_v2_button));
                } else {
                    submitButton.setClickable(false);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.sel_v2_button_disable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 6) {
                    confirmPswValid = true;
                } else {
                    confirmPswValid = false;
                }
                if (newPswValid && confirmPswValid && oldPswValid) {
                    submitButton.setClickable(true);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.sel_v2_button));
                } else {
                    submitButton.setClickable(false);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.sel_v2_button_disable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean handleError(int reqId, int errCode) {
        switch (errCode) {
            case 104:
                ToastUtil.show(this, R.string.incorrect_password);
                return true;
            case 102:
                ToastUtil.show(this, R.string.the_account_is_not_exist);
                return true;

        }
        return false;
    }

    @Override
    protected void onPageAction(int id) {
        switch (id) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            case R.id.btn_reset_mod:
                // The request is sent only when checkInputs passes; on failure that method has
                // already shown a toast.
                if (checkInputs()) {
                    cancelLoading();
                }
                break;
        }
    }

    private void cancelLoading() {
        showLoading();
        // Arguments are passed in the order username, new password, old password.
        accountManager.xmResetPswByOldPsw(username, newPswEdit.getText().toString(), oldPswEdit.getText().toString(), new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                dismissLoadingDialog();
                // Falls back to the generic failure toast only when handleError did not recognise
                // the code.
                if (!handleError(errInfo.errId, errInfo.errCode)) {
                    ToastUtil.show(ResetPswHaveLoginActivity.this, R.string.operate_err);
                }
            }

            @Override
            public void onSuc() {
                newPswEdit.getText().toString();

                ToastUtil.show(getDialogContext(), R.string.modify_psw_success);
                // After the password changes, both the account session and the IoT session are
                // ended, so the user must sign in again with the new password.
                XmSystemManager.getInstance().xmLogout();
                xmSystem.xmIotLogout();
                finish();
                animateOut();
            }
        });
    }

    /**
     * Returns false and shows a toast on the first rule that fails: new and confirmation must be
     * equal, and new must differ from old. With new "secret1", confirmation "secret1" and old
     * "secret1", the first check passes and the second fails with the old-equals-new message.
     */
    private boolean checkInputs() {
        String pw1 = newPswEdit.getText().toString();
        String pw2 = confirmPswEdit.getText().toString();
        String pwOld = oldPswEdit.getText().toString();
        if (!StringUtil.isEqual(pw1, pw2)) {
            showToast(getString(R.string.the_password_does_not_match));
            return false;
        }
        if (StringUtil.isEqual(pw1, pwOld)) {
            showToast(getString(R.string.modify_psw_old_not_eq_new));
            return false;
        }
        return true;
    }
}
