/*
 * Draws nine bars, tallest in the middle, whose heights follow a volume clamped to 0..100.
 * setVolume redraws through postInvalidate, so any thread may call it, while setWaveColor uses
 * invalidate.
 */
package com.nordaren.core.view.widget.talkview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the loudness of the voice being sent to a camera as bars that grow with the volume
 * (0 to 100).
 */
public class TalkView extends View {
    private static final int BARS = 9;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;

    public TalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is split into 2*BARS slots with a bar in every other one; e.g. 180 px gives 10
        // px bars.
        float barWidth = getWidth() / (BARS * 2f);
        float middle = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            // the middle bar is the tallest, the outer ones shorter
            float weight = 1f - Math.abs(i - BARS / 2) / (float) BARS;
            // A bar is never shorter than half a bar width, so silence still shows short bars. At
            // volume 100 the middle bar fills the height.
            float half = Math.max(barWidth / 2, getHeight() / 2f * weight * volume / 100f);
            float x = barWidth / 2 + i * 2 * barWidth;
            canvas.drawRect(x, middle - half, x + barWidth, middle + half, paint);
        }
    }
}
