// Stand-in for the lib_zxing wrapper's CaptureFragment (com.uuzuche.lib_zxing, not served by any
// Maven registry): a plain fragment that holds the scan state and the torch; the camera preview is
// the host's, which hands its frames to decodeFrame. Decoding is zxing core's, through CodeUtils.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * QR scanner screen part. While scanning, each camera frame is decoded; the first code found is
 * reported to the {@link CodeUtils.AnalyzeCallback} on the main thread and scanning pauses until
 * {@link #resumeScan()}. Hiding the fragment pauses scanning too.
 */
public class CaptureFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private volatile boolean scanning = true;
    private volatile boolean hidden;
    private boolean lightOn;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /**
     * This stub shows only a black frame and opens no camera. The library's fragment inflates its
     * own camera preview and viewfinder and decodes the frames itself. Here nothing is scanned
     * until the host calls decodeFrame.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The surface the host's camera preview draws into.
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void onDestroyView() {
        if (lightOn) {
            setLight(false);
        }
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Scans again after a result, e.g. once the user has dismissed a message about an unusable
     * code.
     */
    public void resumeScan() {
        scanning = true;
    }

    /**
     * Decodes one camera frame while scanning (called by the host's camera preview, on its own
     * thread). Frames without a code are ignored.
     */
    public void decodeFrame(Bitmap frame) {
        if (!scanning || hidden) {
            return;
        }
        final String text = CodeUtils.decode(frame);
        if (text == null) {
            return;
        }
        synchronized (this) {
            if (!scanning) {
                return;
            }
            scanning = false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (analyzeCallback != null) {
                    analyzeCallback.onAnalyzeSuccess(frame, text);
                }
            }
        });
    }

    /** Switches the torch on. */
    public void openLight() {
        setLight(true);
    }

    /** Switches the torch on when off and off when on. */
    public void toggleLight() {
        setLight(!lightOn);
    }

    private void setLight(boolean on) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return;
        }
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Boolean hasFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (Boolean.TRUE.equals(hasFlash)
                        && (facing == null || facing == CameraCharacteristics.LENS_FACING_BACK)) {
                    cameraManager.setTorchMode(cameraId, on);
                    lightOn = on;
                    return;
                }
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            // No usable torch; the state stays as it was.
        }
    }
}
