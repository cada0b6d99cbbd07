/*
 * Draws a horizontal time bar in the lower part of the view, with a time label above it, and turns
 * drags, flings and pinches into renderer scrolls and scales. Incoming recorded spans are merged
 * into rects. The gaps without signal are derived from rects and handed to TimelineRenderer along
 * with the sign and file ranges. Scroll steps from drags, the fling worker and the smooth-scroll
 * thread all go through postScrollMessage into scrollHandlerCallback, and the handler that message
 * relies on exists only while the window is visible. The flags scrolling and flinging are shared
 * between the UI thread and those workers: they hide the tip text, block recentering and tell onUp
 * whether the fling will recenter on its own.
 */
package com.nordaren.core.view.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.nordaren.utils.ThreadUtil;
import com.nordaren.utils.executor.BackgroundExecutor;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.handler.SafeHandler;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XmTimelineView extends View implements TimelineView {

    /**
     * Static, so it guards handler replacement across every instance of the view.
     */
    private static final Object LOCK = new Object();

    /**
     * Shared stateless callback: the target view arrives as caller, so one instance serves all
     * views. Messages other than what == 1 are swallowed. arg1 picks the scroll kind and arg2
     * carries the pixel offset.
     */
    private static SafeHandler.Callback<XmTimelineView> scrollHandlerCallback = new SafeHandler.Callback<XmTimelineView>() {

        @Override
        public boolean handleMessage(XmTimelineView caller, Message msg) {
            if (msg.what != 1) {
                return true;
            }

            if (msg.arg1 == 1) {
                int distance = msg.arg2;
                // Drag step: the scroll clears tipText so that onDraw shows the centre time
                // instead of a stale tip.
                caller.renderer.scrollBy((float) distance);
                caller.tipText = "";
                caller.postInvalidate();
            } else if (msg.arg1 == 2) {
                int needDelta = msg.arg2;
                // Smooth-scroll step: scrollBy returns false when the renderer refuses the offset.
                // That case is only logged, and the animation keeps going.
                if(!caller.renderer.scrollBy(needDelta)){
                    Log.e("TimeLineTouch", "----onScroll pxOffset false ---");
                }
                caller.postInvalidate();

            } else if (msg.arg1 == 3) {
                int delta = msg.arg2;
                // Fling step: when the renderer refuses to move, velocity drops to 0, so the fling
                // loop ends on its next check.
                if (!caller.renderer.scrollBy(delta)) {
                    caller.flingRunnable.setVelocity(0);
                }
                caller.postInvalidate();
            }

            return true;
        }
    };

    private WeakHandler<XmTimelineView> uiHandler = new WeakHandler<>(this);
    /**
     * Holds a handler only while the window is visible. postScrollMessage returns without
     * scrolling while this is null.
     */
    private SafeHandler<XmTimelineView> scrollHandlerThread = null;

    DrawFinishListener drawFinishListener;

    FirstRectDrawnListener firstRectListener;

    InitTimeFinishListener initFinishListener;

    /**
     * Set on the first global layout and never cleared. onDraw waits for it before reporting the
     * nearest rect.
     */
    boolean layoutReady = false;

    Time currentTime = null;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on every global layout pass, so drawFinishListener can fire many times, not
            // just once.
            layoutReady = true;
            if(drawFinishListener != null) {
                drawFinishListener.onDrawFinish();
            }
        }
    };

    private GestureHelper gestureHelper;
    /**
     * Recorded spans kept in ascending start order by mergeTimeRange. A null start means the span
     * is open toward the past.
     */
    private List<TimeRange> rects = new ArrayList<>();
    private String tipText = "";
    private CtrlLifeListener ctrlLifeListener;

    /**
     * Timer holding only a weak reference, so a pending recenter does not keep a detached view
     * alive.
     */
    private RecenterTask recenterTask = new RecenterTask(this);

    /**
     * Handle of the running fling task. onDown and startFling wait on it so that two fling loops
     * never run together.
     */
    private BackgroundExecutor.TaskHandle scrollFuture;
    private boolean flinging = false;
    /**
     * Scale last applied during the current pinch. applyScale divides by it, so each onScale
     * applies only the change since the previous event.
     */
    private float scaleFactor = 1f;

    private FlingRunnable flingRunnable = new FlingRunnable();

    private ScrollEndListener scrollEndListener;

    private boolean touchable = true;
    private NoSignZoneListener noSignZoneListener;

    private TimelineRenderer renderer;
    private boolean scrolling = false;
    private TextPainter tipPainter;
    private TextPainter timePainter;

    public XmTimelineView(Context context) {
        this(context, null);
    }

    public XmTimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The renderer and both painters must exist before initView, because the gesture and layout
     * callbacks registered there use them.
     */
    public XmTimelineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        renderer = new TimelineRenderer(getContext(), this);

        tipPainter = new TextPainter(getContext(), Color.argb(255, 255, 255, 255));
        // Alpha 125 makes this label about half transparent, against the fully opaque tip text.
        timePainter = new TextPainter(getContext(), Color.argb(125, 255, 255, 255));

        initView(context);
    }

    @Override protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window quits the scroll looper. Showing it always builds a fresh handler,
        // quitting any old one first so that a repeated visible event cannot leave two loopers
        // running.
        synchronized (LOCK) {
            if (View.GONE == visibility || View.INVISIBLE == visibility) {
                if (scrollHandlerThread != null) {
                    scrollHandlerThread.getLooper().quit();
                    scrollHandlerThread = null;
                }
            } else {
                if (null != scrollHandlerThread) {
                    scrollHandlerThread.getLooper().quit();
                    scrollHandlerThread = null;
                }
                scrollHandlerThread = SafeHandler.create(this, scrollHandlerCallback);
            }
        }
    }

    private void initView(Context context) {
        gestureHelper = new GestureHelper(context, new GestureListener());

        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void setOnDrawFinishListener(DrawFinishListener listener) {
        drawFinishListener = listener;
    }

    @Override
    public void setOnFirstTimeRectDrawedListener(FirstRectDrawnListener listener) {
        firstRectListener = listener;
    }

    @Override
    public void setOnInitTimeFinishListener(InitTimeFinishListener lis) {
        initFinishListener = lis;
    }


    @Override
    public void setSignRects(List<TimeRange> rects, Time curTime, Time endTime) {
        // 将新来的TimeRect与旧的合并
        mergeTimeRange(curTime, endTime);
        renderer.setSignRects(rects);
        // The gaps are recomputed from all merged rects, not only the new batch, so earlier gaps
        // that are now covered disappear.
        renderer.setUnsignedRects(getCurUnSignedRects());
        postInvalidate();
    }

    @Override
    public void addSignRects(List<TimeRange> rects, Time curTime, Time endTime) {
        // 将新来的TimeRect与旧的合并
        mergeTimeRange(curTime, endTime);

        renderer.addSignRects(rects);
        renderer.setUnsignedRects(getCurUnSignedRects());
        postInvalidate();
    }

    @Override
    public void setFileRects(List<TimeRange> fileRects, Time curTime, Time endTime) {
        // 将新来的TimeRect与旧的合并
        mergeTimeRange(curTime, endTime);
        // The file rects are tied to curTime, and the gap list is rebuilt the same way as for sign
        // rects.
        renderer.setFileRects(curTime, fileRects);
        renderer.setUnsignedRects(getCurUnSignedRects());
        postInvalidate();
    }

    /**
     * Builds the gaps between consecutive rects: one open-start gap before the first rect, one gap
     * between each neighbouring pair that is more than a second apart, and one trailing gap up to
     * now if that gap exceeds a minute.
     */
    private List<TimeRange> getCurUnSignedRects() {
        List<TimeRange> unsigned = new ArrayList<>();

        for(int i = 0; i < rects.size(); i++){
            TimeRange rect = rects.get(i);

            // 最初的没信号的
            if(i == 0 && rect.start != null){
                Time unsignedStart = null;
                Time unsignedEnd = rect.start;
                TimeRange rectTemp = new TimeRange(unsignedStart, unsignedEnd);
                unsigned.add(rectTemp);
            }

            if(i > 0){
                // Both ends are truncated to whole seconds before comparing. For example, an end
                // of 12:00:00.400 becomes 12:00:00.000.
                long curUnSignedStartMs = rects.get(i - 1).end == null ? 0 :
                        (rects.get(i - 1).end.toMillis(false) / 1000 * 1000);
                long curUnSignedEndMs = rect.start == null ? 0 :
                        (rect.start.toMillis(false) / 1000 * 1000);

                // 如果大于1s，说明没信号了
                if (curUnSignedStartMs != curUnSignedEndMs &&
                        (1000 + curUnSignedStartMs) != curUnSignedEndMs) {
                    Time unsignedStart = new Time();
                    Time unsignedEnd = new Time();
                    unsignedStart.set(curUnSignedStartMs);
                    unsignedEnd.set(curUnSignedEndMs);
                    TimeRange rectTemp = new TimeRange(unsignedStart, unsignedEnd);

                    unsigned.add(rectTemp);
                }
            }

            // For a single rect, the same pass handles both the leading and the trailing gap.
            if(i == rects.size() - 1){
                // 最末的没信号的
                Time unsignedStart = rect.end;
                Time unsignedEnd = new Time();
                unsignedEnd.setToNow();

                // A short tail is ignored. An end 45 s ago adds nothing, and an end 90 s ago adds
                // end..now.
                if((unsignedEnd.toMillis(false) - unsignedStart.toMillis(false)) > 60 * 1000) {
                    TimeRange rectTemp = new TimeRange(unsignedStart, unsignedEnd);
                    unsigned.add(rectTemp);
                }
            }
        }

        return unsigned;
    }

    /**
     * 从离现在最近的时间段末尾到现在超过一分钟时，通知进入无信号区
     */
    private void scrollToEarliestGap() {
        if (rects.size() < 1) {
            return;
        }

        Time endTime = new Time();
        endTime.setToNow();

        List<TimelineRenderer.RectItem> rectItems = renderer.getRectItems();
        if (rectItems == null) return;

        // The index can be -1 when the list is empty or its first item has no range, hence the
        // bounds check below.
        int index = findNearestIndex(rectItems);

        if (index < 0 || index >= rectItems.size()) {
            return;
        }

        TimelineRenderer.RectItem rectItem = rectItems.get(index);
        long startMs = rectItem.range.end.toMillis(false);

        long endMs = endTime.toMillis(false);

        if (endMs - startMs > 60 * 1000
                ) {
            scrollToTimeRange(startMs, endMs);
        }
    }

    /**
     * 无信号的区间最多取10分钟通知给监听
     */
    private void scrollToTimeRange(long startMs, long endMs) {
        if (noSignZoneListener != null) {
            if (startMs == 0) {
                startMs = endMs - 10 * 60 * 1000;
            } else if (endMs - startMs >= 10 * 60 * 1000) {
                endMs = startMs + 10 * 60 * 1000;
            } else if (endMs - startMs < 60 * 1000) {
                return; // 一分钟内的区间不处理
            }

            Time time1 = new Time();
            Time time2 = new Time();
            time1.set(startMs);
            time2.set(endMs);
            noSignZoneListener.onEnterNosignZone(time1, time2);
        }
    }


    /**
     * 合并TimeRange
     */
    private void mergeTimeRange(Time start, Time end) {
        // A null start counts as 0, so an open-start range sorts first and contains every earlier
        // time.
        long startMs = start == null ? 0 : start.toMillis(false);
        long endMs = end.toMillis(false);

        if (rects.size() == 0) {
            rects.add(new TimeRange(start, end));
        } else {
            int count = rects.size();
            int modifyStartIndex = -1, modifyEndIndex = -1;

            List<TimeRange> toBeDelete = new ArrayList<>();

            // When several ranges match, the loop keeps the last index for each of start and end.
            // Containment checks are inclusive at both ends.
            for(int i = 0; i < count; i++) {
                if(startMs >= (rects.get(i).start == null ? 0 : rects.get(i).start.toMillis(false)) &&
                        startMs <= rects.get(i).end.toMillis(false)) {
                    modifyStartIndex = i;
                }

                if(endMs >= (rects.get(i).start == null ? 0 : rects.get(i).start.toMillis(false)) &&
                        endMs <= rects.get(i).end.toMillis(false)) {
                    modifyEndIndex = i;
                }

                // Ranges strictly inside the new span are collected here and removed after the
                // case below runs.
                if(startMs < (rects.get(i).start == null ? 0 : rects.get(i).start.toMillis(false)) &&
                        endMs > rects.get(i).end.toMillis(false)) {
                    toBeDelete.add(rects.get(i));
                }
            }

            // Example: with rects [10:00–10:10], merging 10:05–10:20 matches only the start, so
            // the range becomes 10:00–10:20.
            if(modifyStartIndex != -1 && modifyEndIndex == -1) {
                // 向末尾扩充
                rects.get(modifyStartIndex).end = end;
            } else if(modifyStartIndex == -1 && modifyEndIndex != -1) {
                // 向前端扩充
                rects.get(modifyEndIndex).start = start;
            } else if(modifyStartIndex != -1 && modifyEndIndex != -1){
                // Example: [10:00–10:10, 10:30–10:40] merged with 10:05–10:35 gives a start index
                // of 0 and an end index of 1. The first range takes 10:40 as its end and the
                // second is deleted.
                if(modifyStartIndex != modifyEndIndex) {
                    rects.get(modifyStartIndex).end = rects.get(modifyEndIndex).end;
                    toBeDelete.add(rects.get(modifyEndIndex));
                }
                // 无需添加新的时间段
            } else {
                rects.removeAll(toBeDelete);
                TimeRange rangeTemp = new TimeRange(start, end);
                int insertIndex = -1;
                // Finds the last range starting before the new one. The new range goes right after
                // it, or at the front if none does, which keeps rects sorted by start.
                for(int i = 0; i < rects.size(); i++) {
                    if((rects.get(i).start == null ? 0 : rects.get(i).start.toMillis(false)) < startMs){
                        insertIndex = i;
                    }
                }

                if(insertIndex == -1) {
                    rects.add(0, rangeTemp);
                } else {
                    rects.add(insertIndex + 1, rangeTemp);
                }

                // Returns early because the swallowed ranges were already removed before the
                // insert.
                return;
            }

            rects.removeAll(toBeDelete);
        }
    }

    @Override
    public void setTipStr(int strId) {
        tipText = getResources().getString(strId);
        postInvalidate();
    }

    @Override
    public void setTipStr(String str) {
       // Does not invalidate: the new text appears on the next draw, and only while no scroll is
       // in progress.
       tipText = str;
    }

    @Override
    public void setOnCtrlLifeListener(CtrlLifeListener ctrlLifeListener) {
        this.ctrlLifeListener = ctrlLifeListener;
    }

    @Override
    public void setOnEnterNosignZoneListener(NoSignZoneListener listener) {
        noSignZoneListener = listener;
        renderer.setOnEnterNosignZoneListener(noSignZoneListener);
    }

    @Override
    public void setOnEnterPlaybackListener(final PlaybackListener listener) {
        // Wraps the listener so the timeline redraws right after the playback callback, picking up
        // any state that callback changed.
        renderer.setOnEnterPlaybackListener(new PlaybackListener() {
            @Override
            public void onEnterPlayback(TimeRange range, long seekTime) {
                Logger.d("AAAAA", "XmTimelineView -> lis.onEnterPlayback");
                listener.onEnterPlayback(range, seekTime);
                postInvalidate();
            }
        });
    }

    @Override
    public void setOnEnterNoFilePointListener(NoFilePointListener lis) {
        renderer.setOnEnterNoFilePointListener(lis);
    }

    @Override
    public void setOnEnterRealTimeListener(final RealTimeListener lis) {
        // Wrapped for the same reason: after the real-time callback, a redraw is posted.
        renderer.setOnEnterRealTimeListener(new RealTimeListener() {
            @Override
            public void onEnterRealTime() {
                lis.onEnterRealTime();
                postInvalidate();
            }
        });
    }

    private static class RecenterTask extends AsyncTimer {
        WeakReference<XmTimelineView> viewRef;

        RecenterTask(final XmTimelineView view) {
            super(false);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onTimer() {
            if (viewRef.get() == null) return;

            // Recentering is skipped while a drag, fling or smooth scroll is running, so it cannot
            // fight an ongoing movement.
            if (!viewRef.get().scrolling && !viewRef.get().flinging) {
                viewRef.get().renderer.recenter();
            }
        }
    }

    public void scheduleRecenter() {
        // Cancelling before starting again leaves only the latest request pending. Repeated ends
        // of drags or flings therefore postpone the recenter rather than stack it.
        recenterTask.cancel();
        recenterTask.start(400L);
    }

    /**
     * Gets a message from the scroll handler only to carry arg2, then runs scrollHandlerCallback
     * directly on the calling thread (UI, fling or smooth-scroll thread) instead of queueing it.
     * Exceptions are printed and the step is skipped.
     */
    private void postScrollMessage(int type, int arg2) {
        try {
            if (scrollHandlerThread == null) return;
            Message message = scrollHandlerThread.obtainMessage(1);
            message.arg1 = 1;
            message.arg2 = arg2;
            scrollHandlerCallback.handleMessage(this, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns raw gestures into timeline actions. downX, set in onDown, lets onUp tell a tap from a
     * drag.
     */
    private class GestureListener extends GestureHelper.SimpleGestureListener {

        private float downX;

        @Override
        public boolean onDown(MotionEvent e) {
            // onCtrlStart fires on every touch down, but onUp fires onCtrlEnd only after real
            // movement.
            if (ctrlLifeListener != null) {
                ctrlLifeListener.onCtrlStart();
            }

            downX = e.getX();

            // A new touch stops any running fling and waits for its task, so the old loop cannot
            // keep posting steps during the new drag.
            if (scrollFuture != null) {
                flingRunnable.setStopped(true);
                try {
                    scrollFuture.get();
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }

            scrolling = true;

            return true;
        }

        @Override
        public boolean onUp(MotionEvent event) {

            // Lifting within 10 px of the down point counts as a tap. scrolling is cleared but no
            // recenter is scheduled.
            if (Math.abs(event.getX() - downX) < 10.0F) {
                scrolling = false;
                return false; // 抬起的时候运动距离太小，不处理时间轴的滑动
            }

            if (ctrlLifeListener != null) {
                ctrlLifeListener.onCtrlEnd();
            }
            // When a fling is running, the fling loop clears scrolling and schedules the recenter
            // itself once it slows down.
            if (!flinging) {
                scrolling = false;
                scheduleRecenter();
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Compares against the gesture's first event, so the first 10 px of a drag never
            // scroll. distanceX is truncated to whole pixels.
            if (Math.abs(e2.getX() - e1.getX()) < 10.0F) {
                return true;
            }
            postScrollMessage(1, (int) distanceX);

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings with less than 100 px of total travel are ignored, and the position left by
            // the drag stays.
            if (Math.abs(e1.getX() - e2.getX()) < 100.0F) {
                return true;
            }

            // Negated because a scroll distance has the opposite sign to the finger velocity. This
            // keeps a fling moving the same way as the drag before it.
            startFling(-velocityX);
            return true;
        }

        @Override
        public boolean onScaleBegin() {

            scaleFactor = 1f;
            return true;
        }

        @Override
        public boolean onScale(GestureHelper.ScaleEvent event) {

            // Distance each finger moved since the last scale event. If both moved less than 15
            // px, the event is ignored as jitter.
            float alminPointMovement =
                    (float) Math.sqrt(
                            Math.pow(event.curPoint1.x - event.lastPoint1.x, 2) + Math.pow(event.curPoint1.y - event.lastPoint1.y, 2));
            float blminPointMovement =
                    (float) Math.sqrt(
                            Math.pow(event.curPoint2.x - event.lastPoint2.x, 2) + Math.pow(event.curPoint2.y - event.lastPoint2.y, 2));
            if (alminPointMovement < 15.0F
                    && blminPointMovement < 15.0F) {
                return false; // 运动距离太小，不处理缩放。
            }

            float aDistance = (float) Math.sqrt(Math.pow(event.curPoint1.x - event.curPoint2.x, 2) + Math.pow(
                    event.curPoint1.y - event.curPoint2.y, 2));
            float bDistance = (float) Math.sqrt(Math.pow(event.startPoint1.x - event.startPoint2.x, 2) + Math.pow(
                    event.startPoint1.y - event.startPoint2.y, 2));

            // The ratio is against the spacing at pinch start, not the last event. For example, a
            // start spacing of 200 px and a current spacing of 300 px give 1.5.
            float scale = aDistance / bDistance;
            applyScale(scale);
            return true;
        }

        @Override
        public boolean onScaleEnd() {
            scaleFactor = 1f;
            return true;
        }

    }

    private void applyScale(float scale) {
        // Applies only the change since the last event. If the previous total was 1.2 and the new
        // total is 1.5, the renderer scales by 1.25.
        renderer.scale(scale / scaleFactor);
        scaleFactor = scale;

        postInvalidate();
    }


    private void startFling(float velocity) {
        // Stops and waits for any previous fling first, so at most one fling task runs on the
        // executor.
        if (scrollFuture != null) {
            flingRunnable.setStopped(true);
            try {
                scrollFuture.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both flags are raised before submitting, so onUp, which may run right after, sees the
        // fling and leaves the recenter to it.
        flinging = true;
        scrolling = true;

        flingRunnable.reset(velocity);
        scrollFuture = BackgroundExecutor.submit(flingRunnable);

    }

    /**
     * Decaying scroll loop on a background thread. Every 50 ms it posts velocity × 0.05 px and
     * divides the velocity by 1.4, and it stops once |velocity| < 100. For example, 2000 px/s
     * posts 100, 71, 51, 36, 26, 18, 13, 9, 6 px and then ends.
     */
    private class FlingRunnable implements Runnable {
        private boolean stopped;
        private float velocity;

        private void reset(float initialVelocity) {
            velocity = initialVelocity;
            stopped = false;
        }


        /**
         * Synchronized because scrollHandlerCallback may zero the velocity from another thread
         * when the renderer hits a limit.
         */
        private synchronized void setVelocity(float velocity) {
            this.velocity = velocity;
        }

        private void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void run() {
            ThreadUtil.setThreadName("timeline fling thread");

            // The loop ends either by decay, which also clears the flags and schedules a recenter,
            // or by setStopped(true) from a new touch or fling, which clears only flinging.
            while (!stopped) {
                if (Math.abs(velocity) < 100) {
                    flinging = false;
                    scrolling = false;
                    // stopped is reset here so a stale stop request cannot carry over to the next
                    // fling.
                    stopped = false;

                    scheduleRecenter();

                    return;
                }

                float millus = 50;
                float offset = velocity * millus / 1000;
                postScrollMessage(3, (int) offset);

                setVelocity(velocity / 1.4f);

                try {
                    Thread.sleep((long )millus);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            flinging = false;

        }
    }

    @Override
    public void setTouchable(boolean b) {
        touchable = b;
    }

    @Override
    public void centerScrollToCurTime() {
        Logger.d("AAAAA", "==========CenterScrollToCurTime==========");
        float distance = 0;

        Time time = new Time();
        time.setToNow();

        // Offset in pixels from the current view position to now, as computed by the renderer.
        distance = renderer.getOffsetToTime(time.toMillis(false));
        smoothScrollTo(distance, true);
    }

    @Override
    public synchronized void scrollToTime(Time time) {

        // Animates to the given time, with no final correction to the current time.
        smoothScrollTo(renderer.getOffsetToTime(time.toMillis(false)), false);
    }

    @Override
    public void scrollByCenterTime(long targetMs) {
        Logger.d("AAAAA", "==========ScrollByCenterTime========== " + targetMs);
        smoothScrollTo(renderer.getOffsetByCenterTime(targetMs), false);
    }


    /**
     * Splits the offset into steps on a new thread while touch is disabled. Under 1000 px it takes
     * about one step per 20 px, each 20 ms apart. Larger distances use 5, 10 or 15 steps over 100,
     * 200 or 400 ms. After the steps it checks the no-signal gap, restores touch and reports the
     * final centre time.
     */
    private void smoothScrollTo(final float distance, final boolean centerToCurTime) {
        setTouchable(false);
        scrolling = true;

        Thread thread = new Thread() {
            public void run() {
                super.run();

                float animDuration;

                float absDistance = Math.abs(distance);

                int number;
                if(absDistance < 1000.0f) {
                    animDuration = absDistance;

                    // For example, 50 px gives 2 steps of 25 px, 25 ms apart, and 600 px gives 30
                    // steps of 20 px. Under 20 px the count would be 0, so it is forced to 1.
                    number = (int)(animDuration * 1.0f / 20.0f);

                    if(number == 0) number = 1;
                } else if (absDistance < 2000.0f) {
                    animDuration = 100.0f;
                    number = 5;
                } else if (absDistance < 4000.0f) {
                    animDuration = 200.0f;
                    number =10;
                } else {
                    animDuration = 400.0f;
                    number = 15;
                }

                int sleepTime = (int)(animDuration / number * 1.0f);

                float moveDistance = distance / number;

                float moved = 0;
                while (number-- > 0) {
                    long start = System.currentTimeMillis();

                    postScrollMessage(2, (int) moveDistance);

                    long renderTime = System.currentTimeMillis() - start;

                    // The time spent applying the step is taken off the sleep, so the overall
                    // duration stays close to animDuration.
                    if (sleepTime - renderTime > 0) {
                        try {
                            Thread.sleep(sleepTime - renderTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Adds the truncated step, so moved matches what was actually posted. For
                    // example, 1503 px in 5 steps posts 300 each, leaving 3 px for the correction
                    // below.
                    moved += (int) moveDistance;
                }
                if (centerToCurTime) {
                    Time time = new Time();
                    time.setToNow();

                    float curDistance = renderer.getOffsetToTime(time.toMillis(false));
                    postScrollMessage(2, (int) curDistance);
                } else {
                    // A leftover of 1 px or less is dropped.
                    if (Math.abs(distance - moved) > 1f) {
                        postScrollMessage(2, (int) (distance - moved));
                    }
                }

                // Called after the animation, so the no-signal check sees the final position.
                scrollToEarliestGap();
                scrolling = false;

                setTouchable(true);
                postInvalidate();


                if (scrollEndListener != null) {
                    scrollEndListener.onScrollToTimeEnd(renderer.getCenterTime());
                }
            }
        };
        thread.start();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While touch is off (during smoothScrollTo) the event is rejected, and gestures are not
        // tracked at all.
        if (!touchable) return false;

        gestureHelper.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int MIN_WIDTH =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getContext().getResources()
                        .getDisplayMetrics());
        int MIN_HEIGHT =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getContext().getResources()
                        .getDisplayMetrics()); // 默认各种屏幕的宽度和高度

        // 确定时间轴宽度
        int width;
        // With AT_MOST, as for wrap_content, the view uses a fixed 400×80 dp instead of the
        // available size. EXACTLY and UNSPECIFIED take the spec size.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = MIN_WIDTH;
        }else{
            width = widthSize;
        }

        // 确定时间轴高度
        int height;
        if (heightMode == MeasureSpec.AT_MOST) {
            height = MIN_HEIGHT;
        }else{
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }


    @Override
    public void setTipColor(int color) {
        tipPainter.setColor(color);
    }

    @Override
    public void setCannotGotoColor(int color) {
        renderer.setCannotGotoColor(color);
    }

    @Override
    public void setSignColor(int color) {
        renderer.setSignColor(color);
        postInvalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Picks the item whose range end is closest to now by the smallest (now − end). Ends in the
     * future give negative distances and win. Example: at 10:10, ends at 10:00 and 10:05 give 10
     * and 5 minutes, so the index is 1. Returns -1 for an empty list or when the first item has no
     * range.
     */
    public int findNearestIndex(List<TimelineRenderer.RectItem> rectItems){
        long curTime = System.currentTimeMillis();

        long minDistance = 0;

        int index = -1;
        for(int i = 0; i < rectItems.size(); i++) {
            TimelineRenderer.RectItem itemTemp = rectItems.get(i);

            if(i == 0){

                if(itemTemp.range != null) {
                    minDistance = curTime - itemTemp.range.end.toMillis(false);
                    index = 0;
                }
            } else{
                long distanceTemp = curTime - itemTemp.range.end.toMillis(false);
                if(itemTemp.range != null && minDistance > distanceTemp) {
                    index = i;
                    minDistance = distanceTemp;
                }
            }

        }
        return index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The top 1.5/3.5 of the height (about 43%) holds the label, and the bar fills the rest. A
        // height of 240 px puts the bar top at 102.
        int inRectTop = (int)(height / 3.5f * 1.5F);

        canvas.save();
        // The clip keeps the background fill and renderer output inside the bar area, and
        // restore() removes it before the label is drawn.
        canvas.clipRect(0, inRectTop, width, height);

        int c = Color.argb(0xff, 0x55, 0x55, 0x55);
        canvas.drawColor(c);
        renderer.setBounds(0, width, inRectTop, height);
        renderer.draw(canvas);

        // Fires on every draw, not only the first one.
        if (initFinishListener != null) {
            Log.e("XmTimelineView", "onDraw: onInitTimeFinish ");
            initFinishListener.onInitTimeFinish();
        }

        canvas.restore();
        canvas.save();

        // The tip text shows only while idle. During any scroll, or with no tip, the label shows
        // the centre time as HH:mm.
        if(!TextUtils.isEmpty(tipText) && !scrolling) {

            tipPainter.setText(tipText);
        } else {
            Time time = renderer.getCenterTime();
            tipPainter.setText(twoDigits(time.hour) + ":" + twoDigits(time.minute));
        }

        tipPainter.layout((int)(width / 2.0f), inRectTop, 0.5f, 0.0f, 60, inRectTop);
        tipPainter.draw(canvas);

        canvas.restore();

        // After the first layout, each draw reports the screen bounds of the item nearest to now,
        // limited vertically to the bar area.
        if(firstRectListener != null && layoutReady) {
            List<TimelineRenderer.RectItem> rectItems = renderer.getRectItems();

            if (rectItems != null && rectItems.size() > 0) {
                int index = findNearestIndex(rectItems);
                if(index < 0 || index >= rectItems.size()) return;

                TimelineRenderer.RectItem rectItem = rectItems.get(index);
                RectF rectF = new RectF(rectItem.left, inRectTop, rectItem.right, height);
                firstRectListener.onFirstTimeRectDrawed(rectF, rectItem.range);
            }

        }
    }

    private String twoDigits(int n) {
        // Pads to two digits: 7 gives "07" and 12 gives "12".
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }

    @Override
    public Time getCenterTime() {
        if (renderer != null)
            return renderer.getCenterTime();
        return null;
    }

    @Override
    public void setOnScrollToTimeEndListener(ScrollEndListener lis) {
        scrollEndListener = lis;
    }

    @Override
    public void reset() {
        renderer.reset();
    }

    @Override
    public int getScaleHeight(){
        int height = getMeasuredHeight();
        // Height of the bar area below the label, using the same split as onDraw. For example, 240
        // px gives 240 − 102 = 138.
        return height - (int)(height / 3.5f * 1.5F);
    }
}
