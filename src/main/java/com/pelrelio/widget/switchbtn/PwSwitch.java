/*
 * Draws the switch on every frame from state, drawText and isEnabled, and changes state only
 * through setState, which just redraws, or changeState, which also calls the listener.
 * onTouchEvent claims a gesture on DOWN and, on an UP inside the view, flips through changeState
 * and then runs performClick so any click listener hears the tap too. When disabled or with touch
 * off, every event is returned unhandled.
 */
package com.pelrelio.widget.switchbtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pelrelio.R;

/**
 * An on/off switch: a rounded track, coloured when on and grey when off, with a white knob at the
 * right (on) or left (off) and the state's word on the free side. A tap flips it and reports the
 * new state; setState changes it without reporting.
 */
public class PwSwitch extends View {

    public interface OnStateChangeListener {
        void onStateChanged(boolean state);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Read once in the constructor.
     */
    private final int onColor;
    private final int offColor;

    private boolean state;
    private boolean touchEnable = true;
    private boolean drawText = true;
    private OnStateChangeListener listener;

    public PwSwitch(Context context) {
        this(context, null);
    }

    public PwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = getResources().getColor(R.color.color_primary);
        offColor = getResources().getColor(R.color.color_gray);
        knobPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean getState() {
        return state;
    }

    /**
     * Shows the state; the listener is not told.
     */
    public void setState(boolean state) {
        this.state = state;
        invalidate();
    }

    /**
     * Moves to the state and tells the listener, as a tap does.
     */
    public void changeState(boolean state) {
        setState(state);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * false leaves taps to the views around the switch; the state then changes only from code.
     */
    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setIsDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws because the drawing's opacity depends on the enabled state.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 52 x 30 dp by default, 104 x 60 px at density 2, unless the parent's spec says
        // otherwise.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track keeps its own height, centred, when the switch is given a taller box (a row's height).
        float height = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(),
                30 * getResources().getDisplayMetrics().density);
        // Centres the track within the padded area: a 100 px high view with no padding and a 60 px
        // track gets top = 20.
        float top = (getHeight() + getPaddingTop() - getPaddingBottom() - height) / 2;
        track.set(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + height);
        float radius = height / 2;
        int alpha = isEnabled() ? 255 : 128;
        trackPaint.setColor(state ? onColor : offColor);
        // setColor also sets alpha from the colour, so the enabled/disabled alpha must be applied
        // after it; disabled draws at half opacity.
        trackPaint.setAlpha(alpha);
        canvas.drawRoundRect(track, radius, radius, trackPaint);
        // The knob's radius is half the height minus a tenth of it, so a 60 px track gets a 24 px
        // knob with a 6 px margin.
        float inset = height * 0.1f;
        // The knob's centre sits one radius in from the end, in the track end's semicircle.
        float knobX = state ? track.right - radius : track.left + radius;
        knobPaint.setAlpha(alpha);
        canvas.drawCircle(knobX, track.centerY(), radius - inset, knobPaint);
        if (drawText) {
            String word = getResources().getString(state ? R.string.switch_on : R.string.switch_off);
            // Centres the word in the part the knob does not cover, the width minus one height,
            // halved: a 104 x 60 track puts it 22 px from the free end.
            float textX = state ? track.left + (track.width() - height) / 2
                    : track.right - (track.width() - height) / 2;
            float textY = track.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            textPaint.setAlpha(alpha);
            canvas.drawText(word, textX, textY, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !touchEnable) {
            // Returning false on DOWN means no more events of this gesture arrive, leaving them to
            // the views around.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN is needed to receive the UP.
                return true;
            case MotionEvent.ACTION_UP:
                // Releasing outside the view, after sliding off, does not flip the switch.
                if (event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight()) {
                    changeState(!state);
                    // Runs after the change, so click listeners already see the new state.
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
