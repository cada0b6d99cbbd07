/*
 * Paints the text by hand as a marquee once scrolling is on. init snapshots the text, paint and
 * colour and measures the text and the display width. startScroll makes onDraw skip the normal
 * TextView drawing, and each frame then draws one line, moves it left and asks for the next frame
 * until stopScroll.
 */
package com.pelrelio.widget.editview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line text that, once started, runs from right to left across the screen again and again
 * until stopped.
 */
public class AutoScrollTextView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float textWidth;
    private float screenWidth;
    private float offset;
    private boolean scrolling;

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures the text and the screen it runs across; call before startScroll.
     */
    public void init(WindowManager windowManager) {
        // A copy: text set after init is not what scrolls until init runs again, and width and
        // offset are measured for this copy only.
        text = getText().toString();
        paint.set(getPaint());
        paint.setColor(getCurrentTextColor());
        textWidth = paint.measureText(text);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        offset = 0;
    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }

    public void stopScroll() {
        scrolling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!scrolling) {
            super.onDraw(canvas);
            return;
        }
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline
        // enough to centre the glyphs vertically in the view.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, screenWidth - offset, y, paint);
        // Moves 1.5 dp per frame, e.g. 4.5 px at density 3.
        offset += 1.5f * getResources().getDisplayMetrics().density;
        // x starts at the screen's right edge and falls as offset grows; with a 1080 px screen and
        // 300 px text the line is fully off the left edge once offset passes 1380, and restarts at
        // the right.
        if (offset > screenWidth + textWidth) {
            offset = 0;
        }
        // Keeps frames coming; after stopScroll the next onDraw takes the early return and posts
        // nothing, so the loop ends.
        postInvalidateOnAnimation();
    }
}
