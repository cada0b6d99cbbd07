/*
 * Draws a rotating radar-style sweep: a full pie filled with a gradient that fades from the main
 * color to transparent, turned by an angle that a handler steps on a timer. start sets running and
 * posts the first tick. Each tick lowers sweepAngle, invalidates the view and posts the next tick
 * 50 ms later only while running is true. stop clears the flag and removes pending ticks.
 * onSizeChanged sets the arc rectangle that onDraw fills.
 */
package com.pw.app.ipcpro.widget.scan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.resources.ResourceIds;
import app.base.lib.core.util.os.TargetHandler;
import app.resources2.ResourceUtils;

import com.melmero.R;

public class PwScanView extends View {
	private Paint gradientPaint,
			tickPaint, ringPaint, fillPaint;
	/**
	 * Rotation in degrees applied before the pie is drawn; each tick lowers it by 3 and resets it
	 * to 360 once it falls below 1, so from 270 it runs 267, ..., 3, 0, 360.
	 */
	private float sweepAngle = 270;
	/**
	 * Read by the handler after each tick to decide whether to post another.
	 */
	private boolean running = false;

	private int mainColor;
	private Matrix rotateMatrix;

	private Paint arcPaint,basePaint;
	private float viewWidth;
	private RectF arcRect;

	public Handler handler;

	public PwScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new ScanHandler(this);
		initPaints(context, attrs);
	}

	private void drawSweep(Canvas canvas) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (width > 0 && height > 0) {
			// Integer division happens before the float conversion, so a width of 161 gives a
			// centre x of 80, not 80.5.
			float centerX = width / 2;
			float centerY = height / 2;

			// With null positions the four colors are spaced evenly round the circle, so the main
			// color at 0 degrees fades to fully transparent by 120 degrees and stays transparent
			// for the rest.
			SweepGradient sweepGradient = new SweepGradient(centerX, centerY,
					new int[] { mainColor, Color.parseColor("#00ffffff"),Color.parseColor("#00ffffff"),Color.parseColor("#00ffffff") },
					null);
			gradientPaint.setShader(sweepGradient);

			rotateMatrix = new Matrix();
			rotateMatrix.postRotate(sweepAngle, centerX, centerY);
			canvas.concat(rotateMatrix);
			canvas.drawArc(arcRect, 0, 360, true, gradientPaint);
		}
	}

	private void initPaints(Context context, AttributeSet attrs) {

		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					ResourceIds.attrIds);
			mainColor = array.getColor(0, ResourceUtils.getThemeAttrData(context, R.attr.color_default_main));
		} else {
			mainColor = ResourceUtils.getThemeAttrData(context, R.attr.color_default_main);
		}
		arcPaint = new Paint();
		arcPaint.setStrokeWidth(1);
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Style.STROKE);
		arcPaint.setColor(mainColor);

		gradientPaint = new Paint();
		gradientPaint.setStrokeWidth(5);

		ringPaint = new Paint();
		ringPaint.setStrokeWidth(3);
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Style.STROKE);
		ringPaint.setColor(mainColor);

		tickPaint = new Paint();
		tickPaint.setStrokeWidth(2);
		tickPaint.setAntiAlias(true);
		tickPaint.setStyle(Style.STROKE);
		tickPaint.setColor(mainColor);

		fillPaint = new Paint();
		fillPaint.setStrokeWidth(3);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL_AND_STROKE);
		fillPaint.setColor(mainColor);

		basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		basePaint.setStrokeWidth(1);
		basePaint.setStyle(Style.STROKE);
		basePaint.setAntiAlias(true);
		basePaint.setColor(mainColor);

		Paint numPaint = new Paint();
		Path path = new Path();

	}

	private synchronized void setRunning(boolean run) {
		running = run;
	}

	public void start() {
		setRunning(true);
		// Removing pending ticks first keeps repeated start calls from running several tick chains
		// at once, which would speed up the rotation.
		handler.removeMessages(2);
		handler.sendEmptyMessage(2);
	}

	public void stop() {
		setRunning(false);
		handler.removeMessages(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			drawSweep(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width;
		int height;
        // An AT_MOST spec gets 80 dp per side, e.g. 160 px at a density of 2; other modes take the
        // offered size.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, this.getContext().getResources().getDisplayMetrics());
        } else {
            width = widthSize;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, this.getContext().getResources().getDisplayMetrics());
        } else {
            height = heightSize;
        }
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = getWidth();
		float viewHeight = getHeight();
		//最大矩形 Arc
		{
			// The rectangle uses the width for both axes, inset 10% on each side, so a 200 px wide
			// view gets a square from 20 to 180 whatever its height.
			arcRect = new RectF(
					(float) (viewWidth * 0.1),
					(float) (viewWidth * 0.1),
					(float) (viewWidth * 0.9),
					(float) (viewWidth * 0.9));
		}



	}

	private static class ScanHandler extends TargetHandler<PwScanView> {
		ScanHandler(PwScanView rt) {
			super(rt);
		}

		@Override
		public void handleTargetMessage(PwScanView context, Message msg) {
			super.handleTargetMessage(context, msg);
			// Every message steps the angle, whatever its what value; 3 degrees every 50 ms is 60
			// degrees a second, turning counterclockwise through a full turn in about 6 seconds.
			if (context.sweepAngle < 1)
				context.sweepAngle = 360;
			else
				context.sweepAngle -= 3;
			context.invalidate();

			if (context.running) {
				context.handler.sendEmptyMessageDelayed(2, 50);
			}
		}

	}
}
