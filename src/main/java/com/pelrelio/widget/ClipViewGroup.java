/*
 * A frame layout that clips its children to the outline of a drawable, such as rounded corners.
 * Each time the view's size changes, the drawable id given by setBackgroundShape is rendered into
 * an off-screen bitmap of that size. dispatchDraw then paints this bitmap over the children with a
 * DST_IN paint, so child pixels are kept only where the mask is opaque. The bitmap is released on
 * every size change and on detach.
 */
package com.pelrelio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClipViewGroup extends FrameLayout {

    PorterDuffXfermode xfermode;
    int backgroundShape;
    Bitmap bitmap;
    Paint paint = new Paint();
    Rect srcRect = new Rect();
    Rect dstRect = new Rect();

    public ClipViewGroup(@NonNull Context context) {
        super(context);
    }

    public ClipViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // DST_IN keeps the destination pixels (the children), scaled by the mask's alpha, and
        // discards the mask's own colour.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xfermode);
    }

    /**
     * For example, a 600×400 view yields a 600×400 ARGB_8888 bitmap of 960,000 bytes, at four
     * bytes per pixel.
     */
    public static Bitmap drawToBitmap(Drawable drawable, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bmp;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recycleBitmap();
        // Reads backgroundShape, so setBackgroundShape must be called before the first layout
        // pass; rebuilding at every size keeps the mask matched 1:1 to the view.
        bitmap = drawToBitmap(getResources().getDrawable(backgroundShape), w, h);
        // Both rectangles equal w×h, so drawBitmap copies the mask without scaling it.
        srcRect.set(0,0,bitmap.getWidth(),bitmap.getHeight());
        dstRect.set(0,0,w,h);
    }

    public void setBackgroundShape(int res) {
        backgroundShape = res;
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the mask is applied to them instead of lying underneath
        // them.
        super.dispatchDraw(canvas);
        // masks the drawn children with the background shape (DST_IN)
        try {
            // Any drawing failure, for instance before a mask exists, is discarded, and the
            // children stay unmasked.
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
