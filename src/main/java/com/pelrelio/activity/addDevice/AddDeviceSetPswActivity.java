/*
 * Lets the user pick how a newly added device is encrypted. The default level uses the current
 * account's username as the password, and the custom level uses a password typed twice. onCreate
 * builds the XmEncryption, the two option rows change its level, and the finish button sends it to
 * the device's info manager. Whether that call succeeds or fails, a dialog then offers to rename
 * the camera, and every path ends in finishSetup, which closes the screen and first opens
 * GotoUnionActivity for device type 2.
 */
package com.pelrelio.activity.addDevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrelio.R;
import com.pelrelio.activity.photo.GotoUnionActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.editview.PasswordText;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;

public class AddDeviceSetPswActivity extends BaseActivity {

    /**
     * Read from the "xmdevice" intent extra; its camera id selects the info manager used for both
     * the encryption call and the rename call.
     */
    private XmDevice device;
    private IXmInfoManager infoManager;
    /**
     * Sent on finish. Level 1 is the default option and level 2 the custom one, as switched in
     * onPageAction.
     */
    private XmEncryption encryption;

    private LinearLayout pswLayout;
    private PasswordText pswText;
    private PasswordText repeatPswText;
    private ImageView seePswImage;
    /**
     * True when both password fields show plain text; starts false to match the masked fields set
     * up in registerAlarmReceiver.
     */
    private boolean pswVisible;

    private ImageView defaultCheck;
    private ImageView customCheck;
    /**
     * Built on first use in showRenameDialog and reused after that, so its listeners and input
     * settings are set only once.
     */
    private ConfirmDialog renameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_set_psw);
        // Without a logged-in account the screen closes before any field is set, which matters
        // because default encryption later reads the account's username.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        // Starts at level 1 with type 0, matching the default option that is shown checked when
        // the page opens.
        encryption = new XmEncryption();
        encryption.setLevel(1);
        encryption.setType(0);
        registerAlarmReceiver();
        device = (XmDevice) getIntent().getSerializableExtra("xmdevice");
        infoManager = xmSystem.xmGetInfoManager(device.getmCameraId());
    }

    /**
     * Binds the finish button and both encryption rows and hides the back button. It puts the page
     * in its default state: password area hidden, default option checked, both fields masked.
     */
    private void registerAlarmReceiver() {
        setTitleRes(R.string.select_encryption);
        bindClickById(R.id.btn_finish);
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_bar_back);
        btn_back.setVisibility(View.GONE);
        bindClickById(R.id.rev_default_encryption);
        bindClickById(R.id.rev_custome_encryption);
        defaultCheck = (ImageView) findViewById(R.id.iv_default_encryption_check);
        customCheck = (ImageView) findViewById(R.id.iv_custome_encryption_check);

        pswLayout = (LinearLayout) findViewById(R.id.rv_setPsw);
        pswText = (PasswordText) findViewById(R.id.ev_psw);
        repeatPswText = (PasswordText) findViewById(R.id.ev_repsw);
        seePswImage = (ImageView) findViewById(R.id.cb_see_psw_img);
        pswText.setPswVisible(false);
        repeatPswText.setPswVisible(false);
        pswLayout.setVisibility(View.GONE);
        defaultCheck.setVisibility(View.VISIBLE);
        customCheck.setVisibility(View.GONE);
        // Toggles both password fields together, swapping the eye icon and flipping pswVisible, so
        // a second tap restores the previous state.
        seePswImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pswVisible) {
                    seePswImage.setImageResource(R.drawable.unshowpsw);
                    pswVisible = false;
                    pswText.setPswVisible(false);
                    repeatPswText.setPswVisible(false);
                } else if (!pswVisible) {
                    seePswImage.setImageResource(R.drawable.showpsw);
                    pswVisible = true;
                    pswText.setPswVisible(true);
                    repeatPswText.setPswVisible(true);
                }
            }
        });
    }

    @Override
    protected void onPageAction(int viewId) {
        // Only the level and the check marks change between the two options; typed passwords stay
        // in the fields, so switching back to custom keeps them.
        switch (viewId) {
            case R.id.rev_default_encryption:
                pswLayout.setVisibility(View.GONE);
                defaultCheck.setVisibility(View.VISIBLE);
                customCheck.setVisibility(View.INVISIBLE);
                encryption.setLevel(1);
                break;
            case R.id.rev_custome_encryption:
                pswLayout.setVisibility(View.VISIBLE);
                defaultCheck.setVisibility(View.INVISIBLE);
                customCheck.setVisibility(View.VISIBLE);
                encryption.setLevel(2);
                break;
            case R.id.btn_finish:
                cancelLoading();
                break;
        }
    }


    /**
     * Picks the password for the chosen level and sends it. For level 2 both fields must pass
     * StringUtil.isPswFormatValid and be equal, or a warning toast is shown and nothing is sent.
     * Nothing happens at all when encryption or infoManager is null.
     */
    private void cancelLoading() {
        String psw = "";
        if (encryption != null && infoManager != null) {
            if (encryption.getLevel() == 2) {
                if (!StringUtil.isPswFormatValid(pswText.getText().toString()) || !StringUtil.isPswFormatValid(repeatPswText.getText().toString())) {
                    ToastUtil.showWarnToast(AddDeviceSetPswActivity.this, R.string.psw_format_error);
                    return;
                }
                if (!pswText.getText().toString().equals(repeatPswText.getText().toString())) {
                    ToastUtil.showWarnToast(AddDeviceSetPswActivity.this, R.string.the_password_does_not_match);
                    return;
                }
                psw = pswText.getEditableText().toString();
            } else if (encryption.getLevel() == 1) {
                // Default encryption uses the account name as the device password
                psw = xmSystem.xmGetCurAccount().getmUsername();
            }
            // Loading is shown just before the request and dismissed in both the error and success
            // callbacks.
            showLoading();
            infoManager.xmSetEncryptionInfo(encryption, "", psw, new OnXmSimpleListener() {
                @Override
                public void onErr(XmErrInfo err) {
                    // A failed request is reported and still leads to the rename dialog, so the
                    // flow moves on either way.
                    dispatchError(err.errId, err.errCode);
                    dismissLoadingDialog();
                    // The dialog is shown through handler rather than directly inside the listener
                    // callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showRenameDialog();
                        }
                    });
                }

                @Override
                public void onSuc() {
                    dismissLoadingDialog();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showRenameDialog();
                        }
                    });
                }
            });
        }

    }

    /**
     * The dialog takes at most 24 characters, with a pattern of special characters and a matching
     * hint, and cannot be closed by touching outside. Cancel finishes setup at once. Confirm
     * renames only when some text was entered; with empty input it finishes setup without a rename
     * call.
     */
    private void showRenameDialog() {
        if(renameDialog==null){
            renameDialog = new ConfirmDialog(this);
            renameDialog.setTitleText(R.string.name_your_camera);
            renameDialog.setCanceledOnTouchOutside(false);
            renameDialog.setInputMode(true,getResources().getString(R.string.Do_not_support_the_special_characters),24,
                    null,"[~`!@#$%\\^&*\\(\\)_+=-\\?<>,.;:'\"\n\t\\|\\\\/\\[\\]\\{\\}]").setMessage(R.string.continue_to_unbind_the_camera)
                    .setCancelButton(R.string.cancel, new DialogCancelListener() {
                        @Override
                        public void onCancel() {
                            finishSetup();
                        }
                    }).setConfirmButton(null, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (StringUtil.isNotEmpty(renameDialog.getInputText())) {
                        renameDevice();
                    } else {
                        finishSetup();
                    }
                }
            });
        }
        // Any exception from show is printed and swallowed, which leaves the page open with no
        // dialog.
        try {
            renameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the typed name for the device's camera id. On error a toast is shown only when
     * dispatchError returns false. Both outcomes then finish setup through handler.
     */
    private void renameDevice() {
        showLoading();
        int devId = device.getmCameraId();
        IXmInfoManager infoManager = xmSystem.xmGetInfoManager(devId);
        infoManager.xmModifyDeviceName(renameDialog.getInputText(),
                new OnXmSimpleListener() {

                    @Override
                    public void onErr(XmErrInfo err) {
                        dismissLoadingDialog();
                        if (!dispatchError(err.errId, err.errCode)) {
                            ToastUtil.showToast(getDialogContext(),
                                    R.string.rename_dev_fail);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                finishSetup();
                            }
                        });
                    }

                    @Override
                    public void onSuc() {
                        dismissLoadingDialog();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                finishSetup();
                            }
                        });
                    }
                });
    }

    /**
     * Nothing happens when device is null, so the activity stays open in that case. Otherwise the
     * screen always closes, and for type 2 GotoUnionActivity is started first with
     * "isFromAddFinish" and the camera id.
     */
    private void finishSetup() {
        if(device!=null){
            if (device.getmDevType() == 2) {
                Intent it = new Intent(this, GotoUnionActivity.class);
                it.putExtra("isFromAddFinish", true);
                it.putExtra("device_camera_id", device.getmCameraId());
                this.startActivity(it);
            }
            animateIn();
            finish();
        }
    }
}
