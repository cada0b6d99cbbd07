/*
 * Draws a centre crop of one bitmap into the drawable's bounds. The source rectangle is worked out
 * again on every draw, so it follows any change of bounds.
 */
package com.pelrelio.myview.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A window background from a picture: the picture is scaled to cover the whole window, keeping
 * its proportions, and centred (what sticks out is cut off). Without a picture it draws nothing.
 */
public class BitmapBackgroundDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect source = new Rect();

    /**
     * res may be null; the picture is drawn at the window's size whatever its density.
     */
    public BitmapBackgroundDrawable(Resources res, Bitmap bitmap) {
        // res is not kept; sizes come only from the bitmap and the bounds.
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bitmap == null || bounds.isEmpty()) {
            return;
        }
        // The larger ratio makes the picture cover both sides, e.g. a 1000x500 picture in
        // 1080x1920 bounds gives max(1.08, 3.84) = 3.84.
        float scale = Math.max(bounds.width() / (float) bitmap.getWidth(),
                bounds.height() / (float) bitmap.getHeight());
        // The part of the picture with the bounds' proportions, e.g. 1080 / 3.84 = 281 by 1920 /
        // 3.84 = 500 pixels.
        int width = Math.round(bounds.width() / scale);
        int height = Math.round(bounds.height() / scale);
        // Centred, e.g. left = (1000 - 281) / 2 = 359 and top = 0, so equal strips are cut from
        // both sides.
        int left = (bitmap.getWidth() - width) / 2;
        int top = (bitmap.getHeight() - height) / 2;
        source.set(left, top, left + width, top + height);
        canvas.drawBitmap(bitmap, source, bounds, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent when there is no picture, since nothing is drawn then, or when the picture
        // has an alpha channel.
        return bitmap == null || bitmap.hasAlpha() ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }
}
