/*
 * Declares what owners call on the timeline: feed it recording ranges, move and read the centre,
 * style it and register listeners. The default methods are alternative names that forward to
 * abstract ones, so an implementation supplies only the abstract methods.
 */
package com.nordaren.core.view.widget.timeline;

import android.text.format.Time;

import java.util.List;

/**
 * A timeline of a camera's recordings that a finger scrolls and pinches; the time under its centre
 * line is what plays.
 */
public interface TimelineView {
    void setSignRects(List<TimeRange> rects, Time curTime, Time endTime);

    void addSignRects(List<TimeRange> rects, Time curTime, Time endTime);

    void setFileRects(List<TimeRange> fileRects, Time curTime, Time endTime);

    /**
     * Record ranges map to sign rects, and today's ranges map to setFileRects.
     */
    default void setRecordRanges(List<TimeRange> rects, Time curTime, Time endTime) {
        setSignRects(rects, curTime, endTime);
    }

    default void addRecordRanges(List<TimeRange> rects, Time curTime, Time endTime) {
        addSignRects(rects, curTime, endTime);
    }

    default void updateTodayRecordRanges(List<TimeRange> rects, Time curTime, Time endTime) {
        setFileRects(rects, curTime, endTime);
    }

    void reset();

    default void clearRecords() {
        reset();
    }

    void centerScrollToCurTime();

    void scrollToTime(Time time);

    default void scrollToCenterTime(Time time) {
        scrollToTime(time);
    }

    /**
     * targetMs is an absolute time in epoch ms, not an offset, as advanceTime's use shows.
     */
    void scrollByCenterTime(long targetMs);

    /** Moves the centre on by ms. */
    default void advanceTime(long ms) {
        // The centre is read and ms added; e.g. a centre at 10:00 and ms 60000 ask for 10:01.
        scrollByCenterTime(getCenterTime().toMillis(false) + ms);
    }

    Time getCenterTime();

    int getScaleHeight();

    void setTouchable(boolean touchable);

    void setTipStr(int strId);

    void setTipStr(String str);

    void setTipColor(int color);

    void setCannotGotoColor(int color);

    void setSignColor(int color);

    void setOnDrawFinishListener(DrawFinishListener listener);

    void setOnFirstTimeRectDrawedListener(FirstRectDrawnListener listener);

    void setOnInitTimeFinishListener(InitTimeFinishListener listener);

    void setOnCtrlLifeListener(CtrlLifeListener listener);

    void setOnEnterNosignZoneListener(NoSignZoneListener listener);

    void setOnEnterPlaybackListener(PlaybackListener listener);

    void setOnEnterNoFilePointListener(NoFilePointListener listener);

    void setOnEnterRealTimeListener(RealTimeListener listener);

    void setOnScrollToTimeEndListener(ScrollEndListener listener);
}
