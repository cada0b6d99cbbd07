/*
 * Keeps one Rect in view coordinates and draws it as a fill and an outline. A touch down picks a
 * drag mode from where the finger lands. Each move then shifts or resizes the rect by the step
 * since the last event, clamping it to the view and to a minimum size, and the lift reports the
 * result. setRect and clear replace the rect from outside.
 */
package com.pelrelio.widget.dragView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rectangle laid over the picture that the user moves by dragging its inside and resizes by
 * dragging its edges or corners; each time it is let go its bounds are reported. It shows
 * nothing until a rectangle is set.
 */
public class dragScaleView extends View {

    public interface LocationListener {
        void onLocationChanged(int left, int top, int right, int bottom);
    }

    /**
     * Bit flags: an edge mode may combine one horizontal and one vertical flag, so a corner is
     * LEFT|TOP = 3; MOVE is only ever used alone.
     */
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    private static final int MOVE = 16;

    private final Paint fillPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    private final int edge;
    private final int minSize;
    private LocationListener locationListener;
    private int dragMode;
    private float lastX;
    private float lastY;

    public dragScaleView(Context context) {
        this(context, null);
    }

    public dragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 the grab band is 48 px wide and the smallest side is 96 px.
        edge = (int) (24 * density);
        minSize = (int) (48 * density);
        fillPaint.setColor(0x33FF0000);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
    }

    public void setLocationListener(LocationListener listener) {
        this.locationListener = listener;
    }

    public void setRect(int left, int top, int right, int bottom) {
        rect.set(left, top, right, bottom);
        invalidate();
    }

    /**
     * Takes the rectangle away.
     */
    public void clear() {
        rect.setEmpty();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rect.isEmpty()) {
            return;
        }
        canvas.drawRect(rect, fillPaint);
        canvas.drawRect(rect, linePaint);
    }

    private int modeAt(float x, float y) {
        // The grab area is the rect grown by edge on every side, so a touch just outside a border
        // still catches it.
        Rect grab = new Rect(rect);
        grab.inset(-edge, -edge);
        if (rect.isEmpty() || !grab.contains((int) x, (int) y)) {
            return 0;
        }
        int mode = 0;
        // Left is tried before right, and top before bottom, so in a rect narrower than two grab
        // bands both sides are in reach and the left one wins.
        if (Math.abs(x - rect.left) < edge) {
            mode |= LEFT;
        } else if (Math.abs(x - rect.right) < edge) {
            mode |= RIGHT;
        }
        if (Math.abs(y - rect.top) < edge) {
            mode |= TOP;
        } else if (Math.abs(y - rect.bottom) < edge) {
            mode |= BOTTOM;
        }
        // With edge 48 and a tall rect spanning 100 to 300 across, a touch at x 130 at mid-height
        // gives LEFT, and one at x 200 gives MOVE.
        return mode == 0 ? MOVE : mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = modeAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // A touch that misses the rect returns false, so the rest of that gesture goes to
                // the views below.
                return dragMode != 0;
            case MotionEvent.ACTION_MOVE: {
                // Deltas are measured from the previous event, not from the down point, and cut to
                // whole pixels.
                int dx = (int) (event.getX() - lastX);
                int dy = (int) (event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                drag(dx, dy);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reported once per gesture, after the last move.
                if (dragMode != 0 && locationListener != null) {
                    locationListener.onLocationChanged(rect.left, rect.top, rect.right, rect.bottom);
                }
                dragMode = 0;
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves or resizes the rectangle, keeping it inside the view and no smaller than minSize.
     */
    private void drag(int dx, int dy) {
        if (dragMode == MOVE) {
            // Clamped so the rect stops at the view's border: with left 10, a step of -30 becomes
            // -10 and the rect lands at 0.
            dx = Math.max(-rect.left, Math.min(dx, getWidth() - rect.right));
            dy = Math.max(-rect.top, Math.min(dy, getHeight() - rect.bottom));
            rect.offset(dx, dy);
            return;
        }
        if ((dragMode & LEFT) != 0) {
            // With right 300, minSize 96 and left 150, a step of +100 stops at 204, which keeps
            // the side 96 wide.
            rect.left = Math.max(0, Math.min(rect.left + dx, rect.right - minSize));
        }
        if ((dragMode & RIGHT) != 0) {
            rect.right = Math.min(getWidth(), Math.max(rect.right + dx, rect.left + minSize));
        }
        if ((dragMode & TOP) != 0) {
            rect.top = Math.max(0, Math.min(rect.top + dy, rect.bottom - minSize));
        }
        if ((dragMode & BOTTOM) != 0) {
            rect.bottom = Math.min(getHeight(), Math.max(rect.bottom + dy, rect.top + minSize));
        }
    }
}
