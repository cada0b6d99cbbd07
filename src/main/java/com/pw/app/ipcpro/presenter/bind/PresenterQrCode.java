/*
 * Lets the user scan a binding QR code either live, through a CaptureFragment embedded once camera
 * permission is granted at idle time, or from a gallery picture picked after storage permission is
 * granted. Gallery images are downsampled toward 480x800 and JPEG-compressed before being analyzed
 * in a task on ThreadExeUtil's global executor. Both paths end in onResultString, which either
 * stores the parsed info in ApBindState and moves it to device state 12, or shows the raw text in
 * a dialog. mCaptureFragment stays null until camera permission is granted, so the light toggle
 * and the dialog's scan resume both check it first.
 */
package com.pw.app.ipcpro.presenter.bind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import app.bind.apstate.ApBindState;
import app.audio.capture.ToastUtil;
import app.ui.dialog.ConfirmCancelDialog;
import app.navigation.ActivityNavigator;
import app.activity.ActivityResultCallback;
import app.activity.ActivityResultHost;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhQrCode;
import com.pw.app.ipcpro.viewmodel.bind.VmQrCode;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModQrInfo;
import com.melmero.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 *
 * 绑定设备 - 二维码
 *
 */
public class PresenterQrCode extends PresenterAndroidBase {

    VhQrCode vh;
    VmQrCode vm;

    /**
     * Created only in setupCaptureFragment after camera permission is granted; it stays null
     * before that or if permission is denied.
     */
    CaptureFragment mCaptureFragment;

    @Override
    public void onInitView() {
        super.onInitView();
        // One theme radius is shared by the cable and self-select buttons, while the light toggle
        // gets a round shape instead.
        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRoundShape(vh.vClipLight);
        ViewCornerUtils.setRadius(vh.vBindByCable, radius);
        ViewCornerUtils.setRadius(vh.vSelectBySelf, radius);
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.getSupportFragmentManager().popBackStack();
            }
        });
        vh.vSelectBySelf.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Clears any QR info kept from an earlier scan before entering state 12, so the
                // next step sees no scanned device, unlike the scan path in onResultString, which
                // sets it.
                ApBindState.getInstance().setQrInfo(null);
                ApBindState.getInstance().updateDeviceState(12);
            }
        });
        vh.vClipLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaptureFragment != null) {
                    mCaptureFragment.toggleLight();
                }
            }
        });
        vh.vGallery.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Storage permission gates the picker; onDenied is empty, so a refusal leaves the
                // screen unchanged.
                PermissionUtils request = PermissionUtils.permission(PermissionConstants.STORAGE);
                request.callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        ActivityNavigator.toPickPictureForResult((ActivityResultHost)mFragmentActivity, new ActivityResultCallback() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // A null intent is ignored; resultCode is not checked.
                                if (data != null) {
                                    Uri uri = data.getData();
                                    Bitmap bitmap = null;
                                    try {
                                        // A read failure is only printed, so bitmap stays null and
                                        // the check below ends the handling, the same as when
                                        // getBitmapFormUri cannot read the image size.
                                        bitmap = getBitmapFormUri(mFragmentActivity, uri);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    if (bitmap == null) return;

                                    // Copied to a final local so the anonymous Runnable and
                                    // callback can capture it.
                                    Bitmap finalBitmap = bitmap;
                                    ThreadExeUtil.execGlobal("AnalyzeQr", new Runnable() {
                                        @Override
                                        public void run() {
                                            CodeUtils.analyzeBitmap(finalBitmap, new CodeUtils.AnalyzeCallback() {
                                                @Override
                                                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                                    onResultString(result);
                                                    // The bitmap is recycled after either outcome,
                                                    // because it serves only this one analysis.
                                                    finalBitmap.recycle();
                                                }

                                                @Override
                                                public void onAnalyzeFailed() {
                                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_no_found_qr);
                                                    finalBitmap.recycle();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                    }
                });
                request.request();
            }
        });
    }

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {

    }

    /**
     * Re-encodes the bitmap as JPEG until the encoded size drops to 100 KB or less, then decodes
     * it back, so the pixel size is unchanged and only compression detail is lost.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // The size test uses integer division, so output of up to 103,423 bytes counts as 100 KB
        // and ends the loop. Quality runs 100, 90 and so on down to 0; after the pass at 0,
        // options becomes -10 and the loop stops even if the data is still larger.
        while ( baos.toByteArray().length / 1024>100 && options >= 0) {	//循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);//把压缩后的数据baos存放到ByteArrayInputStream中
    }

    /**
     * Reads a content Uri in two passes: the first decodes only the bounds to choose a sample
     * size, the second decodes the downsampled pixels, and the result then goes through
     * compressImage.
     */
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws IOException {
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds the decode returns no bitmap and only fills outWidth and
        // outHeight.
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // An unreadable image leaves the bounds at -1, so the method returns null before the
        // second decode.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        //图片分辨率以480x800为标准
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Scales by the longer side against a 480x800 target. For example, a 4000x3000 image gives
        // be = (int)(4000/480) = 8; a square image is scaled by its width.
        if (originalWidth >= originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        // be is only computed from a side larger than its target, so it is already at least 1
        // here; this check keeps that true if the targets change.
        if (be <= 0)
            be = 1;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The decoder applies sample sizes as powers of two, so 8 stays 8 while 5 decodes as 4.
        bitmapOptions.inSampleSize = be;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional

        // The first stream was read and closed, so the Uri is opened again for the pixel decode.
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();

        return compressImage(bitmap);//再进行质量压缩
    }

    /**
     * Only QR codes whose getUlBeApSmart value is 1 or 2 move the flow to state 12. Any other code
     * shows the raw text in a dialog, and confirming it resumes scanning on the capture fragment.
     */
    private void onResultString(String result) {
        // A null parse result is handled the same as a code whose getUlBeApSmart value is
        // unsupported.
        PwModQrInfo qrInfo = PwSdk.PwModuleBind.getBindQrInfo(result);
        if (qrInfo != null && (qrInfo.getUlBeApSmart() == 1 || qrInfo.getUlBeApSmart() == 2)) {
            ApBindState.getInstance().setQrInfo(qrInfo);
            ApBindState.getInstance().updateDeviceState(12);
        } else {
            //不支持的二维码
            ConfirmCancelDialog.getInstance()
                    .setContentText(String.format("%s\n%s", ResourceUtils.getString2(mFragmentActivity, R.string.str_unsupport_qr), result))
                    .setOnConfirmEvent(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A gallery result can reach this dialog before any scanner exists, so
                            // the resume is skipped when mCaptureFragment is null.
                            if (mCaptureFragment != null) {
                                mCaptureFragment.resumeScan();
                            }
                        }
                    })
                    .show(mFragmentActivity);
        }
    }

    /**
     * Builds the scanner and places it in vCameraSurfaceContainer through the child fragment
     * manager; a failed analysis does nothing here.
     */
    private void setupCaptureFragment() {
        mCaptureFragment = new CaptureFragment();
        mCaptureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                onResultString(result);
            }

            @Override
            public void onAnalyzeFailed() {

            }
        });
        FragmentTransaction transaction = mFragment.getChildFragmentManager().beginTransaction();
        // The tag is the class's simple name, which onHiddenChanged uses to find the fragment
        // again.
        transaction.replace(R.id.vCameraSurfaceContainer, mCaptureFragment, mCaptureFragment.getClass().getSimpleName());
        transaction.commit();
    }

    /**
     * Passes this screen's hidden state on to the embedded scanner, found by tag; before camera
     * permission is granted there is no scanner and the call does nothing.
     */
    public void onHiddenChanged(boolean hidden) {
        Fragment fragment = mFragment.getChildFragmentManager().findFragmentByTag(CaptureFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // The permission request waits until this thread's message queue is idle, so it runs after
        // the pending initialisation messages.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                //权限申请
                PermissionUtils request = PermissionUtils.permission(PermissionConstants.CAMERA);
                request.callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        setupCaptureFragment();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                    }
                });
                request.request();

                // Returning false removes the idle handler, so the request is made once per
                // onAfterInit call.
                return false;
            }
        });
    }
}
