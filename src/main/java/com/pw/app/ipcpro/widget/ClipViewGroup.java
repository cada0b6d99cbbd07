/*
 * Clips a FrameLayout's drawn children to the shape of a drawable. After the children are drawn, a
 * mask bitmap rendered from the resource set by setBackgroundShape is painted over them with
 * DST_IN, which keeps child pixels only where the mask is opaque. onSizeChanged rebuilds the mask
 * from backgroundShapeRes, so setBackgroundShape has to run before the view is first sized.
 */
package com.pw.app.ipcpro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClipViewGroup extends FrameLayout {
    int backgroundShapeRes;

    public ClipViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // ARGB_8888 keeps the drawable's alpha, which the DST_IN mask relies on.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    PorterDuffXfermode xfermode;
    Paint paint = new Paint();
    Rect srcRect = new Rect();
    Rect dstRect = new Rect();

    public void recycleMaskBitmap() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    Bitmap maskBitmap;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        try {
            // The catch ignores any error from drawing the mask, which leaves the children as
            // already drawn without clipping.
            canvas.drawBitmap(maskBitmap, srcRect, dstRect, paint);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xfermode);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleMaskBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old mask is recycled before the new one is made, so each resize keeps only one mask
        // bitmap alive.
        recycleMaskBitmap();
        Drawable drawable = getResources().getDrawable(backgroundShapeRes);
        maskBitmap = drawableToBitmap(drawable, w, h);
        // Both rects span the whole mask and view, so the mask maps one to one onto the view; for
        // example, a 300 by 200 view gets a 300 by 200 mask.
        srcRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        dstRect.set(0, 0, w, h);
    }

    public void setBackgroundShape(int drawable) {
        this.backgroundShapeRes = drawable;
    }
}
