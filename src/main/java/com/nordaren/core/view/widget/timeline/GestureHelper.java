/*
 * Every touch event must go through onTouchEvent, in order. A second finger landing starts a
 * pinch, kept in one reused ScaleEvent; moves report it through onScale, and any finger lifting
 * ends it. All events, pinch events included, also reach a platform GestureDetector, whose drags
 * and flings are forwarded only while no pinch runs. ACTION_UP and ACTION_CANCEL always clear the
 * pinch and return the listener's onUp result.
 */
package com.nordaren.core.view.widget.timeline;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Turns touches into drags, flings and two-finger pinches for the timeline. */
public class GestureHelper {

    /** Where the two fingers of a pinch started, were at the last step and are now. */
    public static class ScaleEvent {
        public final PointF startPoint1 = new PointF();
        public final PointF startPoint2 = new PointF();
        public final PointF lastPoint1 = new PointF();
        public final PointF lastPoint2 = new PointF();
        public final PointF curPoint1 = new PointF();
        public final PointF curPoint2 = new PointF();
    }

    /**
     * All callbacks default to false. A false from onScale leaves lastPoint at the earlier step.
     */
    public static class SimpleGestureListener {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onUp(MotionEvent e) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onScaleBegin() {
            return false;
        }

        public boolean onScale(ScaleEvent event) {
            return false;
        }

        public boolean onScaleEnd() {
            return false;
        }
    }

    private final SimpleGestureListener listener;
    private final GestureDetector detector;
    /**
     * Reused for every pinch, so a listener must copy any points it wants to keep.
     */
    private final ScaleEvent scaleEvent = new ScaleEvent();
    /**
     * True from a second finger landing until any finger lifts or the gesture ends or is
     * cancelled. While it is set, drags and flings are not forwarded.
     */
    private boolean scaling;

    public GestureHelper(Context context, final SimpleGestureListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return listener.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e1 may be null from the platform detector, so it is checked before forwarding.
                return !scaling && e1 != null && listener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return !scaling && e1 != null && listener.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only exactly two fingers start a pinch; a third finger landing does not restart
                // it.
                if (event.getPointerCount() == 2) {
                    // Start, last and current all begin at the same points, so the first onScale
                    // measures from where the fingers landed.
                    scaling = true;
                    set(scaleEvent.startPoint1, scaleEvent.startPoint2, event);
                    set(scaleEvent.lastPoint1, scaleEvent.lastPoint2, event);
                    set(scaleEvent.curPoint1, scaleEvent.curPoint2, event);
                    listener.onScaleBegin();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaling && event.getPointerCount() >= 2) {
                    set(scaleEvent.curPoint1, scaleEvent.curPoint2, event);
                    // lastPoint advances only when the listener returns true, so a listener can
                    // let small moves add up until they are worth applying.
                    if (listener.onScale(scaleEvent)) {
                        scaleEvent.lastPoint1.set(scaleEvent.curPoint1);
                        scaleEvent.lastPoint2.set(scaleEvent.curPoint2);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends the pinch, even when two fingers are still down.
                if (scaling) {
                    scaling = false;
                    listener.onScaleEnd();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The detector still sees the up so it can report a fling, but the value returned
                // is onUp's.
                detector.onTouchEvent(event);
                scaling = false;
                return listener.onUp(event);
            default:
                break;
        }
        return detector.onTouchEvent(event);
    }

    /**
     * Reads pointers 0 and 1, so two pointers must be present.
     */
    private static void set(PointF p1, PointF p2, MotionEvent event) {
        p1.set(event.getX(0), event.getY(0));
        p2.set(event.getX(1), event.getY(1));
    }
}
