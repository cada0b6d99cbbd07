/*
 * Draws a grey rounded track over its whole box, a coloured rounded bar over it that is progress /
 * max of the width, and optionally the percentage centred on it. Setters clamp and store a value
 * and request a redraw with postInvalidate. The setters and onDraw are synchronized on the view,
 * so a frame reads max and progress while no setter is changing them.
 */
package com.pelrelio.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelrelio.R;

/**
 * A horizontal bar filled from the left by progress / max, with the percentage written on it
 * when asked to.
 */
public class PwLandProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int max = 100;
    private int progress;
    private boolean showText;

    public PwLandProgressBar(Context context) {
        this(context, null);
    }

    public PwLandProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(getResources().getColor(R.color.color_gray));
        barPaint.setColor(getResources().getColor(R.color.color_primary));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public synchronized void setMax(int max) {
        // At least 1, so the divisions in onDraw never divide by zero; 0 or a negative value
        // becomes 1.
        this.max = Math.max(1, max);
        // postInvalidate can be called from any thread.
        postInvalidate();
    }

    /**
     * Kept between 0 and max.
     */
    public synchronized void setProgress(int progress) {
        // With max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 16 dp is the preferred height; resolveSize keeps it unless the parent's spec requires
        // exactly or at most something else, while the width takes what the spec offers.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends full semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The float cast avoids integer division: width 600, progress 30, max 100 gives 180, where
        // 30 / 100 in ints would give 0.
        rect.right = getWidth() * (float) progress / max;
        canvas.drawRoundRect(rect, radius, radius, barPaint);
        if (showText) {
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            // Integer percentage, rounded down: 2 of 3 shows 66%.
            canvas.drawText((100 * progress / max) + "%", getWidth() / 2f, y, textPaint);
        }
    }
}
