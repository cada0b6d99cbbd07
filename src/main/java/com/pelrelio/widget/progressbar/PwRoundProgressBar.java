/*
 * Draws a full grey ring and a coloured arc over it, both in the largest square centred in the
 * view, with text in the middle. The arc is progress / max of the circle starting at the top.
 * Setters clamp, store and post a redraw. The setters and onDraw are synchronized on the view, so
 * a frame reads max and progress while no setter is changing them.
 */
package com.pelrelio.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelrelio.R;

/**
 * A ring filled clockwise from the top by progress / max, with the percentage in the middle.
 * Reversed, it is a countdown: the filled part runs counter-clockwise and the middle shows the
 * progress itself (the time left).
 */
public class PwRoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int max = 100;
    private int progress;
    private boolean reverse;

    public PwRoundProgressBar(Context context) {
        this(context, null);
    }

    public PwRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One stroke width for ring and arc, so the arc covers the ring exactly.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(getResources().getColor(R.color.color_gray));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Rounded ends on the arc.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.color_primary));
        textPaint.setColor(getResources().getColor(R.color.color_primary));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                getResources().getDisplayMetrics()));
    }

    public synchronized void setMax(int max) {
        // At least 1, so the sweep and percentage never divide by zero.
        this.max = Math.max(1, max);
        postInvalidate();
    }

    /**
     * Kept between 0 and max.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the oval is inset by half the stroke to keep the
        // ring inside the square. A 200 x 300 view with a 24 px stroke gives size 200, left 12,
        // top 62 and an oval 176 px across.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(oval, ringPaint);
        // Progress 25 of 100 sweeps 90 degrees.
        float sweep = 360f * progress / max;
        // -90 degrees is the top, since canvas angles run clockwise from three o'clock; a negative
        // sweep runs counter-clockwise.
        canvas.drawArc(oval, -90, reverse ? -sweep : sweep, false, progressPaint);
        // Reversed shows the raw progress, e.g. 42; otherwise the integer percentage.
        String text = reverse ? String.valueOf(progress) : (100 * progress / max) + "%";
        float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, oval.centerX(), y, textPaint);
    }
}
