/*
 * Lets the user choose one of three union sizes and a WDR switch, then hands the choice to
 * V2ShakeMashineActivity. The size buttons and the switch write into unionType and chooseWdr, and
 * cancelLoading reads both when the finish button is tapped. Finishing first checks the storage
 * permission. If it is missing, the code either opens a settings dialog or asks for the
 * permission, and a denied answer sends the user back. A demo picture from the assets folder is
 * shown as a preview, and tapping it opens ShowUnionPicActivity in its demo mode.
 */
package com.pelrelio.activity.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.permission.PermissionCallback;
import com.pelrelio.myutil.permission.PermissionUtils;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.switchbtn.PwSwitch;
import com.nordaren.utils.AppInfoUtil;

import java.io.IOException;
import java.io.InputStream;

public class GotoUnionActivity extends BaseActivity implements PermissionCallback {
    private ImageView problemImage;
    private Button btnSmall;
    private Button btnMiddle;
    private Button btnLarge;
    private PwSwitch wdrSwitch;
    private int cameraId;
    private ConfirmDialog storageDialog;

    /**
     * Starts at the small button's value, so finishing without tapping a size sends 101.
     */
    private int unionType = 101;
    /**
     * Changed only by the switch listener, so it is false until the user turns the switch on.
     */
    private boolean chooseWdr = false;

    /**
     * The same asset name is used by ShowUnionPicActivity, so both screens show one demo picture.
     */
    private String demoImageName = "ptz_pano_demo.jpg";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goto_union);
        // With no current account, the screen closes before any view is bound; the return keeps
        // the rest of setup from running.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        // Registered here and removed in onDestroy, so permission results reach this screen only
        // while it exists.
        addPermissionCallback(this);
        // Defaults to 0 when the extra is absent; it is only stored here and passed on in
        // cancelLoading.
        cameraId = getIntent().getIntExtra("device_camera_id", 0);
        registerAlarmReceiver();
    }

    /**
     * Binds the title, the three size buttons, the WDR switch and the demo image; the size buttons
     * use this activity as their click listener.
     */
    private void registerAlarmReceiver() {
        setTitleRes(R.string.union_style_choolse);
        btnSmall = (Button) findViewById(R.id.btn_small);
        btnSmall.setOnClickListener(this);
        btnMiddle = (Button) findViewById(R.id.btn_middle);
        wdrSwitch = (PwSwitch) findViewById(R.id.wdr_switch);
        wdrSwitch.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                chooseWdr = isOn;
            }
        });
        problemImage = (ImageView) findViewById(R.id.img_problem_union);
        // 读取asset下的图片
        try {
            InputStream istr = getAssets().open(demoImageName);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 2 decodes half the width and half the height, so a 2000x1000 asset
            // becomes 1000x500, a quarter of the pixels.
            opts.inSampleSize = 2;
            Bitmap bmp = BitmapFactory.decodeStream(istr, null, opts);
            BitmapDrawable d = new BitmapDrawable(bmp);
            // Set as the background, so the picture is stretched to the view's bounds.
            problemImage.setBackground(d);
        } catch (IOException e) {
            // If the asset cannot be opened, the image stays blank, but its click listener is
            // still attached below.
            e.printStackTrace();
        }
        problemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GotoUnionActivity.this, ShowUnionPicActivity.class);
                // ShowUnionPicActivity branches on this class name: it loads the asset demo on a
                // black background and hides its play button.
                intent.putExtra("FromID", GotoUnionActivity.class.getName());
                startActivity(intent);
                animateIn();
            }
        });
        btnMiddle.setOnClickListener(this);
        btnLarge = (Button) findViewById(R.id.btn_large);
        btnLarge.setOnClickListener(this);
        bindClickById(R.id.btn_bar_back);
        bindClickById(R.id.btn_finish);

    }


    @Override
    protected void onPageAction(int actionId) {
        switch (actionId) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            case R.id.btn_finish:
                // Moves on only when storage access is already held; otherwise no intent is built
                // on this tap.
                if (PermissionUtils.hasPermission(this, PermissionUtils.PermissionType.Storage)) {
                    cancelLoading();
                } else {
                    // When AppInfoUtil reports that settings are needed, the user is sent to the
                    // app settings instead of the system prompt.
                    if (AppInfoUtil.needGoToSettings()) {
                        showStoragePermissionDialog();
                    } else {
                        // Request code 100 is the only code onPermissionResult accepts.
                        requestPermissions(this, PermissionUtils.PermissionType.Storage, 100);
                    }
                }
                break;
            case R.id.btn_large:
                updateUnionSelection(R.id.btn_large);
                break;
            case R.id.btn_middle:
                updateUnionSelection(R.id.btn_middle);
                break;
            case R.id.btn_small:
                updateUnionSelection(R.id.btn_small);
                break;
        }
    }

    /**
     * Colours the chosen button with the primary colour, greys out the other two, and stores its
     * code: large 103, middle 102, small 101. An unknown id changes nothing.
     */
    private void updateUnionSelection(int btnId) {
        switch (btnId) {
            case R.id.btn_large:
                btnMiddle.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
                btnSmall.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
                btnLarge.setBackgroundColor(getResources().getColor(R.color.color_primary));
                unionType = 103;
                break;
            case R.id.btn_middle:
                btnLarge.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
                btnSmall.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
                btnMiddle.setBackgroundColor(getResources().getColor(R.color.color_primary));
                unionType = 102;
                break;
            case R.id.btn_small:
                btnLarge.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
                btnMiddle.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
                btnSmall.setBackgroundColor(getResources().getColor(R.color.color_primary));
                unionType = 101;
                break;
        }
    }

    /**
     * Packs camera id, union type, WDR flag and the incoming isFromAddFinish flag into the next
     * screen's intent, then finishes so Back does not return here.
     */
    private void cancelLoading() {
        Intent intent = new Intent(GotoUnionActivity.this, V2ShakeMashineActivity.class);
        intent.putExtra("device_camera_id", cameraId);
        intent.putExtra("shakemashine_union_type", unionType);
        intent.putExtra("shakemashine_choose_wdr", chooseWdr);
        intent.putExtra("isFromAddFinish", getIntent().getBooleanExtra("isFromAddFinish", false));
        startActivity(intent);
        finish();
        animateIn();
    }


    @Override
    public void onPermissionResult(boolean granted, int requestCode) {
        // A denial, or any code other than 100, backs out of the screen. A grant with code 100
        // does nothing, so the user taps finish again to go on.
        if (!granted || requestCode != 100) {
            onBackPressed();
        }
    }

    private void showStoragePermissionDialog() {
        // The dialog is built once and reused on later taps.
        if (null == storageDialog) {
            storageDialog = new ConfirmDialog(this);
            storageDialog.setMessage(R.string.permission_storage);
            storageDialog.setPositiveButton(R.string.go_to_settings, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    AppInfoUtil.openAppSettings(GotoUnionActivity.this);
                }
            });
            // Only the settings button is shown, and outside touches do not close the dialog.
            storageDialog.hideNegativeButton();
            storageDialog.setCanceledOnTouchOutside(false);
        }
        storageDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removePermissionCallback(this);
    }

}
