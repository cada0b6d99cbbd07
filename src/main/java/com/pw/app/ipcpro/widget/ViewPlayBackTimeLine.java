/*
 * Draws a horizontal playback time ruler covering startTime to endTime, with a red cursor at the
 * centre marking the selected instant. Index entries, each a 10-second slot counted from midnight
 * of showDay, are painted as bars under tick marks whose spacing depends on the span. One-finger
 * horizontal drags shift the span, two-finger pinches resize it, and mostly vertical drags are
 * forwarded as nested scrolls to another view. A TimeLineListener hears every change of the centre
 * time and, on release, whether the centre is on the same day as at touch-down. Every method that
 * reads or changes the span, showDay or the index holds the view's monitor and redraws through
 * postInvalidate, which may be called off the UI thread.
 */
package com.pw.app.ipcpro.widget;

import androidx.core.view.NestedScrollingChild;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import lib.log.core.Logger;
import app.alarm.cache.AlarmCacheManager;
import app.model.ResultLog;
import app.date.CalendarUtils;
import app.date.DateFormatUtils;
import app.display.Density;
import app.resources2.ResourceUtils;

import com.pw.sdk.core.model.PwModAlarmIndex;
import com.melmero.R;

import java.util.Calendar;
import java.util.List;

public class ViewPlayBackTimeLine extends View implements NestedScrollingChild {
    DisplayMetrics displayMetrics;
    Paint textPaint;
    Paint centerPaint;
    Paint normalRangePaint;
    Paint alarmRangePaint;

    int shortTickHeight = 10;
    int longTickHeight = 20;
    int textSize = 12;

    /**
     * startTime and endTime bound the visible span, and their midpoint is the time under the
     * cursor. Both start as the current instant, so the span is zero and onDraw draws nothing
     * until setDisplayDay widens it.
     */
    Calendar startTime = Calendar.getInstance();
    Calendar endTime = Calendar.getInstance();

    /**
     * 当前查看的日期，要播放的日期。默认是今天。
     * <p>
     * 如果显示的时标覆盖了多个自然日，显示的是中心点所在的日期。
     */
    Calendar showDay = Calendar.getInstance();

    /**
     * Null until setIndexData or clearAlarmIndex runs. While it is null, onDraw skips the bars,
     * and a release in the future falls into the catch branch.
     */
    ResultLog alarmIndex;

    /**
     * Span centre captured at ACTION_DOWN, capped at 10 s before now. On release it is compared
     * with showDay's day to choose between the in-day and out-of-day callbacks.
     */
    Calendar touchDownTime;
    /**
     * Holds a raw screen x during one-finger drags but pointer 0's view-local x while two fingers
     * are down. secondTouchX is pointer 1's local x.
     */
    int lastTouchX = 0;
    int secondTouchX = 0;

    int lastTouchY = 0;
    /**
     * 0 means the direction is not yet decided for this gesture, 1 a horizontal time drag, and 2 a
     * vertical drag forwarded to directScrollView. It is reset on every ACTION_DOWN.
     */
    int scrollMode = 0;
    TimeLineListener timeLineListener;

    /**
     * May be null, and every use checks it. Mode 2 is chosen only when it is set.
     */
    private View directScrollView;

    /**
     * Per gesture the calls come in this order: onOpeDown on touch-down, then onTimeMove after
     * each move. On release, onTimeMove fires again only if the centre passed now, and then
     * onTimeChangeInDay or onTimeChangeOutDay fires after a horizontal drag.
     */
    public interface TimeLineListener {
        /**
         * Receives the span centre in ms after every move event, including vertical ones where the
         * centre did not change.
         */
        void onTimeMove(long curTime);

        /**
         * 当移动同一天时
         */
        void onTimeChangeInDay(long curTime);

        /**
         * 滑到另外一天时
         */
        void onTimeChangeOutDay(long curTime);

        /**
         * Called first thing on each ACTION_DOWN, before any touch state is recorded.
         */
        void onOpeDown();
    }

    public ViewPlayBackTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Scales the tick and text sizes in place, so it must run only once per instance.
     */
    private void initPaints(Context context) {
        displayMetrics = Density.getDisplayMetrics(context);
        // The compound assignment truncates to int, e.g. 10 dp at density 2.75 becomes 27 px.
        shortTickHeight *= displayMetrics.density;
        longTickHeight *= displayMetrics.density;
        // Uses scaledDensity so labels also follow the user's font scale.
        textSize *= displayMetrics.scaledDensity;

        textPaint = new Paint();
        textPaint.setColor(ResourceUtils.getThemeAttrData(getContext(), R.attr.color_default_content_secondary));
        textPaint.setTextSize(textSize);

        textPaint.setAntiAlias(true);

        centerPaint = new Paint();
        centerPaint.setColor(Color.RED);

        normalRangePaint = new Paint();
        normalRangePaint.setColor(Color.parseColor("#aa63b8ff"));

        alarmRangePaint = new Paint();
        alarmRangePaint.setColor(Color.parseColor("#aaff5919"));
        alarmRangePaint.setStrokeWidth(Density.toPx(getContext(), 20));
        alarmRangePaint.setAntiAlias(true);
        alarmRangePaint.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * 清空警报。
     */
    public void clearAlarmIndex() {
        // Installs a fresh ResultLog(0) rather than null, so onDraw still enters the bar-drawing
        // block.
        synchronized (this) {
            alarmIndex = new ResultLog(0);
            postInvalidate();
        }
    }

    /**
     * 设置当前显示的哪天
     */
    public void setDisplayDay(Calendar day) {
        synchronized (this) {
            // Cloning means later changes to the caller's Calendar do not move this view. The
            // start is then moved earlier by subtractHour and the end later by addHour around the
            // given instant.
            showDay = (Calendar) day.clone();
            startTime = (Calendar) day.clone();
            endTime = (Calendar) startTime.clone();

            CalendarUtils.subtractHour(startTime);
            CalendarUtils.addHour(endTime);
            postInvalidate();
        }
    }

    public Calendar getShowDay() {
        synchronized (this) {
            // Returns the live object, not a copy. A release mutates it in place, so a reference
            // held by a caller changes with the view.
            return showDay;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            if (startTime == null || endTime == null) {
                return;
            }

            long lineRange = endTime.getTimeInMillis() - startTime.getTimeInMillis();
            // A zero or inverted span would make perPixel zero or negative, so nothing is drawn.
            if (lineRange <= 0) {
                return;
            }
            int width = getWidth();
            int height = getHeight();
            // Milliseconds per pixel: a 2-hour span (7,200,000 ms) on a 1000-px view gives 7200
            // ms/px. Every x below is (time − startTime) / perPixel.
            double perPixel = lineRange / (double) width;
            int cursorX = width / 2;

            // 背景透明
            canvas.drawColor(0);

            if (alarmIndex != null && showDay != null) {
                //日期的0点0分
                Calendar indexStartCal = CalendarUtils.copyTruncatedToDay(showDay);

                Long startDay = indexStartCal.getTimeInMillis();
                // Type 0 entries cover 6 slots (60 s) and others cover 1 slot (10 s). This matches
                // the sampling stride used in setIndexData.
                int indexRange = alarmIndex.getTaskId() == 0 ? 6 : 1;
                List<Integer> indices = alarmIndex.getIndices();
                for (int i = 0; i < indices.size(); i++) {
                    int number = indices.get(i);
                    byte indexData = alarmIndex.valueAt(number);
                    // int product. A day's 8640 slots keep number × 10000 at or under 86,400,000,
                    // well within int range.
                    long timeMillis = startDay + number * 10000;
                    int rectStart = (int) ((timeMillis - startTime.getTimeInMillis()) / perPixel);
                    int rectEnd = (int) ((timeMillis + indexRange * 10000 - startTime.getTimeInMillis()) / perPixel);
                    // At 7200 ms/px a 60-s bar is about 8 px wide and is kept, while a 10-s bar is
                    // about 1 px. Any bar narrower than 3 px is drawn exactly 1 px wide.
                    if (rectEnd - rectStart < 3) {
                        rectEnd = rectStart + 1;
                    }
                    // Stored entries all have the high bit set, so only the low 7 bits decide the
                    // colour. For example, -127 (0x81) & 0x7F = 1 uses the alarm paint, while -128
                    // (0x80) gives 0 and uses the normal paint.
                    if ((indexData & 0x7F) > 0) {
                        canvas.drawRect(rectStart, 0, rectEnd, height - 1, alarmRangePaint);
                    } else {
                        canvas.drawRect(rectStart, 0, rectEnd, height - 1, normalRangePaint);
                    }
                }
            }
            // The top and bottom border lines reuse the label paint's colour.
            canvas.drawLine(0, 0, width, 0, textPaint);
            canvas.drawLine(0, height - 1, width, height - 1, textPaint);

            // Spans under 4 h get a tick every 10 minutes. Under 1 h every tick is long and
            // labelled; otherwise only ticks at minute 0 are, e.g. at a 2-hour span only the whole
            // hours carry labels.
            if (lineRange < 4 * 3600 * 1000) {
                // The first tick may fall left of startTime at a negative x and be clipped, which
                // keeps ticks at fixed clock times as the span scrolls.
                Calendar calendar = CalendarUtils.truncateToMinuteStep((Calendar) startTime.clone(), 10);
                while (calendar.getTimeInMillis() < endTime.getTimeInMillis()) {
                    int minute = calendar.get(Calendar.MINUTE);
                    String timeString = null;
                    int timeStrHeight = shortTickHeight;
                    if (lineRange < 3600 * 1000 || minute == 0) {
                        //每小时的0分以及还在1小时以内，显示长刻度
                        timeStrHeight = longTickHeight;
                        timeString = DateFormatUtils.formatTime(calendar.getTimeInMillis());
                    }
                    int x = (int) ((calendar.getTimeInMillis() - startTime.getTimeInMillis()) / perPixel);
                    canvas.drawLine(x, 0, x, timeStrHeight, textPaint);
                    if (timeString != null) {
                        float textLen = textPaint.measureText(timeString);
                        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
                        // The label is centred on the tick, with its baseline one full font height
                        // plus 4 px below the tick's end.
                        canvas.drawText(timeString, x - textLen / 2,
                                timeStrHeight + metrics.bottom - metrics.top + 4, textPaint);
                    }
                    calendar.add(Calendar.MINUTE, 10);
                }
            } else {
                // Spans of 4 h or more get one tick per hour, so a 24-hour span draws about 24
                // ticks, six of them labelled.
                Calendar calendar = CalendarUtils.truncateToHour((Calendar) startTime.clone());
                while (calendar.getTimeInMillis() < endTime.getTimeInMillis()) {
                    /* onlyHours 只有是4的倍数的小时才显示长刻度和时间*/
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    boolean onlyHours = hour % 4 == 0;

                    String timeString = null;
                    int timeStrHeight = shortTickHeight;
                    if (onlyHours) {
                        timeStrHeight = longTickHeight;
                        timeString = DateFormatUtils.formatTime(calendar.getTimeInMillis());
                    }
                    int x = (int) ((calendar.getTimeInMillis() - startTime.getTimeInMillis()) / perPixel);
                    canvas.drawLine(x, 0, x, timeStrHeight, textPaint);
                    if (timeString != null) {
                        float textLen = textPaint.measureText(timeString);
                        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
                        canvas.drawText(timeString, x - textLen / 2,
                                timeStrHeight + metrics.bottom - metrics.top + 4, textPaint);
                    }
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                }
            }

            // Drawn last so the cursor stays above the bars and ticks.
            canvas.drawLine(cursorX, 0, cursorX, height, centerPaint);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        synchronized (this) {
            // Masking removes the pointer-index bits so that multi-touch actions match the cases
            // below.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    scrollMode = 0;
                    if (timeLineListener != null) {
                        timeLineListener.onOpeDown();
                    }
                    lastTouchX = (int) event.getRawX();
                    lastTouchY = (int) event.getRawY();

                    // For example, a 10:00–12:00 span gives 11:00. If that lies after now, it is
                    // pulled back to now minus 10 s.
                    Long timeMs = (startTime.getTimeInMillis() + endTime.getTimeInMillis()) / 2;
                    touchDownTime = Calendar.getInstance();
                    long curTime = touchDownTime.getTimeInMillis();
                    if (timeMs > curTime) {
                        timeMs = curTime - 10 * 1000;
                    }
                    touchDownTime.setTimeInMillis(timeMs);

                    // Starting the nested scroll here lets later mode-2 moves dispatch pre-scroll
                    // deltas.
                    if (directScrollView != null) {
                        directScrollView.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Only the landing of the second finger is tracked. With three or more
                    // fingers, MOVE falls to the one-finger branch.
                    if (event.getPointerCount() == 2) {
                        lastTouchX = (int) event.getX(0);
                        secondTouchX = (int) event.getX(1);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getPointerCount() == 2) {
                        // getRawX() − getX() is the view's screen offset taken from pointer 0.
                        // Adding it turns the remaining finger's local x into the raw x that
                        // one-finger dragging compares against, so dragging resumes without a
                        // jump.
                        int keepIndex = event.getActionIndex() == 0 ? 1 : 0;
                        lastTouchX = (int) (event.getX(keepIndex) + event.getRawX() - event.getX());
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (event.getPointerCount() == 2) {
                        int newX1 = (int) event.getX(0);
                        int newX2 = (int) event.getX(1);
                        // A pinch widens or narrows the window in proportion to the change in
                        // finger spread, scaled by milliseconds per pixel; windows over 24 h can
                        // only narrow.
                        int distance = Math.abs(lastTouchX - secondTouchX);
                        int newDistance = Math.abs(newX1 - newX2);
                        long timeRange = endTime.getTimeInMillis() - startTime.getTimeInMillis();
                        // For example, with a 2-hour span on a 1000-px view, fingers moving from
                        // 200 to 300 px apart give (100 × 7,200,000) / 1000 = 720,000 ms for
                        // spreadApart.
                        long delata = (long) (((newDistance - distance) * timeRange) / (double) getWidth());
                        if (timeRange <= 86400000 || delata > 0) {
                            CalendarUtils.spreadApart(startTime, endTime, delata, 20 * 60 * 1000);
                        }
                        lastTouchX = newX1;
                        secondTouchX = newX2;
                    } else {
                        // Raw screen coordinates keep the deltas right even if the view itself
                        // moves on screen during the drag.
                        int newX = (int) event.getRawX();
                        int newY = (int) event.getRawY();
                        int width = getWidth();
                        int height = getHeight();
                        int deltaX = lastTouchX - newX;
                        int deltaY = lastTouchY - newY;
                        int[] consumedXY = new int[2];
                        int[] offsetInWindow = new int[2];
                        // The direction is fixed on the first one-finger move of the gesture. It
                        // is vertical only when |deltaY| > |deltaX| (compared as squares) and a
                        // scroll view is set; ties count as horizontal.
                        if (scrollMode == 0) {
                            if (deltaY * deltaY > deltaX * deltaX && directScrollView != null) {
                                scrollMode = 2;
                            } else {
                                scrollMode = 1;
                            }
                        }
                        if (scrollMode == 2) {
                            // Only the vertical delta is passed on, and the time span stays where
                            // it is.
                            directScrollView.dispatchNestedPreScroll(0, deltaY, consumedXY, offsetInWindow);
                        } else if (scrollMode == 1) {
                            // For example, a 50-px drag to the left on a 1000-px, 2-hour view
                            // gives deltaX 50, so both ends move by 360,000 ms (6 min).
                            long timeRange = (long) (deltaX * (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / (double) width);
                            CalendarUtils.shiftBoth(startTime, endTime, timeRange);
                        }
                        lastTouchX = newX;
                        lastTouchY = newY;
                    }

                    if (timeLineListener != null) {
                        long curTime = (startTime.getTimeInMillis() + endTime.getTimeInMillis()) / 2;
                        timeLineListener.onTimeMove(curTime);
                    }

                    this.postInvalidate();
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {

                    if (timeLineListener != null) {
                        long curTime = System.currentTimeMillis();
                        //当前调整的时标播放时间点
                        long playbackTimePoint = (startTime.getTimeInMillis() + endTime.getTimeInMillis()) / 2;

                        //更改当前显示时间
                        if (showDay != null) {
                            // Changes the existing showDay object in place instead of replacing
                            // it.
                            showDay.setTimeInMillis(playbackTimePoint);
                        }

                        //如果选中的时间点超过了当前时间，就播放最后一个
                        boolean updateTimeLine = false;
                        if (playbackTimePoint > curTime) {
                            try {
                                updateTimeLine = true;
                                // Takes the last entry of the list. A null alarmIndex or an empty
                                // list throws, and the catch reports now instead.
                                int index = alarmIndex.getIndices().get(alarmIndex.getIndices().size() - 1);
                                Calendar calendar = Calendar.getInstance();
                                // For example, a last entry of 4320 gives now + 43,200,000 ms. The
                                // next line turns that into 12:00:00 today plus now's
                                // milliseconds, and this value also goes to the day callbacks.
                                long timeSelected = curTime + index * 10000;
                                //减去当天已过的时分秒，以当天0点为基准
                                timeSelected = timeSelected - calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 - calendar.get(Calendar.MINUTE) * 60 * 1000 - calendar.get(Calendar.SECOND) * 1000;
                                timeLineListener.onTimeMove(timeSelected);
                                curTime = timeSelected;
                            } catch (Exception ex) {
                                Logger.log("异常信息为" + ex.getMessage());
                                timeLineListener.onTimeMove(curTime);
                            }
                        } else {
                            curTime = playbackTimePoint;
                        }

                        // Midnight of the updated showDay. If touchDownTime is on that same day,
                        // onTimeChangeInDay is chosen; otherwise onTimeChangeOutDay.
                        Calendar calDayStart = CalendarUtils.copyTruncatedToDay(showDay);
                        // Vertical drags, and gestures that never had a one-finger move, leave
                        // mode 2 or 0 and skip both day callbacks.
                        if (scrollMode == 1) {
                            if (CalendarUtils.isSameDay(touchDownTime, calDayStart)) {
                                timeLineListener.onTimeChangeInDay(curTime);
                            } else {
                                timeLineListener.onTimeChangeOutDay(curTime);
                            }
                        }

                        if (updateTimeLine) {
                            this.postInvalidate();
                        }
                    }

                    // Runs even without a listener, so a nested scroll started on touch-down is
                    // always stopped.
                    if (directScrollView != null) {
                        directScrollView.stopNestedScroll();
                    }
                }
            }
            // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
            // coming to this view.
            return true;
        }
    }

    public void setCurrentTime(long curTime) {
        synchronized (this) {
            // Recentres the span on curTime and keeps its width, e.g. 10:00–12:00 with 13:00
            // becomes 12:00–14:00. An odd width loses 1 ms to the halving.
            long timeRange = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 2;
            startTime.setTimeInMillis(curTime - timeRange);
            endTime.setTimeInMillis(curTime + timeRange);
            this.postInvalidate();
        }
    }

    public void setDirectScrollView(View directScrollView) {
        this.directScrollView = directScrollView;
    }

    public void setIndexData(PwModAlarmIndex indexData) {
        synchronized (this) {
            // A null argument leaves the previous index in place.
            if (indexData == null) {
                return;
            }
            int resultId = indexData.getType();
            // A new log is built each call, dropping earlier entries.
            alarmIndex = new ResultLog(resultId);
            byte[] indices = indexData.getIndexData();
            boolean hasAlarm = false;

            int indexRange = resultId == 0 ? 6 : 1;
            // Samples every indexRange-th byte and keeps only negative ones, keyed by byte offset.
            // For example, type 0 with indices[12] = -127 stores (12, -127), drawn from midnight +
            // 120 s to + 180 s in the alarm colour.
            for (int i = 0; i < indices.length; i += indexRange) {
                if (indices[i] < 0) {
                    alarmIndex.add(i, indices[i]);
                    hasAlarm = true;
                }
            }
            //没有报警记录时更新缓存状态
            if (!hasAlarm) {
                AlarmCacheManager.getInstance().loadingState.setValue(Boolean.TRUE);
            }
            this.postInvalidate();
        }
    }

    public void setOnTimeLineEvent(TimeLineListener timeLineListener) {
        // Not synchronized. The listener may be null, since every call site checks it.
        this.timeLineListener = timeLineListener;
    }

    public void setShowDay(Calendar day) {
        synchronized (this) {
            // Moves only the day the index bars are anchored to. The visible span is unchanged, so
            // the bars shift against the ruler.
            showDay = (Calendar) day.clone();
            this.postInvalidate();
        }
    }
}
