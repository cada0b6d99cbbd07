/*
 * Holds a paint, a text and a computed origin. layout sizes the font and works out x and baseline
 * from the anchors; draw only replays them. So layout must run after setText, and before draw, for
 * the text to sit right.
 */
package com.nordaren.core.view.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws one line of text at a place set with layout. */
public class TextPainter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String text = "";
    private float x;
    private float baseline;

    public TextPainter(Context context, int color) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        paint.setTextSize(14 * density);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * Places the text at (x, y): anchorX and anchorY say which point of the text sits there (0.5
     * is its middle), and the text grows no larger than maxSize px and fits in maxHeight px.
     */
    public void layout(int x, int y, float anchorX, float anchorY, int maxSize, int maxHeight) {
        // The size is the least of maxSize, 14 dp and 60% of maxHeight; e.g. density 2 and
        // maxHeight 40 give 24 px.
        paint.setTextSize(Math.min(maxSize, Math.min(14 * density, maxHeight * 0.6f)));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        // anchorX 0.5 shifts the text left by half its measured width, centring it on x.
        this.x = x - paint.measureText(text) * anchorX;
        // y is the bottom of the space the text sits in; anchorY 0 puts the text's bottom on it
        this.baseline = y - height * anchorY - metrics.descent;
    }

    public void draw(Canvas canvas) {
        canvas.drawText(text, x, baseline, paint);
    }
}
