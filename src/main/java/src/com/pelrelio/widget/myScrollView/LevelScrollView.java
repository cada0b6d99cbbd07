/*
 * Draws a horizontal level picker: a line at seven tenths of the view's height carrying
 * levelCount+1 dots labelled minLevel+i, with a slider drawable centred on the dot at
 * currentLevel. onMeasure derives the dot diameter, gap width and slider bounds from the view
 * width and the slider's intrinsic width. onDraw and the touch handlers reuse those fields and the
 * same centre formula, sliderHalfWidth + i*(levelSpacing+dotSize). A press on another dot selects
 * it at once. A press on the slider starts a drag, in which onDragMove moves the slider with the
 * finger and onDragRelease snaps it to a dot. Both selection paths report the 0-based index
 * through the listener.
 */
package com.pelrelio.widget.myScrollView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrelio.R;
import com.nordaren.utils.ScreenUtil;

public class LevelScrollView extends View {

    /**
     * 分段拖动
     */
    private Drawable slider;
    /**
     * Kept for resource lookups and the dp-to-px conversions made while measuring and drawing.
     */
    private Context context;
    private Paint linePaint; // 线画笔
    private TextPaint normalTextPaint;
    private TextPaint selectedTextPaint;
    private TextPaint hintTextPaint;
    /**
     * Finger x at the last accepted move; onDragMove takes each step's delta from it.
     */
    float lastTouchX;
    /**
     * Slider centre x during a drag: set to the current dot's centre on ACTION_DOWN, then shifted
     * by each move delta.
     */
    float scrollOffset;
    /**
     * Slider drawable bounds in px; centred on a dot except while a drag is in progress.
     */
    private float sliderLeft, sliderRight;
    // 默认显示Level个数为5
    private int measuredHeight, measuredWidth, levelCount = 5;
    private int sliderHalfWidth,levelSpacing,dotSize;

    /******************
     * 外部获取至更多数据
     *****************/
    private OnLevelSelectListener listener;

    /******************
     * 公共数据
     *****************/
    private int normalTextSize = 15 ;
    private int selectedTextSize = 18;
    /**
     * 0-based index of the selected dot, from 0 to levelCount; drawing, hit testing and dragging
     * all derive positions from it.
     */
    private int currentLevel = 0;
    private int minLevel = 0;

    /**
     * Either listener interface is accepted, since OnSelectListener extends OnLevelSelectListener.
     */
    public void setOnSelectListener(OnLevelSelectListener listener) {
        this.listener = listener;
    }

    public LevelScrollView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public LevelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public LevelScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    private void initPaints() {

        hintTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        hintTextPaint.setColor(context.getResources().getColor(R.color.color_primary_grey));
        hintTextPaint.setTextSize(ScreenUtil.dip2px(context, 12));

        normalTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalTextPaint.setColor(Color.BLACK);
        normalTextPaint.setTextSize(ScreenUtil.dip2px(context, normalTextSize));

        selectedTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        selectedTextPaint.setColor(Color.BLACK);
        selectedTextPaint.setTextSize(ScreenUtil.dip2px(context, selectedTextSize));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(context.getResources().getColor(R.color.color_primary_levelscrollview));

        slider = context.getResources().getDrawable(R.drawable.move_slider_qq);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取View的整体大小
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        sliderHalfWidth = slider.getIntrinsicWidth() / 2;

        // Example with a 40px slider and 5dp = 10px: sliderHalfWidth is 20 and the dot diameter is
        // (20-10)*2 = 20.
        dotSize = (sliderHalfWidth - ScreenUtil.dip2px(context,5))*2;// 点的直径
        // Splits the width, less a 5dp margin on each side and all levelCount+1 dot diameters,
        // into levelCount gaps. With width 500 and 5 levels this is (500-20-120)/5 = 72, so dot
        // centres fall at 20, 112, ..., 480, and the last one sits at width - sliderHalfWidth,
        // where the line ends.
        levelSpacing = (measuredWidth - ScreenUtil.dip2px(context,5)*2 - dotSize * (levelCount+1))/levelCount;

        // The left edge is the dot centre minus sliderHalfWidth, so the drawable sits centred on
        // the current dot. Recomputing it here keeps it placed after a size or level change.
        sliderLeft = levelSpacing * currentLevel + dotSize * currentLevel;
        sliderRight = levelSpacing * currentLevel + dotSize * currentLevel
                + sliderHalfWidth * 2;

    }

    /**
     * Sets the number of gaps, not a level. Spacing and slider bounds are recomputed in
     * onMeasure, which the layout request brings about.
     */
    public void setLevel(int level) {
        levelCount = level;
        requestLayout();
        invalidate();
    }

    /**
     * The slider bounds follow in onMeasure, which the layout request brings about; the touch
     * handlers set them too.
     */
    public void setCurrentLevel (int level) {
        currentLevel = level;
        requestLayout();
        invalidate();
    }

    // 绘制图形
    @Override
    protected void onDraw(Canvas canvas) {
        // Line thickness is a third of the dot diameter. The line runs from the first dot centre
        // to width - sliderHalfWidth, which is the last dot centre when the gap division leaves no
        // remainder.
        linePaint.setStrokeWidth(dotSize / 3);
        canvas.drawLine(sliderHalfWidth, measuredHeight * 7 / 10, measuredWidth
                - sliderHalfWidth, measuredHeight * 7 / 10, linePaint); // 绘制主线

        // levelCount gaps give levelCount+1 dots. Labels sit 5dp left of the dot centre and
        // sliderHalfWidth+7dp above the line, and the current one uses the larger selected paint.
        for(int i=0;i<levelCount+1;i++) {
            if(i==currentLevel) {
                canvas.drawText(""+(minLevel+i), sliderHalfWidth + levelSpacing * i
                                + dotSize * i - ScreenUtil.dip2px(context,5),
                        measuredHeight*7/10 - sliderHalfWidth- ScreenUtil.dip2px(context,7),
                        selectedTextPaint);//绘制文字
            }else {
                canvas.drawText(""+(minLevel+i), sliderHalfWidth + levelSpacing * i
                                + dotSize * i - ScreenUtil.dip2px(context,5),
                        measuredHeight*7/10 - sliderHalfWidth- ScreenUtil.dip2px(context,7),
                        normalTextPaint);//绘制文字
            }
            canvas.drawCircle(sliderHalfWidth + levelSpacing * i + dotSize * i, measuredHeight * 7 / 10,
                    dotSize/2,linePaint);//绘制点


        }

        // The slider is drawn after the dots, so it covers the current one.
        drawSlider(canvas);

        super.onDraw(canvas);
    }


    private void drawSlider(Canvas canvas) {
        canvas.save();
        // Vertically the bounds form a band of 2*sliderHalfWidth around the line; this uses
        // getHeight rather than the cached measuredHeight.
        slider.setBounds((int) sliderLeft, getHeight() * 7 / 10 - sliderHalfWidth,
                (int) sliderRight, getHeight() * 7 / 10 + sliderHalfWidth); // 设置绘制的区域
        slider.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps a gesture's move and up events coming. Only a down that does not
        // start a drag returns false, and this view then gets no further events for that gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final float x = event.getX(), y = event.getY();
                lastTouchX = x;
                // 判断是否点击在拖动按钮上
                if (!selectLevelAt(x, y)) {
                    return false;
                }
                // The drag starts from the current dot centre, not from the finger, so the slider
                // does not jump on the first move.
                scrollOffset = sliderHalfWidth + levelSpacing * currentLevel
                        + dotSize * currentLevel;
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断触点是否还在显示布局之内
                if (!isOutOfRange(event)) {
                    onDragMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like a release, so the slider ends snapped to a dot and the
                // listener is notified.
                onDragRelease(event);
                break;
        }
        return true;
    }

    /**
     * 检测是否按中滑块，按中其他点时直接选中该点
     */
    private boolean selectLevelAt(float x, float y) {
        // Each other dot has a square hit area of side dotSize around its centre. A hit there
        // moves the slider, notifies the listener and returns false. Otherwise true means the
        // press is within sliderHalfWidth of the current dot's centre horizontally, and between 0
        // and twice the line's y vertically.
        int touchHeight = getHeight() * 7 / 10;
        int downX = sliderHalfWidth + levelSpacing * currentLevel
                + dotSize * currentLevel;
        for (int i = 0; i < levelCount + 1; i++) {
            int currentX = sliderHalfWidth + levelSpacing * i
                    + dotSize * i;
            // 当前选中的不处理
            if (i != currentLevel)
                if(x > currentX - dotSize/2 && x < currentX + dotSize/2 &&
                        y > touchHeight - dotSize/2 && y < touchHeight + dotSize/2) {
                    // Example: with centres 20, 112, ... and dotSize 20, a press at x=115 on the
                    // line's y selects level 1, because 102 < 115 < 122.
                    currentLevel = i;
                    sliderLeft = levelSpacing * currentLevel + dotSize * currentLevel;
                    sliderRight = levelSpacing * currentLevel + dotSize * currentLevel
                            + sliderHalfWidth * 2;
                    invalidate();
                    if (listener != null) {
                        listener.onSelect(currentLevel);
                    }
                    // false makes onTouchEvent return false for this down, so the rest of the
                    // gesture never reaches the drag code.
                    return false;
                }

        }
        // 开始判断是否点中当前选中的
        return x > downX - sliderHalfWidth && x < downX + sliderHalfWidth &&
                y > touchHeight - touchHeight && y < touchHeight+touchHeight;
    }



    /**
     * 检测是否滑块的位置已经到头
     *
     */
    private boolean isOutOfRange(MotionEvent event) {
        // Out of range means at or left of the first dot centre, or right of the last one at width
        // - sliderHalfWidth.
        return event.getX() <= sliderHalfWidth ||
                event.getX() > measuredWidth - sliderHalfWidth;
    }

    private void onDragMove(MotionEvent event) {
        float currentX = event.getX();
        float offsetX = currentX - lastTouchX;
        scrollOffset += offsetX;
        // The slider follows the finger without snapping until release.
        sliderLeft = scrollOffset - sliderHalfWidth;
        sliderRight = scrollOffset + sliderHalfWidth;

        invalidate();

        // currentLevel advances once the finger, not the slider, comes within sliderHalfWidth of
        // the next dot's centre. The > 0 test leaves the level unchanged when the finger is
        // exactly on that centre. Example with centres 20 and 112 and a half width of 20: moving
        // right from level 0, x=95 advances to level 1, while x=90 does not.
        if (offsetX > 0) {// 向右方向移动

            if (Math.abs(currentX - (sliderHalfWidth + levelSpacing
                    * (currentLevel + 1) + dotSize * (currentLevel + 1))) > 0) {
                if (Math
                        .abs(currentX
                                - (sliderHalfWidth
                                + levelSpacing * (currentLevel + 1)
                                + dotSize
                                * (currentLevel + 1))) < sliderHalfWidth) {
                    currentLevel++;
                }
            }
        }
        // Same rule to the left, measured against the previous dot's centre.
        if (offsetX < 0) {// 向左方向移动

            if (Math.abs(currentX - (sliderHalfWidth + levelSpacing
                    * (currentLevel - 1) + dotSize * (currentLevel - 1))) > 0) {
                if (Math
                        .abs(currentX
                                - (sliderHalfWidth
                                + levelSpacing * (currentLevel - 1)
                                + dotSize
                                * (currentLevel - 1))) < sliderHalfWidth) {
                    currentLevel--;
                }
            }
        }
        // Updated only here, so each delta is measured from the last accepted move.
        lastTouchX = currentX;
    }

    /**
     * 拖动释放之后
     *
     */
    private void onDragRelease(MotionEvent event) {
        float currentX = event.getX();
        // Offset of the finger from the centre of the level that onDragMove may already have
        // changed; the slider is first snapped to that level.
        float offsetX = currentX - (sliderHalfWidth + levelSpacing * currentLevel
                + dotSize * currentLevel);
        sliderLeft = levelSpacing * currentLevel + dotSize * currentLevel;
        sliderRight = levelSpacing * currentLevel + dotSize * currentLevel
                + sliderHalfWidth * 2;
        if (offsetX > 0) {
            // Right of the centre, the finger must pass half a gap plus sliderHalfWidth to advance
            // one more level: with a gap of 72 and a half width of 20 that is 56px. Left of the
            // centre, half a gap (36px) is enough. A finger outside the dot span snaps without
            // changing the level.
            if (Math.abs(offsetX) >= levelSpacing / 2 + sliderHalfWidth) {// 根据移动的位移来判断当前的位置
                if (!isOutOfRange(event))
                    currentLevel++;
                sliderLeft = levelSpacing * currentLevel + dotSize * currentLevel;
                sliderRight = levelSpacing * currentLevel + dotSize * currentLevel
                        + sliderHalfWidth * 2;
            } else {
                sliderLeft = levelSpacing * currentLevel + dotSize * currentLevel;
                sliderRight = levelSpacing * currentLevel + dotSize * currentLevel
                        + sliderHalfWidth * 2;
            }
        } else {
            if (Math.abs(offsetX) >= levelSpacing / 2) {// 根据移动的位移来判断当前的位置
                if (!isOutOfRange(event))
                    currentLevel--;
                sliderLeft = levelSpacing * currentLevel + dotSize * currentLevel;
                sliderRight = levelSpacing * currentLevel + dotSize * currentLevel
                        + sliderHalfWidth * 2;
            } else {
                sliderLeft = levelSpacing * currentLevel + dotSize * currentLevel;
                sliderRight = levelSpacing * currentLevel + dotSize * currentLevel
                        + sliderHalfWidth * 2;
            }
        }
        invalidate();
        // The listener is called on every release, even when the level did not change. It gets the
        // 0-based index, not the minLevel+index label.
        if (listener != null) {
            listener.onSelect(currentLevel);
        }
    }


    public int getMinLevel() {
        return minLevel;
    }

    /**
     * minLevel only offsets the drawn labels; nothing here redraws, so a change shows at the next
     * draw.
     */
    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    /**
     * 选中监听器; implement either name.
     *
     */
    public interface OnLevelSelectListener {
        /**
         * The view only ever calls onSelect, whose default forwards to onLevelSelected; an
         * implementation that overrides onSelect replaces that forwarding.
         */
        default void onSelect(int selected) {
            onLevelSelected(selected);
        }

        default void onLevelSelected(int selected) {
        }
    }

    /**
     * OnLevelSelectListener under the name some screens use.
     */
    public interface OnSelectListener extends OnLevelSelectListener {
    }
}
