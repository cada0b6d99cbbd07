/*
 * Screen for creating a new account. The user enters an account name, requests a verification
 * code, types the password twice along with the code, accepts the agreement and submits. initViews
 * routes the clickable views to onClick, which dispatches on view id. A code request goes through
 * checkAccount, whose success callback asks XmSystemManager for a code, stores it in verifyCode
 * and redraws imgVerifyCode. The register branch later compares the typed code with that stored
 * verifyCode, so a code must be fetched before submission can pass. The result is shown after a
 * fixed one-second delay; on success the activity returns result code 101 and finishes.
 */
package com.pelrelio.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.VerifyCodeHelper;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.xmAddUserREQ;
import com.nordaren.core.model.xmCode;
import com.nordaren.core.model.xmVerifycodeREQ;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.payload.StringPayloadUtil;
import com.nordaren.utils.PasswordEncoder;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

/**
 * 自定义注册
 */
public class CustomRegisterActivity extends BaseActivity {

    /**
     * Input fields are looked up once in initViews, and every later check reads their current text
     * directly from them.
     */
    private EditText etAccount;
    private EditText etPassword1;
    private EditText etPassword2;
    private EditText etVerifyCode;

    /**
     * Copy of etAccount's text, refreshed by the watcher after each edit; the two code-request
     * branches in onClick read this instead of the field.
     */
    private String accountText = "";
    private String extraText = "";
    private String tempText = "";

    private ImageView imgVerifyCode; // 验证码的图片背景
    private Button btnGetVerifyCode; // 获取验证码
    /**
     * Code last returned by getVerificationCode. It starts empty, and the register branch also
     * rejects an empty typed code, so registration cannot pass until a code has been fetched.
     */
    private String verifyCode = "";
    private Button btnRegister;
    private CheckBox cbAgree;

    /**
     * Current show or hide state of each password field, flipped by the cb_see_psw1 and
     * cb_see_psw2 clicks and used to pick the icon and the input type.
     */
    private boolean psw1Visible = false;      //是否展示输入框内容
    private boolean psw2Visible = false;      //是否展示输入框内容


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_register);

        // The layout must be set first, because initViews looks up every view by id.
        initViews();
    }

    private void initViews() {
        setTitleRes(R.string.custom_register);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword1 = (EditText) findViewById(R.id.et_password1);
        etPassword2 = (EditText) findViewById(R.id.et_password2);
        etVerifyCode = (EditText) findViewById(R.id.et_verifycode);

        // Keeps accountText in step with the account field; only afterTextChanged does any work.
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                accountText = etAccount.getText().toString();
            }
        });

        // Views passed through bindClickById have ids handled in onClick; btnRegister gets its
        // click listener separately below.
        btnGetVerifyCode = (Button) bindClickById(R.id.btn_get_verifycode);
        btnRegister = (Button) findViewById(R.id.btn_custom_register);
        imgVerifyCode = (ImageView) bindClickById(R.id.img_get_verifycode);

        // The first image is drawn from an empty string, before any code has been fetched.
        imgVerifyCode.setImageBitmap(VerifyCodeHelper.getInstance().createBitmap(""));
        Logger.d("AAAAAEEEEE", "CodeUtils.getInstance().getCode:" + VerifyCodeHelper.getInstance().getCode());

        btnRegister.setOnClickListener(this);
        // Only the button's colour follows the agreement box; the button stays clickable, and
        // onClick checks cbAgree on its own.
        btnRegister.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));

        cbAgree = (CheckBox) findViewById(R.id.cb_agree);
        // Recolours the register button to match the agreement box state, both when it is checked
        // and when it is unchecked.
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    btnRegister.setBackgroundColor(getResources().getColor(R.color.color_secondary));
                } else {
                    btnRegister.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
                }
            }
        });

        TextView textView1 = (TextView) bindClickById(R.id.agreement);
        TextView textView2 = (TextView) bindClickById(R.id.privacy);

        // setFlags replaces the paint's flags with just the underline flag rather than adding it
        // to the existing ones.
        textView1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The back button and both password eye toggles are also dispatched through onClick.
        bindClickById(R.id.btn_bar_back);

        bindClickById(R.id.cb_see_psw1);

        bindClickById(R.id.cb_see_psw2);
    }


    /**
     * 检测账号是否合法，未注册时获取验证码
     *
     * @param account 账号
     */
    private void checkAccount(final String account) {

        // 长度检测
        if (account.length() < 6) {
            // Accounts shorter than six characters are rejected before any remote call, so the
            // loading dialog never appears for them.
            ToastUtil.show(this, R.string.username_length_short);
            return;
        }

        // The loading dialog stays up until the existence check answers; both the success and
        // error paths dismiss it.
        showLoading();

        // 账号存在性检测
        XmSystemManager.getInstance().xmGetAccountManager().xmCheckAccountExist(account, new OnXmListener() {

            @Override
            public void onSuc(Object exist) {
                // The result is cast to Boolean, and true is treated as "already registered".
                onAccountChecked((Boolean) exist);
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                // On failure the dialog is dismissed with no message, and verifyCode and the image
                // keep their previous values.
                dismissLoadingDialog();
            }

            // Helper on the anonymous listener, not an OnXmListener override; it is only called
            // from onSuc.
            public void onAccountChecked(Boolean exist) {

                if (exist) {
                    ToastUtil.show(getDialogContext(), R.string.this_account_has_been_registered);
                } else {

                    // The code request carries only the account name.
                    xmVerifycodeREQ userInfo = new xmVerifycodeREQ();
                    userInfo.setUserName(account);

                    Logger.d("AAAAAEEEEE", "========1");

                    // getVerificationCode returns its result synchronously; a null result leaves
                    // verifyCode and the image unchanged.
                    final xmCode verificationCode = XmSystemManager.getInstance().getVerificationCode(userInfo);
                    Logger.d("AAAAAEEEEE", "========2");

                    if (verificationCode != null) {
                        // The view and field updates are posted through handler, so they run on
                        // that handler's thread rather than the callback's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                verifyCode = verificationCode.getCode();

                                imgVerifyCode.setImageBitmap(VerifyCodeHelper.getInstance().createBitmap(verifyCode));

                                // Once a code arrives, the text button is hidden, and tapping the
                                // image becomes the way to request another code.
                                btnGetVerifyCode.setVisibility(View.GONE);
                                Logger.d("AAAAAEEEEE", "CodeUtils.getInstance().getCode:" + VerifyCodeHelper.getInstance().getCode() + ", " + verifyCode);
                            }
                        });

                    }
                }
                // Runs in both branches; when a code arrives it may run before the posted Runnable
                // updates the image.
                dismissLoadingDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Handles every view bound in initViews by its id.
        switch (v.getId()) {
            case R.id.img_get_verifycode:
                // Tapping the image with an empty account does nothing, while the text button
                // below shows the length message for the same case.
                if (!"".equals(accountText)) {
                    if (accountText.length() < 6) {
                        ToastUtil.show(this, R.string.username_length_short);
                        return;
                    }

                    checkAccount(this.accountText);
                }
                break;
            case R.id.btn_bar_back:
                onBackPressed();
                break;

            case R.id.btn_get_verifycode:
                if (!"".equals(accountText)) {
                    if (accountText.length() < 6) {
                        ToastUtil.show(this, R.string.username_length_short);
                        return;
                    }

                    checkAccount(this.accountText);

                } else {
                    ToastUtil.show(this, R.string.username_length_short);
                    return;
                }

                break;
            case R.id.btn_custom_register:
                Logger.d("AAAAAEEEEE", "==btn_custom_register===");

                // The checks run in a fixed order and stop at the first failure, each showing one
                // toast. For example, account "abc" with a matching code and unequal passwords
                // gets username_length_short, because the length check comes before the password
                // comparison. An empty account also gets the length message.
                if (!StringUtil.isNotEmpty(etAccount.getText().toString())) {
                    ToastUtil.show(this, R.string.username_length_short);
                    return;
                }

                if (!StringUtil.isNotEmpty(etPassword1.getText().toString()) || !StringUtil.isNotEmpty(etPassword2.getText().toString())) {
                    ToastUtil.show(this, R.string.pwd_null);
                    return;
                }

                // The typed code must equal the stored verifyCode exactly, including case, because
                // String.equals is used.
                if (!StringUtil.isNotEmpty(etVerifyCode.getText().toString()) || !etVerifyCode.getText().toString().equals(verifyCode)) {
                    ToastUtil.show(this, R.string.verifycode_null);
                    return;
                }

                if (etAccount.getText().toString().length() < 6) {
                    ToastUtil.show(this, R.string.username_length_short);
                    return;
                }

                if (!etPassword1.getText().toString().equals(etPassword2.getText().toString())) {
                    ToastUtil.show(this, R.string.the_password_does_not_match);
                    return;
                }

                if (!cbAgree.isChecked()) {
                    ToastUtil.show(this, R.string.reg_please_check_agreement);
                    return;
                }

                xmAddUserREQ xmAddUserREQ = new xmAddUserREQ();
                xmAddUserREQ.setUserName(etAccount.getText().toString());
                Logger.d("AAAAAEEEEE", "xmAddUserREQ.setUserName:" + StringPayloadUtil.toPayload(etAccount.getText().toString()));

                // s is the encoded password, and s1 encodes s with the typed code appended, so
                // code2 depends on both the password and the verification code.
                String s = PasswordEncoder.encode(etPassword1.getText().toString());
                String s1 = PasswordEncoder.encode(s + etVerifyCode.getText().toString());
                xmAddUserREQ.setCode1(s);
                xmAddUserREQ.setCode2(s1);
                showLoading();
                // addUser returns its result synchronously; the one-second delay only keeps the
                // loading dialog up before the outcome is reported.
                final boolean added = XmSystemManager.getInstance().addUser(xmAddUserREQ);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();

                        if (added) {
                            ToastUtil.show(CustomRegisterActivity.this, R.string.successful_registration);
                            // The caller receives result code 101 only on success; on failure the
                            // screen stays open for another attempt.
                            setResult(101);
                            finish();
                        } else {
                            ToastUtil.show(CustomRegisterActivity.this, R.string.register_fail);
                        }
                    }
                }, 1000);

                break;

            case R.id.cb_see_psw1:
                // Each tap flips psw1Visible, swaps the eye icon and switches the field between
                // the hidden and visible password input types.
                if (psw1Visible) {
                    psw1Visible = false;
                    Drawable unwrappedDrawable = ContextCompat.getDrawable(CustomRegisterActivity.this, R.drawable.unshowpsw);
                    Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                    DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(CustomRegisterActivity.this, R.color.color_gray));

                    (( (ImageView) v)).setImageDrawable(unwrappedDrawable);


                    etPassword1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    if (!psw1Visible) {
                        psw1Visible = true;
                        Drawable unwrappedDrawable = ContextCompat.getDrawable(CustomRegisterActivity.this, R.drawable.showpsw);
                        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(CustomRegisterActivity.this, R.color.color_gray));

                        ((ImageView) v).setImageDrawable(unwrappedDrawable);

                        etPassword1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                }

                break;

            case R.id.cb_see_psw2:
                // Same toggle as above, applied to the confirmation field and psw2Visible.
                if (psw2Visible) {
                    psw2Visible = false;
                    Drawable unwrappedDrawable = ContextCompat.getDrawable(CustomRegisterActivity.this, R.drawable.unshowpsw);
                    Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                    DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(CustomRegisterActivity.this, R.color.color_gray));

                    ((ImageView) v).setImageDrawable(unwrappedDrawable);


                    etPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    if (!psw2Visible) {
                        psw2Visible = true;
                        Drawable unwrappedDrawable = ContextCompat.getDrawable(CustomRegisterActivity.this, R.drawable.showpsw);
                        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(CustomRegisterActivity.this, R.color.color_gray));

                        ((ImageView) v).setImageDrawable(unwrappedDrawable);

                        etPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                }

                break;

            case R.id.agreement:
                // Both links open AgreementTextActivity and differ only in the value of the
                // from_key extra.
                Intent intent1 = new Intent(this, AgreementTextActivity.class);
                intent1.putExtra("from_key", "from_agreement");
                startActivity(intent1);
                animateIn();
                break;

            case R.id.privacy:
                Intent intent2 = new Intent(this, AgreementTextActivity.class);
                intent2.putExtra("from_key", "from_privacy");
                startActivity(intent2);
                animateIn();
                break;

        }
    }
}
