/*
 * Final step of the verification-code flow: the user picks a new password, entered twice, and the
 * screen either resets the password or registers a new account, using the account and code passed
 * in the intent. The "tag" extra chooses the mode (1 for reset, anything else for registration)
 * and also sets the title. Two length flags kept by text watchers enable submit. onPageAction
 * checks that the two entries match, shows loading and calls cancelLoading or registerAccount.
 * Each path ends the activity with its own result code, and errors go through handleError before a
 * generic toast.
 */
package com.pelrelio.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.model.DbXmAccount;
import com.pelrelio.widget.editview.PasswordText;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.IXmAccountManager;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;

public class VerificationCodeActivity extends BaseActivity implements
        ErrorCallback {

    private Button submitButton;
    private PasswordText newPswEdit;
    private PasswordText confirmPswEdit;
    /**
     * Defaults to 2, so a missing extra means registration mode.
     */
    private int tag = 2;
    private boolean newPswValid;
    private boolean confirmPswValid;
    /**
     * Both values are replaced in onCreate by the intent extras, so they become null if those
     * extras are absent.
     */
    private String account = "";
    private String verifyCode = "";
    private IXmAccountManager accountManager;
    private boolean pswVisible = false;
    private ImageView eyeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        Intent intent = getIntent();
        tag = intent.getIntExtra("tag", 2);
        account = intent.getStringExtra("account");
        verifyCode = intent.getStringExtra("verifycode");
        accountManager = xmSystem.xmGetAccountManager();
        registerAlarmReceiver();
        addErrorHandler(this); //添加统一错误处理
    }

    /**
     * Sets up both password fields, their watchers, the shared eye toggle, the mode title, the
     * submit button and the back button.
     */
    private void registerAlarmReceiver() { //初始化组件，注册一些监听器
        //密码输入栏
        newPswEdit = (PasswordText) findViewById(R.id.et_register_psw);
        confirmPswEdit = (PasswordText) findViewById(R.id.et_register_psw_re);

        //密码输入框文字改变监听器
        newPswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabling needs both fields at six or more characters; equality is checked only
                // on submit by checkInputs. For example, "abcdef" and "abcdeg" enable the button
                // but then fail checkInputs.
                if (s.length() >= 6) {
                    newPswValid = true;
                } else {
                    newPswValid = false;
                }
                if (newPswValid && confirmPswValid) {
                    submitButton.setClickable(true);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.sel_v2_button));
                    // This watcher switches the button's text style along with its background,
                    // while the confirm-field watcher changes only clickability and background.
                    submitButton.setTextAppearance(getApplicationContext(), R.style.style_v2_button);
                } else {
                    submitButton.setClickable(false);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.sel_v2_button_disable));
                    submitButton.setTextAppearance(getApplicationContext(), R.style.style_v2_button_disable);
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
                if (newPswValid && confirmPswValid) {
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

        //密码是否显示按钮
        newPswEdit.setPswVisible(false);
        confirmPswEdit.setPswVisible(false);
        pswVisible = false;

        // Shared by both fields, so a tap toggles visibility for both and swaps the icon and its
        // tint.
        eyeImage = (ImageView) findViewById(R.id.cb_see_psw_img);
        eyeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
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
            }
        });


        // tag 1 is the retrieve-password mode; every other value, including the default 2, is
        // registration.
        if (tag == 1) {
            setTitleRes(R.string.retrieve_password);

        } else {
            setTitleRes(R.string.register);
        }
        //submit按钮
        submitButton = (Button) this.bindClickById(R.id.btn_veri_comfirm);
        // Starts non-clickable because both fields start empty.
        submitButton.setClickable(false);
        this.bindClickById(R.id.btn_bar_back);
    }

    @Override
    public boolean handleError(int reqId, int errCode) {
        switch (errCode) {
            case 801:
            case 802:
                ToastUtil.show(this, R.string.incorrect_code);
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
            case R.id.btn_veri_comfirm:
                if (checkInputs()) {
                    // showLoading runs once here for both modes, and each request's callbacks
                    // dismiss it.
                    showLoading();
                    if (tag == 1) {
                        cancelLoading();
                    } else {
                        registerAccount();
                    }

                }
                break;
        }
    }

    /**
     * Resets the password for the account with the verification code passed in. On success it
     * writes the new password into the locally stored account record, if one exists for that name.
     */
    private void cancelLoading() {
        accountManager.xmResetPswByVerifycode(account, newPswEdit.getText().toString(), verifyCode,
                new OnXmSimpleListener() {
                    @Override
                    public void onErr(XmErrInfo errInfo) {
                        dismissLoadingDialog();
                        if (!handleError(errInfo.errId, errInfo.errCode)) {
                            ToastUtil.show(VerificationCodeActivity.this, R.string.operate_err);
                        }
                    }

                    @Override
                    public void onSuc() {
                        dismissLoadingDialog();
                        String newPsw = newPswEdit.getText().toString();
                        // If the new password or the account is empty, the loading dialog closes
                        // but no toast is shown and the screen stays open.
                        if (!TextUtils.isEmpty(newPsw) && !TextUtils.isEmpty(account)) {
                            DbXmAccount dbAccount = DaoProvider.getAccountDao(VerificationCodeActivity.this).queryByName(account);
                            // When no local record exists for the account, only the toast and
                            // finish follow.
                            if (dbAccount != null) {
                                dbAccount.setPassword(newPsw);
                                DaoProvider.getAccountDao(VerificationCodeActivity.this).updateAccount(dbAccount);
                            }
                            ToastUtil.show(getDialogContext(), R.string.reset_psw_success);
                            finishWithResetResult();
                        }
                    }
                });
    }

    private void registerAccount() {
        accountManager.xmRegisterAccount(account, newPswEdit.getText().toString(), verifyCode,
                new OnXmSimpleListener() {
                    @Override
                    public void onErr(XmErrInfo errInfo) {
                        dismissLoadingDialog();
                        if (!handleError(errInfo.errId, errInfo.errCode)) {
                            ToastUtil.show(VerificationCodeActivity.this, R.string.operate_err);
                        }
                    }

                    @Override
                    public void onSuc() {
                        dismissLoadingDialog();
                        ToastUtil.show(getDialogContext(), R.string.successful_registration);
                        finishWithRegisterResult();
                    }
                });
    }

    private void finishWithResetResult() {
        // Result code 102 marks a finished reset; no data intent is attached.
        setResult(102);
        this.finish();
        animateOut();
    }

    private void finishWithRegisterResult() {
        // Result 101 carries the account and the new password back to the caller under these two
        // keys.
        Intent intent = new Intent();
        intent.putExtra("INTENT_KEY_STRING", account);
        intent.putExtra("INTENT_KEY_REGISTER_SUC_PASSWORD", newPswEdit.getText().toString());
        setResult(101, intent);
        this.finish();
        animateOut();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only equality is checked here; the six-character minimum is kept by the watchers holding
     * submit non-clickable. With "secret1" and "Secret1" this returns false and shows the mismatch
     * toast.
     */
    private boolean checkInputs() {
        String pw1 = newPswEdit.getText().toString();
        String pw2 = confirmPswEdit.getText().toString();
        if (!StringUtil.isEqual(pw1, pw2)) {
            showToast(getString(R.string.the_password_does_not_match));
            return false;
        }
        return true;
    }

}
