/*
 * Maps a touch to polar coordinates around the palette's centre: the angle becomes the hue, and
 * the distance over the radius becomes the saturation. placePicker turns the stored pair back into
 * a position, so picker and colour agree both ways. init must run before setColor, which reads the
 * palette's size.
 */
package com.pelrelio.activity.iot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A colour wheel: the hue runs round the circle (0 at the right, clockwise), the saturation from
 * white at the centre to the full colour at the rim. The picker sits on the colour; a touch moves
 * it and tells the listener the colour as {hue, saturation, 1}, the touch that ends a drag as
 * coming from the user. Setting the colour only moves the picker.
 */
public class ColorPalette extends DragControl {

    public interface ColorPaletteListener {
        void onColorChanged(float[] color, boolean fromUser);
    }

    private ImageView palette;
    private ImageView picker;
    private ColorPaletteListener listener;
    private float hue;
    private float saturation;

    public void init(FrameLayout container, ImageView palette, ImageView picker, ColorPaletteListener listener) {
        this.palette = palette;
        this.picker = picker;
        this.listener = listener;
        palette.setImageDrawable(new WheelDrawable());
        watch(container);
    }

    /** Takes hue and saturation of a colour {hue, saturation, value}. */
    public void setColor(float[] hsv) {
        hue = hsv[0];
        // A value above 1, from a touch beyond the rim, becomes 1, so the picker stops at the
        // edge.
        saturation = Math.max(0, Math.min(1, hsv[1]));
        placePicker();
    }

    private float radius() {
        // Half the smaller side, e.g. 100 for a 300 by 200 palette, matching the wheel's drawn
        // radius.
        return Math.min(palette.getWidth(), palette.getHeight()) / 2f;
    }

    @Override
    boolean dragTo(float x, float y, boolean fromUser) {
        float radius = radius();
        if (radius <= 0) {
            // Before layout the size is 0, and returning false leaves the touch unconsumed.
            return false;
        }
        float dx = x - (palette.getLeft() + palette.getWidth() / 2f);
        float dy = y - (palette.getTop() + palette.getHeight() / 2f);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // Screen y grows downward, so a touch below the centre gives 90 and one above gives -90,
        // which becomes 270. Example: radius 100 and offset (60, -80) give hue 306.87 and
        // saturation 1.
        setColor(new float[]{angle < 0 ? angle + 360 : angle, (float) Math.hypot(dx, dy) / radius});
        // A new array on each call, with value always 1.
        listener.onColorChanged(new float[]{hue, saturation, 1}, fromUser);
        return true;
    }

    @Override
    void placePicker() {
        double angle = Math.toRadians(hue);
        float distance = saturation * radius();
        // The offset is the whole translation, so the picker's centre lands on the colour only if
        // its layout position is the container's top-left.
        picker.setTranslationX(palette.getLeft() + palette.getWidth() / 2f
                + (float) (Math.cos(angle) * distance) - picker.getWidth() / 2f);
        picker.setTranslationY(palette.getTop() + palette.getHeight() / 2f
                + (float) (Math.sin(angle) * distance) - picker.getHeight() / 2f);
    }

    /** The wheel: a sweep of the hues under a white centre that fades out towards the rim. */
    private static class WheelDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            if (radius <= 0) {
                return;
            }
            int[] hues = new int[7];
            for (int i = 0; i < hues.length; i++) {
                // Hues 0, 60, 120, 180, 240, 300 and 0 again, so the sweep closes on red without a
                // seam.
                hues[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1, 1});
            }
            Shader sweep = new SweepGradient(cx, cy, hues, null);
            Shader white = new RadialGradient(cx, cy, radius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP);
            // SRC_OVER lays the white fade over the sweep: white at the centre, pure hue at the
            // rim, rising with distance as saturation does.
            paint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
            canvas.drawCircle(cx, cy, radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
