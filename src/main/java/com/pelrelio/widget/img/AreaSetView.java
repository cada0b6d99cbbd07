/*
 * Paints a thirds grid over its whole area, two vertical and two horizontal lines, recomputed from
 * the current size on every draw.
 */
package com.pelrelio.widget.img;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Lines dividing the picture into a 3 x 3 grid, drawn over it while the alarm area is being set
 * so the area can be lined up with the scene; touches go through to the views below.
 */
public class AreaSetView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AreaSetView(Context context) {
        this(context, null);
    }

    public AreaSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99FFFFFF);
        // One dp converted to pixels, so the lines look equally thin at every screen density.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // i = 1 and 2 give lines at one and two thirds; a 900 x 600 view gets x = 300, 600 and y =
        // 200, 400.
        for (int i = 1; i < 3; i++) {
            float x = getWidth() * i / 3f;
            float y = getHeight() * i / 3f;
            canvas.drawLine(x, 0, x, getHeight(), paint);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
