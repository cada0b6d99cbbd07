/*
 * Shrinks a TextView's font after each draw until the text fits the width inside the padding, one
 * pixel at a time. onDraw passes the current text and width to fitText, which measures with a copy
 * of the view's paint and writes the final size back in pixels.
 */
package com.pelrelio.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.nordaren.utils.log.Logger;

public class AutoFitTextView extends TextView {

    private Paint paint;
    private float textSize;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextView(Context context) {
        super(context);
    }

    private void fitText(final String text, final int textViewWidth) {
        Logger.d("AutoFitTextView", "text:" + text + ";;;;;;");
        if (text == null || textViewWidth <= 0) {
            return;
        }

        paint = new Paint();
        paint.set(getPaint());

        // The real fit limit; the textViewWidth argument only serves to skip a view with no width.
        int availableTextViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        Logger.d("AutoFitTextView", "getWidth():"+getWidth()+",getPaddingLeft():"+getPaddingLeft()+",getPaddingRight():"+getPaddingRight());
        float[] textWidth = new float[text.length()];
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The first measure uses the glyphs' ink bounds, while the loop below sums advance widths,
        // so the two can differ for the same text.
        int textLength = bounds.width();

        // Starts from the current size, which an earlier draw may already have reduced, so the
        // font is never enlarged here.
        textSize = getTextSize();



        Logger.d("AutoFitTextView", "===1=== mTextSize:" + textSize + ",textWidth:" + textLength + ",availableTextViewWidth:" + availableTextViewWidth + ",textViewWidth:" + textViewWidth);

        // 当字体宽度大于控件宽度时,则缩小
        while (textLength > availableTextViewWidth) {
            // Lower floor: a size of 8 can still drop to 7 but no further; e.g. text too wide at
            // every size ends at 7px, and a size already below 8 is left as is.
            if (textSize < 8) {
                break;
            }
            textSize--;
            paint.setTextSize(textSize);
            paint.getTextWidths(text, textWidth);
            float sum = 0;
            for (float w : textWidth) {
                sum += w;
            }
            textLength = (int) Math.ceil(sum);
        }
        // Applied even when no shrinking was needed.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fitText(getText().toString(), getWidth());
    }
}
