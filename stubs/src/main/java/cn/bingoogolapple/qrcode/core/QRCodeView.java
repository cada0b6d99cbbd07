// Stand-in for BGAQRCode's scanner view (cn.bingoogolapple.qrcode, not served by any Maven
// registry): it holds the camera and scan state; the camera preview is the host's, which hands its
// frames to decodeFrame. The first code read is reported to the Delegate and scanning stops until
// startSpot is called again.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    /** Hears of the scan's outcome, on the main thread. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        /**
         * Nothing in this stub ever calls this; BGAQRCode calls it when the device camera cannot
         * be opened.
         */
        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint rectPaint = new Paint();
    private Delegate delegate;
    private volatile boolean cameraOn;
    private volatile boolean spotting;
    private boolean scanRectShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The surface the host's camera preview draws into.
        setBackgroundColor(Color.BLACK);
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(4);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Shows the scan frame over the preview. */
    public void showScanRect() {
        scanRectShown = true;
        invalidate();
    }

    /** Opens the camera: the host's preview starts handing in frames. */
    public void startCamera() {
        // Only sets a flag here and opens no camera, unlike BGAQRCode, whose startCamera opens the
        // device camera and shows its preview inside the view.
        cameraOn = true;
    }

    /** Closes the camera; scanning stops with it. */
    public void stopCamera() {
        spotting = false;
        cameraOn = false;
    }

    /** Starts reading codes from the frames, showing the scan frame. */
    public void startSpot() {
        showScanRect();
        spotting = true;
    }

    /**
     * Decodes one preview frame while the camera is open and scanning is on (called by the host's
     * camera preview, on its own thread). Frames without a code are ignored.
     */
    public void decodeFrame(Bitmap frame) {
        if (!cameraOn || !spotting) {
            return;
        }
        final String result = processData(frame);
        if (result == null || result.isEmpty()) {
            return;
        }
        synchronized (this) {
            if (!spotting) {
                return;
            }
            spotting = false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scanRectShown) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, rectPaint);
        }
    }

    /** The text of the code in the frame, or null when there is none. */
    protected abstract String processData(Bitmap frame);
}
