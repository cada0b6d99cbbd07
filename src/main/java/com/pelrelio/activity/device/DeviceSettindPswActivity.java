/*
 * Lets the user view and change a device's encryption level and custom password, and rename the
 * device. onCreate reads the device from the intent, binds the views through registerAlarmReceiver
 * and fetches the current encryption settings asynchronously. Taps on the level rows go to
 * updateEncryptionView, which records levelValue and shows or hides the save button. The confirm
 * button runs onConfirmClicked; for the custom level this first goes through a tip dialog and a
 * password section. After that, validateEncryptionInput fills authName, authValue and the level,
 * and saveEncryption sends them and returns the level as the activity result. The flags isReset
 * and isResetCustomePsw are shared by the confirm and back buttons to switch between the level
 * list and the password section.
 */
package com.pelrelio.activity.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.editview.PasswordText;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.TextFilterUtil;
import com.nordaren.utils.ToastUtil;

public class DeviceSettindPswActivity extends BaseActivity {

    /**
     * Set from the "xmdevice" intent extra; onCreate finishes the screen when it is absent, so
     * later code uses it without null checks.
     */
    private XmDevice device;
    private IXmInfoManager infoManager;
    private ConfirmDialog tipDialog;
    private RelativeLayout unencryptionLayout, defaultEncryptionLayout, customEncryptionLayout;
    private ImageView unencryptionCheck, defaultEncryptionCheck, customEncryptionCheck, pswVisible;
    private LinearLayout selectModelLayout, setPswLayout;
    private Animation leftSlideAnim, rightSlideAnim;
    /**
     * True while the password-entry section is showing; the back button then returns to the level
     * list instead of leaving the screen.
     */
    private boolean isReset = false;
    private boolean isSee = false;
    private PasswordText pswInput;
    private PasswordText pswConfirmInput;
    private EditText edittext;
    private Button btn_save, renameBtn;
    private PopupWindow popupwindow;
    private TextView unencryptionTip, defaultEncryptionTip, customEncryptionTip;
    private ImageView unencryptionIcon, defaultEncryptionIcon, customEncryptionIcon;
    /**
     * True while the name field is editable; the rename button flips it, and turning it off
     * submits the name.
     */
    private boolean renameRun = false;
    /**
     * Settings fetched from the info manager; null until that fetch succeeds, and while null the
     * save button is hidden and saveEncryption sends nothing. validateEncryptionInput writes the
     * chosen level into it.
     */
    private XmEncryption encryptionInfo;
    /**
     * Passed with the save call and filled by validateEncryptionInput: the name is always empty,
     * and the value is empty for level 0, the account username for level 1 and the entered
     * password for level 2.
     */
    private String authName, authValue;
    /**
     * True when the custom level is selected but its password section has not been opened yet;
     * onConfirmClicked then opens that section instead of saving.
     */
    private boolean isResetCustomePsw = false;
    /**
     * Level that validateEncryptionInput applies; updateEncryptionView only ever sets it to 1 or
     * 2, so it is 0 only before any view update.
     */
    private int levelValue;
    private RelativeLayout rl_layout;

    /**
     * Both early exits come before any view is bound, so the rest of the class can assume device,
     * infoManager and the views are set. The no-account exit finishes without animateOut, while
     * the missing-device exit plays it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_settind_psw);
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        device = (XmDevice) getIntent().getSerializableExtra("xmdevice");
        if (device != null) {
            infoManager = xmSystem.xmGetInfoManager(device.getmCameraId());
        } else {
            finish();
            animateOut();
            return;
        }
        registerAlarmReceiver();
    }


    /**
     * Binds every view and starts the encryption fetch; click handlers dereference the fields set
     * here. It replaces the bar's right-side content with a 50x50 button that toggles the help
     * popup and dims the window to 0.7 alpha while the popup is showing.
     */
    private void registerAlarmReceiver() {
        bindClickById(R.id.btn_bar_back);
        FrameLayout layout = (FrameLayout) findViewById(R.id.tv_bar_right_container);
        layout.removeAllViews();
        Button btn = new Button(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, 50);
        params.gravity = Gravity.CENTER;
        btn.setLayoutParams(params);
        btn.setBackgroundResource(R.drawable.another_server);
        layout.addView(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popupwindow is assigned only by initPopupwindow further down this method, hence
                // the null check.
                if (popupwindow != null) {
                    if (popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    } else {
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 0.7f;
                        getWindow().setAttributes(params);
                        popupwindow.showAtLocation(unencryptionLayout, Gravity.CENTER, 0, 0);
                    }
                }
            }
        });
        btn_save = (Button) bindClickById(R.id.btn_makesure);
        unencryptionLayout = (RelativeLayout) bindClickById(R.id.rev_unencryption);
        defaultEncryptionLayout = (RelativeLayout) bindClickById(R.id.rev_default_encryption);
        customEncryptionLayout = (RelativeLayout) bindClickById(R.id.rev_custome_encryption);
        unencryptionCheck = (ImageView) findViewById(R.id.iv_check_unencryption);
        defaultEncryptionCheck = (ImageView) findViewById(R.id.iv_default_encryption_check);
        customEncryptionCheck = (ImageView) findViewById(R.id.iv_custome_encryption_check);
        unencryptionIcon = (ImageView) findViewById(R.id.iv_unencryption);
        defaultEncryptionIcon = (ImageView) findViewById(R.id.iv_default_encryption);
        customEncryptionIcon = (ImageView) findViewById(R.id.iv_custome_encryption);
        unencryptionTip = (TextView) findViewById(R.id.tv_unencryption_tip);
        defaultEncryptionTip = (TextView) findViewById(R.id.tv_defaultcryption_tip);
        customEncryptionTip = (TextView) findViewById(R.id.tv_customecryption_tip);
        // The field names do not follow the ids: selectModelLayout is bound to lev_set_psw and is
        // the view showSetPswSection reveals, while setPswLayout is bound to lv_select_model and
        // is the view it hides.
        selectModelLayout = (LinearLayout) findViewById(R.id.lev_set_psw);
        setPswLayout = (LinearLayout) findViewById(R.id.lv_select_model);
        pswInput = (PasswordText) findViewById(R.id.et_reset_psw);
        pswVisible = (ImageView) bindClickById(R.id.cb_see_psw);
        pswInput.setHint(getResources().getString(R.string.consists_of_6_18_characters_or_numbers));
        pswConfirmInput = (PasswordText) findViewById(R.id.et_reset_psw_re);

        setTitleRes(R.string.stream_psw);
        rl_layout = (RelativeLayout) findViewById(R.id.lay_rename);
        edittext = (EditText) findViewById(R.id.tv_rename);
        if (device != null) {
            edittext.setText(device.getmName());
        }
        // The keyboard follows focus; the field is focusable only in rename mode, so the keyboard
        // appears when the rename button enables editing and requests focus.
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (b) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        renameBtn = (Button) findViewById(R.id.btn_device_rename);
        // Two-state toggle. Turning editing on makes the field focusable, gives it a background
        // and puts the cursor at the end. Turning it off reverses that and hands the text to
        // cancelLoading, which submits or rejects it.
        renameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (renameRun) {
                    edittext.setFocusable(false);
                    edittext.setFocusableInTouchMode(false);
                    edittext.setBackground(null);
                    renameBtn.setText(R.string.modify);
                    renameRun = false;
                    cancelLoading();
                } else {
                    edittext.setFocusable(true);
                    edittext.setFocusableInTouchMode(true);
                    edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext));
                    edittext.requestFocus();
                    edittext.setSelection(edittext.getText().toString().length());
                    renameBtn.setText(R.string.done);
                    renameRun = true;
                }
            }
        });
        initEditNameRuleText();

        // Until onSuc runs, encryptionInfo stays null. Passing the fetched level to
        // updateEncryptionView compares it with itself, so the save button starts hidden and only
        // a different selection shows it.
        infoManager.xmGetEncryptionInfo(new OnXmListener<XmEncryption>() {
            @Override
            public void onSuc(XmEncryption xmEncryption) {
                encryptionInfo = xmEncryption;
                encryptionInfo.setType(0);
                updateEncryptionView(encryptionInfo.getLevel());
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                dispatchError(errInfo.errId, errInfo.errCode);
            }
        });

        initPopupwindow();

        // rightSlideAnim plays when the password section appears and leftSlideAnim when back
        // returns to the list; each end listener re-asserts the visibility of the view it
        // animated.
        rightSlideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
        rightSlideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectModelLayout.setVisibility(View.VISIBLE);
            }
        });
        //动画设置
        leftSlideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
        leftSlideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setPswLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Submits the edited name. A name that StringUtil.isValidName rejects is replaced by the
     * device's stored name and nothing is sent. A valid name is sent with a loading dialog that is
     * dismissed on both outcomes; the failure toast shows only when dispatchError returns false.
     */
    private void cancelLoading() {
        if (edittext != null) {
            if (!StringUtil.isValidName(edittext.getText().toString())) {
                edittext.setText(device.getmName().toString());
            } else {
                showLoading();
                xmSystem.xmGetInfoManager(device.getmCameraId()).xmModifyDeviceName(
                        edittext.getText().toString(), new OnXmSimpleListener() {
                            @Override
                            public void onSuc() {
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onErr(XmErrInfo errInfo) {
                                dismissLoadingDialog();
                                if (!dispatchError(errInfo.errId, errInfo.errCode)) {
                                    ToastUtil.show(getDialogContext(), R.string.rename_dev_fail);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Built once. Because it is focusable and outside-touchable with a transparent background, a
     * tap outside dismisses it, and the dismiss listener restores the full window alpha that the
     * bar button lowered to 0.7.
     */
    private void initPopupwindow() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View pView = mLayoutInflater.inflate(R.layout.result_popupwindow_layout, null);
        TextView tv_result = (TextView) pView.findViewById(R.id.tv_result);
        tv_result.setGravity(Gravity.CENTER);
        tv_result.setText(R.string.set_psw_tip);
        popupwindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow.setFocusable(true);
        popupwindow.setOutsideTouchable(true);
        popupwindow.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupwindow.setBackgroundDrawable(dw);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }


    /**
     * Caps the device name with a MaxLengthFilter built with 24 and strips, as the user types,
     * every character in the regex class below.
     */
    private void initEditNameRuleText() {
        InputFilter[] filters = {new TextFilterUtil.MaxLengthFilter(24)};
        if (filters.length > 0) {
            edittext.setFilters(filters);
        }
        edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String regEx = "[~`!@#$%\\^&*\\(\\)_+=-\\?<>,.;:'\"\n\t\\|\\\\/\\[\\]\\{\\}]";

                if (TextUtils.isEmpty(regEx)) {
                    return;
                }

                // Reads the whole text rather than the changed span, so pasted symbols anywhere
                // are removed. Calling setText fires this watcher again, but the text no longer
                // changes, so the second call does nothing. Example: typing "!" after "ab" gives
                // start 2 and count 1; if the helper strips it, lench is 1 and the cursor goes to
                // 2+1-1 = 2, just after "ab".
                String editnametxt = edittext.getText().toString();
                String erasetxt = StringUtil.removeMatches(editnametxt, regEx);
                if (!editnametxt.equals(erasetxt)) {
                    int lench = editnametxt.length() - erasetxt.length();
                    edittext.setText(erasetxt);
                    edittext.setSelection(start + count - lench);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * The save button shows only when fetched settings exist and level differs from them. Levels 0
     * and 1 both check the default row and set levelValue to 1. Level 2 checks the custom row,
     * always shows the button once settings exist, labels it "modify" and sets isResetCustomePsw.
     * Any other level only changes the button visibility. Example: fetched level 1, tap the custom
     * row; 2 differs from 1, so the button shows and confirming opens the password section.
     */
    private void updateEncryptionView(int level) {
        if (encryptionInfo == null || level == encryptionInfo.getLevel()) {
            btn_save.setVisibility(View.GONE);
        } else {
            btn_save.setVisibility(View.VISIBLE);
        }
        switch (level) {
            case 1:
            case 0:
                unencryptionCheck.setVisibility(View.GONE);
                defaultEncryptionCheck.setVisibility(View.VISIBLE);
                customEncryptionCheck.setVisibility(View.GONE);
                unencryptionIcon.setImageResource(R.drawable.alarm_next);
                defaultEncryptionIcon.setImageResource(R.drawable.alarm_down);
                customEncryptionIcon.setImageResource(R.drawable.alarm_next);
                unencryptionTip.setVisibility(View.GONE);
                defaultEncryptionTip.setVisibility(View.VISIBLE);
                customEncryptionTip.setVisibility(View.GONE);
                if (encryptionInfo != null) {
                    isResetCustomePsw = false;
                    btn_save.setText(getResources().getString(R.string.modify_makesure));
                }
                levelValue = 1;
                break;
            case 2:
                unencryptionCheck.setVisibility(View.GONE);
                defaultEncryptionCheck.setVisibility(View.GONE);
                customEncryptionCheck.setVisibility(View.VISIBLE);
                unencryptionIcon.setImageResource(R.drawable.alarm_next);
                defaultEncryptionIcon.setImageResource(R.drawable.alarm_next);
                customEncryptionIcon.setImageResource(R.drawable.alarm_down);
                unencryptionTip.setVisibility(View.GONE);
                defaultEncryptionTip.setVisibility(View.GONE);
                customEncryptionTip.setVisibility(View.VISIBLE);
                if (encryptionInfo != null) {
                    btn_save.setVisibility(View.VISIBLE);
                    isResetCustomePsw = true;
                    btn_save.setText(getResources().getString(R.string.modify));
                }
                levelValue = 2;
                break;
        }
    }

    /**
     * Applies the validated level and sends it with authName and authValue. Both outcomes dismiss
     * the loading dialog and call onBackPressed; on success, result code 2 carries the applied
     * level under "SETRESULT".
     */
    private void saveEncryption() {
        // Nothing is saved while encryptionInfo is still null (the fetch has not answered or
        // failed).
        if (encryptionInfo != null && validateEncryptionInput()) {
            showLoading();
            encryptionInfo.setType(0);
            infoManager.xmSetEncryptionInfo(encryptionInfo, authName, authValue, new OnXmSimpleListener() {
                @Override
                public void onSuc() {
                    dismissLoadingDialog();
                    ToastUtil.show(DeviceSettindPswActivity.this, R.string.reconnect_camera_suc);
                    Intent intent = new Intent(DeviceSettindPswActivity.this, DeviceSettingActivity.class);
                    intent.putExtra("SETRESULT", encryptionInfo.getLevel());
                    setResult(2, intent);
                    onBackPressed();
                }

                @Override
                public void onErr(XmErrInfo errInfo) {
                    if (!dispatchError(errInfo.errId, errInfo.errCode)) {
                        ToastUtil.show(DeviceSettindPswActivity.this, R.string.operate_err);
                    }
                    dismissLoadingDialog();
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Returning false stops the save. Level 2 checks the confirmation match before the format, so
     * a mismatch shows only the mismatch error. Level 1 fails and finishes the screen if the
     * account has logged out. Any other levelValue returns true with nothing changed.
     * encryptionInfo must be non-null here.
     */
    private boolean validateEncryptionInput() {
        switch (levelValue) {
            case 0:
                authName = "";
                authValue = "";
                encryptionInfo.setLevel(levelValue);
                break;
            case 1:
                authName = "";
                if (xmSystem.xmGetCurAccount() == null) {
                    finish();
                    return false;
                }
                authValue = xmSystem.xmGetCurAccount().getmUsername();
                encryptionInfo.setLevel(levelValue);
                break;
            case 2:
                authName = "";
                if (!pswInput.getText().toString().equals(pswConfirmInput.getText().toString())) {
                    ToastUtil.showError(this, R.string.the_password_does_not_match);
                    return false;
                } else if (!StringUtil.isValidPassword(pswInput.getText().toString())) {
                    ToastUtil.showError(this, R.string.psw_format_error);
                    return false;
                }
                authValue = pswInput.getText().toString();
                encryptionInfo.setLevel(levelValue);
                break;
        }
        return true;
    }

    /**
     * With isResetCustomePsw set, a press only opens the password section: directly if
     * "sp_key_set_custome_psw_tip_not_remind" is stored as true, otherwise through the tip dialog.
     * Only a later press, with the flag cleared, validates and saves; saveEncryption then runs the
     * validation again itself.
     */
    private void onConfirmClicked() {
        if ((isResetCustomePsw) && (getBooleanPref("sp_key_set_custome_psw_tip_not_remind", false))) {
            showSetPswSection();
            return;
        }
        if (isResetCustomePsw) {
            showCustomPswTip();
            return;
        }
        validateEncryptionInput();
        saveEncryption();

    }

    /**
     * Moves from the level list to the password entry. Setting isReset makes back return to the
     * list, and clearing isResetCustomePsw makes the next confirm press save.
     */
    private void showSetPswSection() {
        selectModelLayout.setVisibility(View.VISIBLE);  //重置自定义密码时 显示设置密码框
        selectModelLayout.startAnimation(rightSlideAnim);
        setPswLayout.setVisibility(View.GONE);
        isReset = true;
        isResetCustomePsw = false;
        btn_save.setText(getResources().getString(R.string.modify_makesure));
    }

    /**
     * The dialog is created on first use and reused afterwards. Both buttons continue to the
     * password section; the cancel button also stores the not-remind preference that
     * onConfirmClicked checks.
     */
    private void showCustomPswTip() {
        if (tipDialog == null) {
            tipDialog = new ConfirmDialog(this);
            tipDialog.setContentText(R.string.set_custome_psw_tip).setConfirmButton(getResources().getString(R.string.confirm),
                    new ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            showSetPswSection();

                        }
                    }).setCancelButton(getResources().getString(R.string.not_remind_again), new DialogCancelListener() {
                @Override
                public void onCancel() {
                    putBooleanPref("sp_key_set_custome_psw_tip_not_remind", true);
                    showSetPswSection();
                }
            });
        }
        tipDialog.show();
    }

    /**
     * Handles clicks on every view bound through bindClickById.
     */
    @Override
    protected void onPageAction(int actionId) {
        switch (actionId) {
            case R.id.btn_bar_back:
                // Leaving the password section sets isResetCustomePsw again, so the next confirm
                // press reopens the section instead of saving.
                if (isReset) {
                    btn_save.setText(getResources().getString(R.string.modify));
                    selectModelLayout.setVisibility(View.GONE);

                    setPswLayout.setVisibility(View.VISIBLE);
                    setPswLayout.startAnimation(leftSlideAnim);
                    isReset = false;
                    isResetCustomePsw = true;
                } else {
                    finish();
                    animateOut();
                }

                break;
            // Passes 0, which updateEncryptionView renders the same as 1 and stores as levelValue
            // 1.
            case R.id.rev_unencryption:
                updateEncryptionView(0);
                break;
            case R.id.rev_default_encryption:
                updateEncryptionView(1);
                break;
            case R.id.rev_custome_encryption:
                updateEncryptionView(2);
                break;
            case R.id.btn_makesure:
                onConfirmClicked();
                break;
            // Switches masking on both password fields together so they stay in step, and swaps
            // the eye icon to match.
            case R.id.cb_see_psw:
                if (isSee) {
                    pswVisible.setBackground(getResources().getDrawable(R.drawable.unshowpsw));
                    // Restoring masking needs the class flag combined with the variation, as does
                    // the visible variant below.
                    pswInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    pswConfirmInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    isSee = false;
                } else if (!isSee) {
                    pswVisible.setBackground(getResources().getDrawable(R.drawable.showpsw));
                    pswInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pswConfirmInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isSee = true;
                }
                break;
        }
    }

}
