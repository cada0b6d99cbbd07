/*
 * Runs a QR-code scanning screen that feeds the shared bind workflow. On the first idle moment
 * after init it asks for camera permission and, if granted, embeds a CaptureFragment whose decoded
 * text goes to onResultString. It also samples the light sensor once and can turn on the capture
 * light when the room is dim. A gallery button picks an image, shrinks and JPEG-compresses it, and
 * decodes it on a worker thread through the same result path. onResultString either stores the
 * parsed QR info on the activity-scoped VmBind and posts a workflow event, or shows a dialog that
 * resumes scanning.
 */
package com.pw.app.ipcpro.presenter.bind2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.navigation.ActivityNavigator;
import app.activity.ActivityResultCallback;
import app.activity.ActivityResultHost;
import app.lifecycle.NonNullObserver;
import app.lifecycle.RefreshableLiveData;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;
import lib.app.core.common.flow.BindEvent;
import app.ui.dialog.ConfirmCancelDialog;
import app.audio.capture.ToastUtil;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindQrCode;
import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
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
import java.util.ArrayList;
import java.util.List;

public class PresenterBindQrCode extends PresenterAndroidBase {
    /**
     * Shared with the other bind steps, because initData fetches it from the activity's
     * ViewModelProvider; initData must run before any click handler reads it.
     */
    VmBind vm;

    VhBindQrCode vh;
    /**
     * Stays null until camera permission is granted and setupCaptureFragment runs, so every user
     * of it checks for null first.
     */
    CaptureFragment mCaptureFragment;
    /**
     * Records whether the capture light is believed to be on. It starts false in initData, the
     * light sensor and the light button change it, and its observer swaps the prompt text.
     */
    private RefreshableLiveData<Boolean> liveDataLightState = new RefreshableLiveData<>();

    /**
     * Returns a new bitmap decoded from the final JPEG bytes, so the result carries JPEG loss and
     * the input bitmap is left untouched.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // Recompresses at falling JPEG quality until the output is at most 100 KB, counted in
        // whole KB by integer division. The first pass in the loop repeats quality 100, and
        // the loop stops after quality zero, so an image that stays large may remain above 100 KB.
        while (baos.toByteArray().length / 1024 > 100 && quality >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos
                .toByteArray()), null, null);
        return bitmap;
    }

    /**
     * Reads the image twice through the content resolver: a bounds-only pass to learn its size,
     * then a sampled decode. Returns null when the size cannot be read, and passes on IOException
     * from opening the stream.
     */
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri)
            throws IOException {
        int picWidth = 480;
        int picHeight = 800;
        InputStream input = null;
        input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;// optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // The decoder reports -1 for a dimension it could not read, for example when the stream is
        // not an image.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;

        int be = 1;//be=1表示不缩放
        // Scales by the longer side against a 480x800 target. For example, 2000x1000 gives be =
        // 2000/480 = 4. A square image is scaled by its width.
        if (originalWidth >= originalHeight && originalWidth > picWidth) {
            be = (int) (originalWidth / (float) picWidth);
        } else if (originalWidth < originalHeight && originalHeight > picHeight) {
            be = (int) (originalHeight / (float) picHeight);
        }
        // Keeps inSampleSize at least 1, which means no downsampling.
        if (be <= 0)
            be = 1;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The decoder applies this as a power of two, rounding down. For example, be = 4 turns
        // 2000x1000 into 500x250, while be = 3 acts as 2.
        bitmapOptions.inSampleSize = be;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        // The bounds pass consumed and closed the first stream, so the decode needs a fresh one.
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return compressImage(bitmap);//再进行质量压缩
    }

    @Override
    public void initData(Fragment fragment) {
        vm = new ViewModelProvider(mFragmentActivity).get(VmBind.class);
        // Starts the light as off so the sensor and toggle code have a non-null value to compare
        // and flip.
        liveDataLightState.setValue(false);
    }

    @Override
    public void initDataEvent(LifecycleOwner ownerFragment) {
        liveDataLightState.observe(ownerFragment, new NonNullObserver<Boolean>() {
            @Override
            public void onChangeWithCheck(Boolean aBoolean) {
                // When the light is on, the prompt offers to close it, and otherwise to open it.
                if (aBoolean) {
                    vh.vLightPrompt.setText(R.string.str_close_camera_light);
                } else {
                    vh.vLightPrompt.setText(R.string.str_open_camera_light);
                }
            }
        });
    }

    /**
     * Returns silently on devices with no light sensor. Otherwise it registers a one-shot listener
     * that keeps the first five readings and judges them on the sixth event, which is not counted.
     * For example, readings 10, 20, 30, 40 and 50 average 30, which is below 50, so the light is
     * switched on.
     */
    public void initLightSensor() {
        //注册亮度感应器事件
        final SensorManager sensorManager = (SensorManager) mFragmentActivity.getSystemService(Context.SENSOR_SERVICE);
        final Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor == null) {
            return;
        }

        sensorManager.registerListener(new android.hardware.SensorEventListener() {
            // Holds the first five readings. It belongs to this listener object only and is filled
            // once.
            List<Float> list = new ArrayList<>();

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                float value = sensorEvent.values[0];//传感器当前亮度
                if (list.size() < 5) {
                    list.add(value);
                } else {
                    float sum = 0;
                    for (Float v : list) {
                        sum += v;
                    }
                    // Dividing by 5 matches the list size, because the list never grows past five.
                    float avg = sum / 5;

                    Boolean lightOpened = liveDataLightState.getValue();
                    if (avg < 50) {// 平均亮度较暗
                        // Acts only when the state is known to be off, so a light that is already
                        // on is not opened again.
                        if (lightOpened != null && !lightOpened) {
                            liveDataLightState.setValue(true);
                            if (mCaptureFragment != null) {//自动打开灯光
                                mCaptureFragment.openLight();
                            }
                        }
                    } else {
                        // In bright surroundings only the stored state and the label change; the
                        // fragment's light is not touched.
                        liveDataLightState.setValue(false);
                    }

                    // Unregistering here limits each screen start to a single brightness decision.
                    sensorManager.unregisterListener(this);
                    return;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        }, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);


    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Each button posts a numeric BindEvent to the shared workflow live data, and
                // whoever observes it acts on the code.
                vm.workFlowBind.setValue(new BindEvent(30));
            }
        });

        vh.vBindByCable.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                vm.workFlowBind.setValue(new BindEvent(40));
            }
        });
        vh.vSelectBySelf.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Manual selection resets the connection attempt count and uses bind type 1 before
                // advancing, while the QR path in onResultString uses type 0.
                vm.initTryConnectionTimes();
                vm.setBindType(1);
                vm.workFlowBind.setValue(new BindEvent(10));
            }
        });

        vh.vClipLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the light on the capture fragment and then flips the stored state, so
                // the two must start in step. Nothing happens until setupCaptureFragment has run.
                if (mCaptureFragment == null) {
                    return;
                }
                mCaptureFragment.toggleLight();
                Boolean isLightOpened = liveDataLightState.getValue();
                if (isLightOpened != null)
                    liveDataLightState.setValue(!isLightOpened);
            }
        });

        vh.vGallery.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Storage permission is requested on every tap, and a denial does nothing.
                PermissionUtils permChecker = PermissionUtils.permission(PermissionConstants.STORAGE);
                permChecker.callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {

                        // The cast requires the hosting activity to implement ActivityResultHost;
                        // otherwise it throws ClassCastException.
                        ActivityNavigator.toPickPictureForResult((ActivityResultHost) mFragmentActivity, new ActivityResultCallback() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // A cancelled pick with no result intent ends here.
                                if (data == null) {
                                    return;
                                }
                                Bitmap mPhotoBitmap = null;
                                Uri uri = data.getData();
                                try {
                                    // An IOException is only logged, so the bitmap stays null and
                                    // the next check returns.
                                    mPhotoBitmap = getBitmapFormUri(mFragmentActivity, uri);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (mPhotoBitmap == null) {
                                    return;
                                }
                                final Bitmap finalBitmap = mPhotoBitmap;
                                // QR decoding runs on a named global worker rather than the main
                                // thread. Both callbacks recycle the bitmap once they finish, so
                                // it must not be used after analysis.
                                ThreadExeUtil.execGlobal("AnalyzeQr", new Runnable() {
                                    @Override
                                    public void run() {
                                        CodeUtils.analyzeBitmap(finalBitmap, new CodeUtils.AnalyzeCallback() {
                                            @Override
                                            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                                onResultString(result);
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
                        });
                    }

                    @Override
                    public void onDenied(List<String> denied, List<String> deniedForever) {

                    }
                });
                permChecker.request();

            }
        });
    }

    /**
     * Both the camera scan and the gallery image lead here. The text is accepted only when PwSdk
     * parses it into info whose getUlBeApSmart() is 1 or 2; a null result or any other value shows
     * the retry dialog.
     */
    private void onResultString(String result) {
        vm.initTryConnectionTimes();
        PwModQrInfo info = PwSdk.PwModuleBind.getBindQrInfo(result);
        if (info != null && (info.getUlBeApSmart() == 1 || info.getUlBeApSmart() == 2)) {
            // The QR info and bind type are stored before the event is posted, so the next step
            // can read them when it reacts.
            vm.setQrInfo(info);
            vm.setBindType(0);
            vm.workFlowBind.setValue(new BindEvent(10));

        } else {
            ConfirmCancelDialog.getInstance()
                    .setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_scan_qr_code_from_the_back_of_the_camera))
                    .setOnCancelEvent(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both dialog buttons resume scanning on the capture fragment, the same
                            // response whichever is pressed.
                            if (mCaptureFragment != null) {
                                mCaptureFragment.resumeScan();
                            }
                        }
                    }).setOnConfirmEvent(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCaptureFragment != null) {
                        mCaptureFragment.resumeScan();
                    }
                }
            }).show(mFragmentActivity);
        }
    }

    /**
     * Assigns the field before anything else so the light and resume handlers can reach the new
     * fragment. The fragment replaces whatever is in the camera container and is tagged with its
     * simple class name, which onHiddenChanged uses to find it. Failed frame analyses are ignored,
     * so scanning continues.
     */
    private void setupCaptureFragment() {
        mCaptureFragment = new CaptureFragment();
        CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                onResultString(result);
            }

            @Override
            public void onAnalyzeFailed() {

            }
        };
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);
        FragmentTransaction fTrans = mFragment.getChildFragmentManager().beginTransaction();
        fTrans.replace(R.id.vCameraSurfaceContainer,
                mCaptureFragment, mCaptureFragment.getClass().getSimpleName());
        // commit() is asynchronous, so the fragment is attached on a later pass of the main loop,
        // not right away.
        fTrans.commit();
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // Runs once the main queue is idle after init. Returning false removes the handler after a
        // single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                PermissionUtils permChecker = PermissionUtils.permission(PermissionConstants.CAMERA);
                permChecker.callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        setupCaptureFragment();
                    }

                    @Override
                    public void onDenied(List<String> denied, List<String> deniedForever) {

                    }
                });
                permChecker.request();
                // The light sensor starts whatever the permission outcome. If the room is dim
                // before the capture fragment exists, the state is set to on but the light call is
                // skipped by the null check.
                initLightSensor();
                return false;
            }
        });

    }

    /**
     * Forwards the host's hidden state to the capture child found by tag; it does nothing if the
     * fragment has not been attached yet.
     */
    public void onHiddenChanged(boolean hidden) {

        Fragment f = mFragment.getChildFragmentManager().findFragmentByTag(CaptureFragment.class.getSimpleName());
        if (f != null) {
            f.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();

        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);

        ViewCornerUtils.setRoundShape(vh.vClipLight);
        ViewCornerUtils.setRadius(vh.vBindByCable, radius);
        ViewCornerUtils.setRadius(vh.vSelectBySelf, radius);

        vh.vBindByCable.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }


}
