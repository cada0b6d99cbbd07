/*
 * Draws a radar-style sweep: a full disk filled with a sweep gradient that fades from the
 * configured color to transparent, rotated by a stored angle. A handler tick lowers that angle and
 * invalidates the view every 50 ms while the running flag is set. start or startAnimation begins
 * the loop and stop ends it. onSizeChanged must run before drawing because it builds the rectangle
 * the disk is drawn in.
 */
package com.pelrelio.widget.addprog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelrelio.R;
import com.nordaren.utils.handler.WeakHandler;

public class PwScanView extends View {
    private Paint ringPaint, sweepPaint, midPaint, thinPaint, fillPaint, outlinePaint, basePaint;
    private Path scanPath;
    private Matrix matrix;
    private RectF rectF;
    /**
     * Rotation of the sweep in degrees. It starts at 270 and is only changed by the handler tick.
     */
    private float rotation = 270;
    private float viewWidth, viewHeight;
    private float outerRadius, midRadius, innerRadius, coreRadius;
    private int color;
    /**
     * Read by the handler to decide whether to post the next tick. It is written only through the
     * synchronized setter.
     */
    private boolean running = false;

    public PwScanView(Context context) {
        super(context);
        initPaints(context, null);
    }


    public PwScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public PwScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }


    private void initPaints(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.PwScanView);
            // Takes the first attribute of the PwScanView styleable as the sweep color, falling
            // back to color_primary when it is absent.
            color = mTypedArray.getColor(0, getResources().getColor(R.color.color_primary));
        } else {
            color = context.getResources().getColor(R.color.color_primary);
        }
        ringPaint = new Paint();
        ringPaint.setStrokeWidth(1);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(color);
        // Its shader is replaced on every draw in drawSweep.
        sweepPaint = new Paint();
        sweepPaint.setStrokeWidth(5);

        midPaint = new Paint();
        midPaint.setStrokeWidth(3);
        midPaint.setAntiAlias(true);
        midPaint.setStyle(Paint.Style.STROKE);
        midPaint.setColor(color);

        thinPaint = new Paint();
        thinPaint.setStrokeWidth(2);
        thinPaint.setAntiAlias(true);
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setColor(color);


        fillPaint = new Paint();
        fillPaint.setStrokeWidth(3);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(color);

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStrokeWidth(1);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(color);

        basePaint = new Paint();
        scanPath = new Path();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        // Under AT_MOST, typically wrap_content, each axis defaults to 80dp. At density 2.0 that
        // is 160 px. Other modes take the spec size as given.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getContext().getResources().getDisplayMetrics());
        } else {
            width = widthSpecSize;
        }

        if (heightSpecMode == MeasureSpec.AT_MOST) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getContext().getResources().getDisplayMetrics());
        } else {
            height = heightSpecSize;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();

        // The rectangle is built from the width only, so it is square and inset 10% on each side.
        // A width of 200 gives (20, 20, 180, 180), a disk of radius 80.
        rectF = new RectF((float) (viewWidth * 0.1), (float) (viewWidth * 0.1), (float) (viewWidth * 0.9), (float) (viewWidth * 0.9));
        outerRadius = (float) (0.4 * viewWidth);
        midRadius = (float) (0.3 * viewWidth);
        innerRadius = (float) (0.2 * viewWidth);
        coreRadius = (float) (0.1 * viewWidth);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any exception while drawing is printed and swallowed, so a failing frame leaves the view
        // blank instead of crashing.
        try {
            drawSweep(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    private void drawSweep(Canvas canvas) {
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        // Skips drawing until the view has a non-zero measured size.
        if (viewWidth > 0 && viewHeight > 0) {
            // With null positions the four colors are spread evenly at 0, 1/3, 2/3 and 1 of the
            // turn. The color therefore fades to transparent over the first 120 degrees, and the
            // rest of the disk stays clear. The center uses integer division, so a width of 201
            // centers at 100.
            Shader mShader = new SweepGradient(viewWidth / 2, viewHeight / 2,
                    new int[]{color, Color.parseColor("#00ffffff"),
                            Color.parseColor("#00ffffff"), Color.parseColor("#00ffffff")},
                    null);
            sweepPaint.setShader(mShader);
            matrix = new Matrix();
            // Rotates the whole canvas about the center by the current angle, which turns the
            // gradient's bright edge with it.
            matrix.postRotate(rotation, viewWidth / 2, viewHeight / 2);
            canvas.concat(matrix);
            // With useCenter and a 360-degree sweep, drawArc fills the whole disk inside rectF.
            canvas.drawArc(rectF, 0, 360, true, sweepPaint);

        }
    }

    /**
     * Created in the field initializer, so it exists before any constructor body runs. Every
     * animation message uses what = 2.
     */
    public Handler handler = new ScanHandler(this);

    private synchronized void setRunning(boolean b) {
        running = b;
    }

    public void start() {
        startAnimation();
    }


    /**
     * Pending ticks are removed before posting a new one, so repeated start calls keep a single
     * loop instead of stacking loops that would spin faster.
     */
    public void startAnimation() {
        setRunning(true);
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
    }


    /**
     * A tick already being handled still invalidates once, but it does not re-post because running
     * is now false.
     */
    public void stop() {
        setRunning(false);
        handler.removeMessages(2);
    }

    public boolean isRunning() {
        return running;

    }

    /**
     * Receives the view it was constructed with as ref in each handleMessage call.
     */
    private static class ScanHandler extends WeakHandler<PwScanView> {
        ScanHandler(PwScanView ref) {
            super(ref);
        }

        // Turns the sweep 3 degrees back and re-posts itself every 50 ms while running.
        @Override
        public void handleMessage(PwScanView ref, Message msg) {
            super.handleMessage(ref, msg);
            // Starting at 270 and stepping by 3, the angle reaches 0 after 90 ticks and then
            // resets to 360, the same position. A full turn from 360 down to 0 takes 120 ticks,
            // about 6 seconds at 50 ms each.
            if (ref.rotation < 1) {
                ref.rotation = 360;
            } else {
                ref.rotation -= 3;
            }
            ref.invalidate();
            if (ref.running) {
                ref.handler.sendEmptyMessageDelayed(2, 50);
            }
        }
    }

}
