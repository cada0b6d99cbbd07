/*
 * Draws a strength meter: one label character at each end and three bars between them in the top
 * half of the view, lighting one, two or three bars for LOW, MIDDLE and HIGH. The constructors
 * build the paints once. onDraw derives all geometry from the measured size and the label bounds
 * on every pass. setLevle is the only way to change what is shown.
 */
package com.pelrelio.widget.checkBox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.pelrelio.R;
import com.nordaren.utils.ScreenUtil;

/**
 * 密码强度 check 控件
 */

public class PwStrengthCheckBox extends View {
    public enum StrengthLevel {
        LOW, MIDDLE, HIGH
    }

    /**
     * Shared by all three bars; onDraw sets its color before each bar whose color differs from the
     * one drawn before it.
     */
    private Paint fillPaint;
    private TextPaint textPaint;

    private Context context;

    /**
     * Package-private and read directly by onDraw; it must not be null, because the switch on it
     * would throw NullPointerException.
     */
    StrengthLevel level = StrengthLevel.LOW;

    private int inactiveColor = Color.parseColor("#65FFA03A");
    private int lowColor = Color.parseColor("#B5FFA03A");
    private int mediumColor = Color.parseColor("#D5FFA03A");
    private int highColor = Color.parseColor("#FFFFA03A");
    /**
     * Both values are raw pixels, not dp: the space between adjacent bars, and the space between
     * each label and its nearest bar.
     */
    private int segmentGap = 10;
    private int horizontalPadding = 20;


    public PwStrengthCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public PwStrengthCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * The inactive color set here is always overwritten in onDraw before any bar is drawn.
     */
    private void initPaints(Context context) {
        this.context = context;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(inactiveColor);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtil.dp2px(context, 12.0F));
        textPaint.setColor(getResources().getColor(R.color.color_primary_black));
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        Rect boundLow = new Rect();
        Rect boundHigh = new Rect();
        textPaint.getTextBounds("低", 0, 1, boundLow);
        textPaint.getTextBounds("高", 0, 1, boundHigh);

        // drawText takes y as the baseline, so with height 40 and a 12 px-high glyph the baseline
        // sits at 20 - 6 = 14; the right label is shifted left by its own width so it ends at the
        // right edge.
        canvas.drawText("低", 0, height / 2 - boundLow.height() / 2, textPaint);
        canvas.drawText("高", width - boundHigh.width(), height / 2 - boundHigh.height() / 2, textPaint);

        // three segments share the space between the two labels
        int segmentWidth = (width - boundLow.width() - boundHigh.width() - horizontalPadding * 2 - segmentGap * 2) / 3;

        // Worked example: width 300, labels 12 px wide, padding 20 and gap 10 give segmentWidth
        // (300 - 24 - 40 - 20) / 3 = 72. The bars then span x 32–104, 114–186 and 196–268, leaving
        // 20 px before the right label at 288, and each runs from y 0 to height / 2. Integer
        // division can leave up to 2 px unused.
        switch (level) {
            case LOW: {
                fillPaint.setColor(lowColor);
                canvas.drawRect(horizontalPadding + boundLow.width(),
                        0,
                        horizontalPadding + boundLow.width() + segmentWidth,
                        height / 2,
                        fillPaint);

                // One setColor covers both remaining bars, since the third draw reuses
                // inactiveColor.
                fillPaint.setColor(inactiveColor);
                canvas.drawRect(horizontalPadding + boundLow.width() + segmentWidth + segmentGap,
                        0,
                        horizontalPadding + boundLow.width() + segmentWidth + segmentGap + segmentWidth,
                        height / 2,
                        fillPaint);

                canvas.drawRect(horizontalPadding + boundLow.width() + 2 * segmentWidth + segmentGap * 2,
                        0,
                        horizontalPadding + boundLow.width() + 2 * segmentWidth + segmentGap * 2 + segmentWidth,
                        height / 2,
                        fillPaint);
            }
            break;
            // The first two bars take lowColor and mediumColor and the third stays inactive.
            case MIDDLE: {
                fillPaint.setColor(lowColor);
                canvas.drawRect(horizontalPadding + boundLow.width(),
                        0,
                        horizontalPadding + boundLow.width() + segmentWidth,
                        height / 2,
                        fillPaint);

                fillPaint.setColor(mediumColor);
                canvas.drawRect(horizontalPadding + boundLow.width() + segmentWidth + segmentGap,
                        0,
                        horizontalPadding + boundLow.width() + segmentWidth + segmentGap + segmentWidth,
                        height / 2,
                        fillPaint);

                fillPaint.setColor(inactiveColor);
                canvas.drawRect(horizontalPadding + boundLow.width() + 2 * segmentWidth + segmentGap * 2,
                        0,
                        horizontalPadding + boundLow.width() + 2 * segmentWidth + segmentGap * 2 + segmentWidth,
                        height / 2,
                        fillPaint);
            }
            break;
            // Every bar is lit, each in its own color, from lowColor up to highColor.
            case HIGH: {
                fillPaint.setColor(lowColor);
                canvas.drawRect(horizontalPadding + boundLow.width(),
                        0,
                        horizontalPadding + boundLow.width() + segmentWidth,
                        height / 2,
                        fillPaint);

                fillPaint.setColor(mediumColor);
                canvas.drawRect(horizontalPadding + boundLow.width() + segmentWidth + segmentGap,
                        0,
                        horizontalPadding + boundLow.width() + segmentWidth + segmentGap + segmentWidth,
                        height / 2,
                        fillPaint);

                fillPaint.setColor(highColor);
                canvas.drawRect(horizontalPadding + boundLow.width() + 2 * segmentWidth + segmentGap * 2,
                        0,
                        horizontalPadding + boundLow.width() + 2 * segmentWidth + segmentGap * 2 + segmentWidth,
                        height / 2,
                        fillPaint);
            }
            break;
        }
    }

    /**
     * Uses invalidate, so call it on the UI thread; the new level appears on the next draw.
     */
    public void setLevle(StrengthLevel level) {
        this.level = level;
        invalidate();
    }
}
