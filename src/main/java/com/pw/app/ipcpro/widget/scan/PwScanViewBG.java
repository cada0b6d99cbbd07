/*
 * Draws the static backdrop for a radar scan: four concentric rings and eight dashed spokes 45
 * degrees apart, all in one main color. onSizeChanged derives the ring radii from the view width.
 * onDraw then draws the rings first and the spokes after them, rotating the canvas between spokes.
 */
package com.pw.app.ipcpro.widget.scan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.resources.ResourceIds;
import app.resources2.ResourceUtils;

import com.melmero.R;

public class PwScanViewBG extends View {
	private Paint outerPaint, innerPaint, dashPaint,middlePaint;
	private int mainColor;
	private Path tickPath;
	private float viewWidth,viewHeight;
	private float centerRadius;
	private float innerRadius;
	private float outerRadius;
	private float midRadius;



	public PwScanViewBG(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context, attrs);
	}

	/**
	 * All rings share the view centre; for a 200 px wide view the radii are 80, 60, 40 and 20 px.
	 * The outermost uses the 3 px stroke, the next two the 1 px stroke and the smallest the 2 px
	 * stroke.
	 */
	private void drawCircles(Canvas canvas) {
		//最外层环
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, outerRadius, middlePaint);
		//中间层环
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, midRadius, outerPaint);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, innerRadius, outerPaint);
		//最内层环
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, centerRadius, innerPaint);
	}

	private void drawTicks(Canvas canvas) {
		int numTick = 8;
		for (int i = 0; i < numTick; i++) {
			tickPath.moveTo(viewWidth / 2, viewHeight / 2);
			// The end point uses the two radii as absolute coordinates rather than as an offset
			// from the centre; in a 200 by 200 view the spoke runs from (100, 100) to (80, 20).
			tickPath.lineTo(outerRadius,centerRadius);

			// Dashes are 0.5% of the width followed by gaps of 2%, e.g. 1 px on and 4 px off at
			// 200 px wide.
			float[] linearGradienPattern = {
					(float) (viewWidth * 0.005), (float) (viewWidth * 0.02),
					(float) (viewWidth * 0.005), (float) (viewWidth * 0.02) };
			DashPathEffect dashPathEffect = new DashPathEffect(
					linearGradienPattern, 0);
			dashPaint.setPathEffect(dashPathEffect);
			canvas.drawPath(tickPath, dashPaint);
			// Eight turns of 45 degrees add up to 360, leaving the canvas back in its starting
			// orientation after the loop.
			canvas.rotate(45, viewWidth / 2, viewHeight / 2);
		}
	}

	private void initPaints(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.styleIds);
			// The color comes from index 0 of the styled attributes and falls back to the theme's
			// main color, which is also used when no attributes are given.
			mainColor = array.getColor(0, ResourceUtils.getThemeAttrData(getContext(), R.attr.color_default_main));
		} else {
			mainColor = ResourceUtils.getThemeAttrData(getContext(), R.attr.color_default_main);
		}

		outerPaint = new Paint();
		outerPaint.setStrokeWidth(1);
		outerPaint.setAntiAlias(true);
		outerPaint.setStyle(Style.STROKE);
		outerPaint.setColor(mainColor);

		middlePaint = new Paint();
		middlePaint.setStrokeWidth(3);
		middlePaint.setAntiAlias(true);
		middlePaint.setStyle(Style.STROKE);
		middlePaint.setColor(mainColor);

		innerPaint = new Paint();
		innerPaint.setStrokeWidth(2);
		innerPaint.setAntiAlias(true);
		innerPaint.setStyle(Style.STROKE);
		innerPaint.setColor(mainColor);

		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setStrokeWidth(1);
		dashPaint.setStyle(Style.STROKE);
		dashPaint.setAntiAlias(true);
		dashPaint.setColor(mainColor);

		Paint numPaint = new Paint();
		tickPath = new Path();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCircles(canvas);
		drawTicks(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = getWidth();
		viewHeight = getHeight();
		//最大矩形
		RectF outer = new RectF(
				(float) (viewWidth * 0.1),
				(float) (viewWidth * 0.1),
				(float) (viewWidth * 0.9),
				(float) (viewWidth * 0.9));

		// Radii scale with the width alone; the height affects only the centre.
		outerRadius = (float) ((viewWidth) * 0.4);
		midRadius = (float) ((viewWidth) * 0.3);
		innerRadius = (float) ((viewWidth) * 0.2);
		centerRadius = (float) ((viewWidth) * 0.1);


	}
}
