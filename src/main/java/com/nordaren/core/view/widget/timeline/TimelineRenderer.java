/*
 * Keeps the recordings, the no-signal spans, a centre time and a zoom in ms per px, all guarded by
 * the instance lock so they can change off the UI thread while draw reads them. Scrolls and
 * pinches move the centre and the zoom. draw maps times to x around the middle of the bounds from
 * setBounds and notes where each recording landed. recenter classifies the centre in a fixed
 * order: near now, then a recording, then a no-signal span, else no file.
 */
package com.nordaren.core.view.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out and draws XmTimelineView: the hour ticks, the recordings and the spans without signal
 * around a centre line, and decides what the time under the centre line is once it settles. The
 * centre never goes past now.
 */
public class TimelineRenderer {

    /** A recording as drawn: its left and right edge in px and its span. */
    public static class RectItem {
        public float left;
        public float right;
        public TimeRange range;
    }

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    /** How near to now the centre must be to count as live. */
    private static final long REAL_TIME_MARGIN = MINUTE;
    /**
     * Zoom limits: at most 1 s per px zoomed in, and at most 216000 ms per px zoomed out (6 hours
     * per 100 px).
     */
    private static final float MIN_MS_PER_PX = 1000f;
    private static final float MAX_MS_PER_PX = 6 * HOUR / 100f;

    private final View view;
    private final float density;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint();
    private final Paint unsignedPaint = new Paint();
    private final Paint centerPaint = new Paint();

    /**
     * Recordings; setFileRects replaces only those from a given day on.
     */
    private final List<TimeRange> signRects = new ArrayList<>();
    private final List<TimeRange> unsignedRects = new ArrayList<>();
    /**
     * Rebuilt by every draw; getRectItems hands out a copy.
     */
    private final List<RectItem> rectItems = new ArrayList<>();

    /**
     * Starts at now, and no method moves it past now.
     */
    private long centerMs = System.currentTimeMillis();
    /** Milliseconds shown per px; a pinch changes it. */
    private float msPerPx = 60 * 1000f;
    private int left;
    private int right;
    private int top;
    private int bottom;

    private NoSignZoneListener noSignZoneListener;
    private PlaybackListener playbackListener;
    private NoFilePointListener noFilePointListener;
    private RealTimeListener realTimeListener;

    public TimelineRenderer(Context context, View view) {
        this.view = view;
        density = context.getResources().getDisplayMetrics().density;
        tickPaint.setColor(Color.WHITE);
        tickPaint.setTextSize(10 * density);
        signPaint.setColor(Color.rgb(0x2e, 0x9b, 0xf0));
        unsignedPaint.setColor(Color.GRAY);
        centerPaint.setColor(Color.rgb(0xff, 0xa0, 0x00));
        centerPaint.setStrokeWidth(2 * density);
    }

    public synchronized void setSignRects(List<TimeRange> rects) {
        signRects.clear();
        addSignRects(rects);
    }

    /**
     * Null is ignored; duplicates and overlaps are kept as given.
     */
    public synchronized void addSignRects(List<TimeRange> rects) {
        if (rects != null) {
            signRects.addAll(rects);
        }
    }

    /** The day's recordings: they replace those that lie on or after the day's start. */
    public synchronized void setFileRects(Time dayStart, List<TimeRange> rects) {
        // A null day gives from 0, so nothing is kept and the new list replaces every recording.
        long from = dayStart == null ? 0 : dayStart.toMillis(false);
        List<TimeRange> kept = new ArrayList<>();
        for (TimeRange range : signRects) {
            // A range with a null start is dropped as well. E.g. with a day starting at midnight,
            // a recording from 23:00 the day before stays and one from 01:00 goes.
            if (range.start != null && range.start.toMillis(false) < from) {
                kept.add(range);
            }
        }
        signRects.clear();
        signRects.addAll(kept);
        addSignRects(rects);
    }

    public synchronized void setUnsignedRects(List<TimeRange> rects) {
        unsignedRects.clear();
        if (rects != null) {
            unsignedRects.addAll(rects);
        }
    }

    public synchronized List<RectItem> getRectItems() {
        return new ArrayList<>(rectItems);
    }

    public void setSignColor(int color) {
        signPaint.setColor(color);
    }

    public void setCannotGotoColor(int color) {
        unsignedPaint.setColor(color);
    }

    public void setOnEnterNosignZoneListener(NoSignZoneListener listener) {
        noSignZoneListener = listener;
    }

    public void setOnEnterPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public void setOnEnterNoFilePointListener(NoFilePointListener listener) {
        noFilePointListener = listener;
    }

    public void setOnEnterRealTimeListener(RealTimeListener listener) {
        realTimeListener = listener;
    }

    /**
     * The zoom is kept, and nothing is redrawn here.
     */
    public synchronized void reset() {
        signRects.clear();
        unsignedRects.clear();
        rectItems.clear();
        centerMs = System.currentTimeMillis();
    }

    public synchronized Time getCenterTime() {
        Time time = new Time();
        time.set(centerMs);
        return time;
    }

    /** Moves the centre by px; false when it is already at now and cannot move on. */
    public synchronized boolean scrollBy(float px) {
        long now = System.currentTimeMillis();
        if (px > 0 && centerMs >= now) {
            centerMs = now;
            return false;
        }
        // px is scaled by msPerPx, truncated, and capped at now; at 60000 ms per px, 3 px moves
        // the centre 3 minutes later. Negative px moves into the past with no lower limit.
        centerMs = Math.min(now, centerMs + (long) (px * msPerPx));
        return true;
    }

    /** A factor above 1 shows less time across the width. */
    public synchronized void scale(float factor) {
        if (factor > 0) {
            // Factor 2 at 60000 gives 30000 ms per px, which the zoom limits then clamp. A factor
            // of 0 or less is ignored.
            msPerPx = Math.max(MIN_MS_PER_PX, Math.min(MAX_MS_PER_PX, msPerPx / factor));
        }
    }

    /** The px the centre must move by to reach the time. */
    public synchronized float getOffsetToTime(long timeMs) {
        // A target later than now counts as now; e.g. a target 5 minutes before the centre at
        // 60000 ms per px gives -5.
        return (Math.min(timeMs, System.currentTimeMillis()) - centerMs) / msPerPx;
    }

    public float getOffsetByCenterTime(long targetMs) {
        return getOffsetToTime(targetMs);
    }

    /** Tells the listeners what lies under the centre line now that it has settled. */
    public void recenter() {
        long center;
        TimeRange recording = null;
        TimeRange unsigned = null;
        // The lock covers only reading the centre and the lists. Listeners are called after it is
        // released, so a slow listener does not hold up draw or scrolling on other threads.
        synchronized (this) {
            center = centerMs;
            // When ranges overlap, the first in list order wins.
            for (TimeRange range : signRects) {
                if (contains(range, center)) {
                    recording = range;
                    break;
                }
            }
            for (TimeRange range : unsignedRects) {
                if (contains(range, center)) {
                    unsigned = range;
                    break;
                }
            }
        }
        Time centerTime = new Time();
        centerTime.set(center);
        // Being near now wins over everything, even a recording under the centre; e.g. a centre 30
        // s before now counts as live.
        if (System.currentTimeMillis() - center <= REAL_TIME_MARGIN) {
            if (realTimeListener != null) {
                realTimeListener.onEnterRealTime();
            }
        } else if (recording != null) {
            if (playbackListener != null) {
                playbackListener.onEnterPlayback(recording, center);
            }
        } else if (unsigned != null) {
            if (noSignZoneListener != null) {
                // An open start is reported as the centre time itself.
                noSignZoneListener.onEnterNosignZone(unsigned.start == null ? centerTime : unsigned.start, unsigned.end);
            }
        } else if (noFilePointListener != null) {
            noFilePointListener.onNoFilePoint(centerTime);
        }
        // Redraws whichever case applied; postInvalidate may be called from any thread.
        view.postInvalidate();
    }

    /**
     * Both ends are inclusive. A null start counts from epoch 0, and a null end matches nothing.
     */
    private static boolean contains(TimeRange range, long ms) {
        long start = range.start == null ? 0 : range.start.toMillis(false);
        return range.end != null && ms >= start && ms <= range.end.toMillis(false);
    }

    public void setBounds(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    private float toX(long ms) {
        // The centre time maps to the middle of the bounds; e.g. bounds 0 to 600 at 60000 ms per
        // px put one hour later at x 360.
        return (left + right) / 2f + (ms - centerMs) / msPerPx;
    }

    public synchronized void draw(Canvas canvas) {
        // from and to are the times at the left and right edges.
        long from = centerMs - (long) ((right - left) / 2f * msPerPx);
        long to = centerMs + (long) ((right - left) / 2f * msPerPx);
        for (TimeRange range : unsignedRects) {
            long start = range.start == null ? from : range.start.toMillis(false);
            canvas.drawRect(toX(start), top, toX(range.end.toMillis(false)), bottom, unsignedPaint);
        }
        // Cleared on each draw, so getRectItems reflects the last frame. Recordings with no end
        // are neither drawn nor listed.
        rectItems.clear();
        for (TimeRange range : signRects) {
            if (range.end == null) {
                continue;
            }
            RectItem item = new RectItem();
            item.left = toX(range.start == null ? from : range.start.toMillis(false));
            item.right = toX(range.end.toMillis(false));
            item.range = range;
            rectItems.add(item);
            canvas.drawRect(item.left, top, item.right, bottom, signPaint);
        }
        // a tick every hour, or every ten minutes when that leaves room for the labels
        long step = 10 * MINUTE / msPerPx >= 40 * density ? 10 * MINUTE : HOUR;
        Time time = new Time();
        // from / step * step rounds down to a multiple of step in epoch ms, so the first tick sits
        // at or left of the left edge.
        for (long tick = from / step * step; tick <= to; tick += step) {
            float x = toX(tick);
            time.set(tick);
            boolean hour = tick % HOUR == 0;
            canvas.drawLine(x, top, x, top + (bottom - top) * (hour ? 0.3f : 0.15f), tickPaint);
            if (hour || step < HOUR) {
                // Hour and minute come from a Time made in the default zone.
                canvas.drawText(String.format("%02d:%02d", time.hour, time.minute), x + 2 * density,
                        top + (bottom - top) * 0.3f + tickPaint.getTextSize(), tickPaint);
            }
        }
        float center = (left + right) / 2f;
        // Drawn last, so the centre line sits over the ranges and ticks.
        canvas.drawLine(center, top, center, bottom, centerPaint);
    }
}
