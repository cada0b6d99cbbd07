/*
 * A Button that, after its normal drawing, paints a gray-filled, red-outlined rounded square in
 * its top-left corner and centers a white label on it. The square's side is the smaller of the
 * measured width and height. The label starts as the done string resource and changes through
 * setText(String) and setTextSize, both of which invalidate the view. Every constructor calls
 * initTextPaint, so textPaint and text are set before onDraw runs.
 */
package com.pelrelio.widget.img;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

import com.pelrelio.R;
import com.nordaren.utils.ScreenUtil;

public class AreaSetButton extends Button {
    private final String androidNamespace = "http://schemas.android.com/apk/res/android";
    private Context context;
    private String text;
    private TextPaint textPaint;

    public AreaSetButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initTextPaint(context);
    }

    private void initTextPaint(Context context) {
        this.textPaint = new TextPaint();
        this.text = this.getResources().getString(R.string.done);
        this.textPaint.setStyle(Paint.Style.STROKE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setAntiAlias(true);
        // The 15 is passed through ScreenUtil.toPx, the same conversion that setTextSize uses.
        this.textPaint.setTextSize(ScreenUtil.toPx(context, 15.0f));
    }

    public AreaSetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextPaint(context);
    }

    public AreaSetButton(Context context) {
        super(context);
        this.context = context;
        initTextPaint(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        Paint.FontMetrics fm = this.textPaint.getFontMetrics();
        // The branch picks the smaller side: an 80 by 120 view takes the first branch and draws an
        // 80 by 80 square at the origin.
        if(width<=height) {
            RectF rectF = new RectF(0, 0, width, width);
            // In this branch the fill's corner radius comes from the height while the square's
            // side comes from the width, so for 80 by 120 the fill uses radius 60 on an 80-pixel
            // square.
            canvas.drawRoundRect(rectF, height / 2f, height / 2f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            canvas.drawRoundRect(rectF, width / 2f, width / 2f, paint);
            // The baseline is set so that the middle of the font's top-to-bottom box sits at the
            // square's center: with top -20 and bottom 5, y = 12.5 - 5 + 40 = 47.5 for width 80.
            float y = ((fm.bottom-fm.top)/2) - fm.bottom + width/2f;
            canvas.drawText(text, width / 2f, y, this.textPaint);
        }else{
            RectF rectF = new RectF(0, 0, height, height);
            canvas.drawRoundRect(rectF, height / 2f, height / 2f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            canvas.drawRoundRect(rectF, height / 2f, height / 2f, paint);
            // With CENTER text alignment, x at half the square's side centers the label
            // horizontally.
            float x = height / 2f;
            float y = ((fm.bottom-fm.top)/2) - fm.bottom + height/2f;
            canvas.drawText(text, x, y, this.textPaint);
        }
    }

    /**
     * 设置text内容</br>
     * @param text_ text内容
     */
    public void setText(String text_) {
        // This String overload changes only the string drawn in onDraw, not the Button's own text.
        this.text = text_;
        invalidate();
    }

    /**
     * 设置字体大小</br>
     * @param textSize_ 字体大小
     */
    public void setTextSize(final int textSize_){
        // The new size is converted with ScreenUtil.toPx, as in initTextPaint.
        this.textPaint.setTextSize(ScreenUtil.toPx(this.context, textSize_));
        invalidate();
    }
}
