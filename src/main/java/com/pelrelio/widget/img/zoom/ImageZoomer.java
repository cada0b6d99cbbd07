/*
 * Drives the ImageView's matrix from touches. baseMatrix fits the picture's height to the view,
 * zoomMatrix holds the user's zoom and pan on top of it, and every change goes through apply,
 * which multiplies them into drawMatrix, corrects the pan in both and installs the result. onTouch
 * feeds events to the scale detector first and to the gesture detector only while no pinch is
 * under way, so a pinch is not also read as a drag. update must run once the view is laid out with
 * a drawable, and again whenever the picture changes.
 */
package com.pelrelio.widget.img.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Lets the user zoom an ImageView's picture (a panorama) with two fingers (from the size that fills
 * the view's height up to the maximum scale), drag the picture across, and double tap to switch
 * between fitted and twice the fitted size.
 */
public class ImageZoomer implements View.OnTouchListener {

    private final ImageView imageView;
    /**
     * Only the fit scale, set by update; never panned.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Zoom relative to the fitted size plus pan; its scale of 1 means fitted, and apply keeps its
     * translation in step with what is shown.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Rebuilt from the other two on every apply; only it is handed to the view.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float maxScale = 3f;

    public ImageZoomer(ImageView imageView) {
        this.imageView = imageView;
        // The view applies setImageMatrix only with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are old minus new position, so they are negated to move the
                // picture with the finger; apply then stops it leaving the view's edges.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = currentScale();
                // A scale above 1.01 goes back to 1, anything else goes to 2; the factor is target
                // over current, e.g. 2.5 gives 0.4 and 1 gives 2.
                zoomBy((scale > 1.01f ? 1f : 2f) / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * The largest zoom, as a multiple of the fitted size.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMaxZoom(float maxZoom) {
        setMaxScale(maxZoom);
    }

    /**
     * Fits the picture the view now shows to its height, from its left end, and drops any zoom.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // Without a drawable or before layout it retries once on the view's queue; if still not
        // ready then, the retry does nothing more.
        if (drawable == null || imageView.getWidth() == 0) {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (imageView.getDrawable() != null && imageView.getWidth() > 0) {
                        update();
                    }
                }
            });
            return;
        }
        RectF picture = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF view = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
        // Uniform scale of view height over picture height; a 4000 x 1000 picture in a 1080 x 540
        // view gets 0.54, so it is 2160 px wide and can be panned, with apply pinning its left end
        // to the view's left.
        baseMatrix.setScale(view.height() / picture.height(), view.height() / picture.height());
        zoomMatrix.reset();
        apply();
    }

    public void start() {
        update();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the touch, so the view's own click handling never sees it.
        return true;
    }

    private float currentScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // With only uniform scales and translations ever posted, MSCALE_X is the zoom factor.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = currentScale();
        // Clamps to 1..maxScale; at 2.8 with factor 1.2 and a maximum of 3 the target is 3 and the
        // matrix is scaled by 3 / 2.8.
        float target = Math.max(1f, Math.min(scale * factor, maxScale));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        apply();
    }

    /**
     * Keeps the zoomed picture covering the view where it can, and centred where it is smaller.
     */
    private void apply() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(bounds);
        float width = imageView.getWidth();
        float height = imageView.getHeight();
        // Narrower than the view: centre it. Wider: shift back whichever edge left the view, e.g.
        // left at 100 in a 1080 px view with a 2160 px picture gives dx = -100; both terms are
        // never non-zero together.
        float dx = bounds.width() <= width ? (width - bounds.width()) / 2 - bounds.left
                : Math.min(0, -bounds.left) + Math.max(0, width - bounds.right);
        float dy = bounds.height() <= height ? (height - bounds.height()) / 2 - bounds.top
                : Math.min(0, -bounds.top) + Math.max(0, height - bounds.bottom);
        // The same shift goes into zoomMatrix so the next gesture starts from the corrected
        // position, not the uncorrected one.
        zoomMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        imageView.setImageMatrix(drawMatrix);
    }
}
