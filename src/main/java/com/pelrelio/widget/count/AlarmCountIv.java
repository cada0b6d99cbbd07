/*
 * Draws a text count on a red pill-shaped background. The two-argument constructor reads the text,
 * size and color from android: attributes; the other constructors use defaults. onMeasure fits a
 * wrap-content side to the text and never makes the view narrower than it is tall. setText
 * triggers both a new measure and a redraw.
 */
package com.pelrelio.widget.count;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.nordaren.utils.ScreenUtil;

/**
 * 提示计数器
 */
public class AlarmCountIv extends View {
    /**
     * The standard Android namespace, so plain android:text, android:textSize and
     * android:textColor are read.
     */
    private final String androidNamespace = "http://schemas.android.com/apk/res/android";

    private Paint backgroundPaint = new Paint();
    private String text = "";
    private TextPaint textPaint;
    private float textSize;
    private int textColor;

    public AlarmCountIv(Context context) {
        super(context);
        initDefaultTextPaint(context);
    }

    public AlarmCountIv(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Missing attributes fall back to empty text, a 12 dp size and white.
        text = attrs.getAttributeValue(androidNamespace, "text") == null ? "" : attrs.getAttributeValue(androidNamespace, "text");
        textSize = attrs.getAttributeIntValue(androidNamespace, "textSize", ScreenUtil.dp2px(context, 12.0F));
        textColor = attrs.getAttributeIntValue(androidNamespace, "textColor", Color.WHITE);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * This constructor and the one-argument constructor use the default text size and color.
     */
    public AlarmCountIv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultTextPaint(context);
    }

    private void initDefaultTextPaint(Context context) {
        textSize = ScreenUtil.dp2px(context, 12.0F);
        textColor = Color.WHITE;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST) {
            // AT_MOST comes from wrap-content: the width becomes the text width plus 10 px and the
            // height the font's top-to-bottom span, while EXACTLY and UNSPECIFIED keep the spec
            // size.
            widthSize = (int) textPaint.measureText(text) + 10;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            heightSize = (int) (fontMetrics.bottom - fontMetrics.top);
        }

        // For example, text 7 px wide with a 19 px font span gives a width of 17, raised to 19 for
        // a circle; text 25 px wide gives 35 x 19, a pill.
        setMeasuredDimension((widthSize < heightSize ? heightSize : widthSize), heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        canvas.save();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.RED);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // A corner radius of half the height rounds the short sides fully.
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, backgroundPaint);
        canvas.restore();

        canvas.save();
        // With a wrap-content height of bottom - top, the baseline height - bottom equals -top, so
        // the text's top meets y 0; CENTER alignment centers it on width / 2.
        canvas.drawText(text, width / 2f, height - fontMetrics.bottom, textPaint);
        canvas.restore();
    }

    public void setText(String text){
        this.text = text;
        // The width depends on the text, so a layout is requested along with the redraw;
        // postInvalidate also works off the UI thread.
        this.requestLayout();
        this.postInvalidate();
    }
}
