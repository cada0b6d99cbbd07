/*
 * Draws a vertical wheel of text items in which the selected entry stays centred, while neighbours
 * above and below shrink and fade with distance. The item list is rotated in place so the selected
 * entry sits at index size/2. A drag only changes moveLen, the vertical offset of all rows, and
 * rotates the list by one each time moveLen passes half a row. On release, a Timer task fires
 * every 10ms and posts to the Handler, which steps moveLen 2px toward zero and notifies the
 * listener once the wheel settles. Text sizes and row spacing come from the view height, so
 * nothing is drawn before onMeasure.
 */
package com.pelrelio.widget.myScrollView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerScrollView extends View {

    // text start
    private int viewWidth;
    private int viewHeight;
    /**
     * Vertical offset in px of every row from its rest position; positive moves rows down.
     * onTouchMove keeps it within half a row spacing.
     */
    private float moveLen = 0;
    private float maxTextSize = 40;
    private float minTextSize = 20;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private Timer timer;
    private Paint textPaint;

    /**
     * This value has no alpha byte; drawing sets the alpha explicitly before each text draw.
     */
    private int textColor = 0x333333;

    public interface OnPickerSelectListener {
        void onSelect(PickerItem selected);
    }
    private OnPickerSelectListener listener;
    private int selectedIndex;
    private List<PickerItem> items;

    /**
     * The given list itself is kept and later rotated in place. Its middle element (index size/2)
     * starts selected, e.g. index 2 of 5 items.
     */
    public void setData(List<PickerItem> items) {
        this.items = items;
        this.selectedIndex = this.items.size() / 2;
        invalidate();
    }

    private void notifySelected() {
        if (listener != null)
            listener.onSelect(items.get(selectedIndex));
    }

    public void setOnSelectListener(OnPickerSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Rotates the list until the chosen item sits at size/2, moving selectedIndex along with it.
     * Example: with 5 items, index 4 gives a = 2-4 = -2, so two first-to-end moves bring the item
     * to index 2 while selectedIndex goes 4, 3, 2.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        int a = this.items.size() / 2 - selectedIndex;
        int i;
        if (a < 0) {
            for (i = 0; i < -a; i++) {
                moveFirstToEnd();
                selectedIndex--;
            }
        } else if (a > 0) {
            for (i = 0; i < a; i++) {
                moveLastToFront();
                selectedIndex++;
            }
        }
        invalidate();
    }

    /**
     * Selects the first index whose item equals the argument; with no match nothing changes.
     */
    public void setSelected(String text) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(text)) {
                setSelected(i);
                break;
            }
        }
    }

    private void moveFirstToEnd() {
        PickerItem first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    private void moveLastToFront() {
        PickerItem last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    private ScrollTask scrollTask;
    /**
     * Handles messages on the looper it was bound to, so moveLen and invalidate are not touched on
     * the Timer thread. Each message moves moveLen 2px toward zero, e.g. 7, 5, 3, 1, then 0. The
     * first message that sees |moveLen| < 2 stops the task and notifies the listener, once.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(moveLen) < 2.0f) {
                moveLen = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else
                moveLen = moveLen - moveLen / Math.abs(moveLen) * 2;
            invalidate();
        }
    };
    // text end

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * onDraw skips drawing until the first measure has set the text sizes.
     */
    private boolean measured = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // 按照View的高度计算字体大小
        maxTextSize = viewHeight / 4.0f;
        minTextSize = maxTextSize / 2f;

        measured = true;
        invalidate();
    }

    private void initView() {
        timer = new Timer();
        items = new ArrayList<PickerItem>();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // timer is null only after onDetachedFromWindow, so a re-attach recreates it and resumes
        // settling. onTouchUp ignores its event argument, so passing null is accepted.
        if (timer == null) {
            timer = new Timer();
            // Resume settling an offset left when the view was detached.
            onTouchUp(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the Timer ends its thread. Both fields are nulled so that a later attach
        // knows to recreate them.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measured || items.isEmpty())
            return;

        drawItems(canvas);

    }


    private void drawItems(Canvas canvas) {

        // 中间的条目
        float scale = computeScale(viewHeight / 4.0f, moveLen);
        textPaint.setTextSize((maxTextSize - minTextSize) * scale + minTextSize);
        textPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);// 中心点的值
        float y = (float) (viewHeight / 2.0 + moveLen);
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // Shifts the baseline by the middle of the font's top-to-bottom span, so the glyphs are
        // centred on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText((items.get(selectedIndex)).getText(), x, baseline, textPaint);
        // 上面
        int index = 1;
        // Rows are drawn for every index above down to 0 and below up to size-1, including rows
        // that fall off screen.
        while ((selectedIndex - index) >= 0) {
            drawItem(canvas, index, -1);
            index++;
        }

        // 下面
        index = 1;
        while ((selectedIndex + index) < items.size()) {
            drawItem(canvas, index, 1);
            index++;
        }
    }

    private void drawItem(Canvas canvas, int indexOffset, int pos) {
        // 条目间距
        float itemHeight = minTextSize * 2.8f * indexOffset;

        // 滚动时的偏移
        itemHeight = itemHeight + moveLen * pos;

        float scale = computeScale(viewHeight / 4.0f, itemHeight);
        textPaint.setTextSize((maxTextSize - minTextSize) * scale + minTextSize);
        textPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + pos * itemHeight);
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText((items.get(selectedIndex + pos * indexOffset)).getText(), (float) (viewWidth / 2.0), baseline, textPaint);
    }

    private float computeScale(float total, float current) {
        float scale = (float) (1 - Math.pow((current / total), 2));
        if (scale < 0) {
            scale = 0;
        }
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The handler always returns true, so the view receives the whole gesture.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(ev);
                break;
        }
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        // A touch stops any settling, and the drag continues from the current moveLen.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private float lastTouchY;

    private void onTouchMove(MotionEvent event) {
        moveLen += (event.getY() - lastTouchY);
        // Past half a row, the list rotates one step so the item that moved nearer the middle
        // becomes selected, and moveLen is pulled back a full row so the rows do not jump. Example
        // with 140px rows: moveLen 75 > 70 moves the last item to the front and leaves -65.
        if (moveLen > minTextSize * 2.8f / 2.0f) {
            moveLastToFront();
            moveLen = moveLen - minTextSize * 2.8f;
        } else if (moveLen < -minTextSize * 2.8f / 2.0f) {
            moveFirstToEnd();
            moveLen = moveLen + minTextSize * 2.8f;
        }

        lastTouchY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        // A release with no offset returns without notifying the listener.
        if (Math.abs(moveLen) < 0.0001) {
            moveLen = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Runs at once and then every 10ms until the Handler cancels it.
        scrollTask = new ScrollTask(handler);
        timer.schedule(scrollTask, 0, 10);
    }

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
