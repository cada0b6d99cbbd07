/*
 * Collects an account and a verification code in two steps. requestCode checks the account against
 * the existence rule for the mode in tag, and then sendCode fetches a code. next passes the
 * account, code and tag to VerificationCodeActivity. A result of 101 or 102 from there is handed
 * unchanged to this screen's caller, and the screen closes.
 */
package com.pelrelio.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.xmCode;
import com.nordaren.core.model.xmVerifycodeREQ;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.utils.ToastUtil;

/**
 * The first step of resetting a forgotten password (tag 1) or of signing up with a code (tag 2):
 * the account, and the verification code the account server sends it; the new password is set
 * in VerificationCodeActivity, whose result this screen hands back to its caller.
 */
public class RegResetPswActivity extends BaseActivity {
    private static final int REQUEST_SET_PASSWORD = 1;
    /**
     * Applied in both requestCode and next; for example, a five-character account is refused.
     */
    private static final int MIN_ACCOUNT_LENGTH = 6;

    /**
     * A missing extra means 2, so the screen defaults to sign-up mode.
     */
    private int tag = 2;
    private EditText accountEdit;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_reset_psw);
        tag = getIntent().getIntExtra("tag", 2);
        setTitleRes(tag == 1 ? R.string.retrieve_password : R.string.register);
        accountEdit = (EditText) findViewById(R.id.et_account);
        codeEdit = (EditText) findViewById(R.id.et_verifycode);
        bindClickById(R.id.btn_get_verifycode);
        bindClickById(R.id.btn_reg_reset_next);
    }

    @Override
    protected void onPageAction(int actionId) {
        switch (actionId) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            case R.id.btn_get_verifycode:
                requestCode(accountEdit.getText().toString().trim());
                break;
            case R.id.btn_reg_reset_next:
                next();
                break;
            default:
                break;
        }
    }

    /** A reset needs an account that exists, a sign-up one that does not; then the server sends the code. */
    private void requestCode(final String account) {
        if (account.length() < MIN_ACCOUNT_LENGTH) {
            ToastUtil.show(this, R.string.username_length_short);
            return;
        }
        showLoading();
        xmSystem.xmGetAccountManager().xmCheckAccountExist(account, new OnXmListener<Boolean>() {
            @Override
            public void onSuc(Boolean exist) {
                // Tag 1 with an existing account, or tag 2 with an absent one, goes on to send the
                // code, and the loading dialog stays until sendCode finishes. The two mismatches
                // show a message instead.
                if (tag == 1 && !exist) {
                    dismissLoadingDialog();
                    ToastUtil.show(self, R.string.the_account_is_not_exist);
                } else if (tag != 1 && exist) {
                    dismissLoadingDialog();
                    ToastUtil.show(self, R.string.this_account_has_been_registered);
                } else {
                    sendCode(account);
                }
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                dismissLoadingDialog();
                // When dispatchError does not handle the error, a generic message is shown.
                if (!dispatchError(errInfo.errId, errInfo.errCode)) {
                    ToastUtil.show(self, R.string.operate_err);
                }
            }
        });
    }

    private void sendCode(final String account) {
        // getVerificationCode returns its result directly, so it runs on a new thread, and the
        // outcome is posted back through handler to touch the screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                xmVerifycodeREQ request = new xmVerifycodeREQ();
                request.setUserName(account);
                final xmCode sent = xmSystem.getVerificationCode(request);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // A null result means no code was sent. Success shows no message; only the
                        // loading dialog is dismissed.
                        if (sent == null) {
                            ToastUtil.show(self, R.string.failed_to_send_message);
                        }
                    }
                });
            }
        }).start();
    }

    private void next() {
        String account = accountEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (account.length() < MIN_ACCOUNT_LENGTH) {
            ToastUtil.show(this, R.string.username_length_short);
            return;
        }
        // next checks only that a code was typed, not that one was requested or that it is
        // correct.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, R.string.verifycode_null);
            return;
        }
        Intent intent = new Intent(this, VerificationCodeActivity.class);
        // The tag goes along so the next screen works in the same reset or sign-up mode.
        intent.putExtra("tag", tag);
        intent.putExtra("account", account);
        intent.putExtra("verifycode", code);
        startActivityForResult(intent, REQUEST_SET_PASSWORD);
        animateIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as returning with Back, leaves this screen open for another try.
        if (requestCode == REQUEST_SET_PASSWORD && (resultCode == 101 || resultCode == 102)) {
            // data is passed through as it is; LoginActivity reads the account and the password
            // from its extras.
            setResult(resultCode, data);
            finish();
            animateOut();
        }
    }
}
