/*
 * Draws the static backdrop for the scan sweep. It shows four concentric rings at 40%, 30%, 20%
 * and 10% of the width, and eight dashed spokes spaced 45 degrees apart around the center. Radii
 * are recomputed in onSizeChanged, which must run before onDraw uses them.
 */
package com.pelrelio.widget.addprog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelrelio.R;

public class PwScanViewBG extends View {
    private Paint outlinePaint, midPaint, innerPaint, basePaint, dashPaint;
    private RectF arcRect;
    private Path tickPath;
    private int color;
    private float viewWidth, viewHeight;
    private float outerRadius, midRadius, innerRadius, coreRadius;

    public PwScanViewBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    public PwScanViewBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public PwScanViewBG(Context context) {
        super(context);
        initPaints(context, null);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.PwScanViewBG);
            // Reads the first attribute of the PwScanViewBG styleable as the ring color,
            // defaulting to color_primary.
            color = mTypedArray.getColor(0, getResources().getColor(R.color.color_primary));
        } else {
            color = context.getResources().getColor(R.color.color_primary);
        }

        outlinePaint = new Paint();
        outlinePaint.setStrokeWidth(1);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(color);

        midPaint = new Paint();
        midPaint.setStrokeWidth(3);
        midPaint.setAntiAlias(true);
        midPaint.setStyle(Paint.Style.STROKE);
        midPaint.setColor(color);


        innerPaint = new Paint();
        innerPaint.setStrokeWidth(2);
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setColor(color);


        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeWidth(1);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(color);

        basePaint = new Paint();
        tickPath = new Path();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();

        arcRect = new RectF((float) (viewWidth * 0.1), (float) (viewWidth * 0.1), (float) (viewWidth * 0.9), (float) (viewWidth * 0.9));
        // Each radius is a fraction of the width only. A width of 200 gives 80, 60, 40 and 20.
        outerRadius = (float) (0.4 * viewWidth);
        midRadius = (float) (0.3 * viewWidth);
        innerRadius = (float) (0.2 * viewWidth);
        coreRadius = (float) (0.1 * viewWidth);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rings are drawn first. drawTicks then rotates the canvas eight times by 45 degrees,
        // a full turn that leaves the net orientation unchanged.
        drawCircles(canvas);
        drawTicks(canvas);

    }

    private void drawTicks(Canvas canvas) {
        for (int i = 0; i < 8; i++) {
            tickPath.moveTo(viewWidth / 2.0f, viewHeight / 2.0f);
            // Each spoke runs from the view center to the point (outerRadius, coreRadius). With a
            // 200 by 200 view, that is from (100, 100) to (80, 20).
            tickPath.lineTo(outerRadius, coreRadius);
            // The dash pattern is 0.5% of the width on and 2% off, so a width of 200 gives 1 px
            // dashes with 4 px gaps.
            float[] r = {(float) (viewWidth * 0.005), (float) (viewWidth * 0.02), (float) (viewWidth * 0.005), (float) (viewWidth * 0.02)};
            DashPathEffect effects = new DashPathEffect(r, 0.0F);
            dashPaint.setPathEffect(effects);
            canvas.drawPath(tickPath, dashPaint);
            // Rotating about the center after each spoke places the eight spokes evenly around the
            // full circle.
            canvas.rotate(45, viewWidth / 2.0f, viewHeight / 2.0f);

        }
    }


    private void drawCircles(Canvas canvas) {
        // The outermost ring uses the 3 px stroke, the two middle rings the 1 px stroke, and the
        // core ring the 2 px stroke.
        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, outerRadius, midPaint);

        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, midRadius, outlinePaint);

        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, innerRadius, outlinePaint);

        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, coreRadius, innerPaint);

    }


}
