/*
 * Draws and hit-tests a month grid in one view. onMeasure asks for eight equal rows, and both
 * onDraw and onTap split the laid-out area into the same 7 columns by 8 rows, so a tap lands on
 * the cell that was drawn there. The month field is kept at the first day, 00:00, and it is the
 * anchor from which dayAt computes every cell's date. selectDay and todayLimit only change colours
 * and whether a tap is accepted. A tap on a day updates selectDay itself and then notifies the
 * listener; a tap on the title row only notifies the listener.
 */
package com.pw.app.ipcpro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melmero.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar drawn in one view: a title row ("&lt;  yyyy-MM  &gt;"), a row of week names and a
 * grid of six weeks starting on Sunday. The selected day is marked with a filled circle; with the
 * today limit on, days after today are greyed and cannot be picked. Taps are reported through
 * {@link CalendarEventListener}; the arrows do not change the month by themselves, the listener
 * calls {@link #moveMonth(int)}.
 */
public class CustomCalendarView extends View {

    /**
     * Six weeks always suffice: a 31-day month whose first day is a Saturday needs 6 + 31 = 37
     * cells, which fits in 42.
     */
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    /**
     * Taps on the parts of the calendar.
     */
    public interface CalendarEventListener {
        void onLeftRowClick();

        void onRightRowClick();

        /**
         * Calendar set to the first day of the month shown.
         */
        void onTitleClick(Calendar calendar);

        /**
         * position 0 is the first column (Sunday).
         */
        void onWeekClick(int position, String weekString);

        /**
         * Calendar set to the start (00:00) of the tapped day.
         */
        void onDayClick(Calendar calendar);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final List<String> weekStr = new ArrayList<>();
    /**
     * First day of the month shown.
     */
    private final Calendar month = Calendar.getInstance();
    /**
     * A copy owned by this view; null marks no day. It is compared only by year and day of year,
     * so its time of day does not matter.
     */
    private Calendar selectDay;
    private boolean todayLimit = false;
    private CalendarEventListener listener;

    /**
     * Resolved once in the constructor; a later theme change does not reach an existing view.
     */
    private final int colorPrimary;
    private final int colorSecondary;
    private final int colorMain;

    /**
     * Where the last ACTION_DOWN happened; ACTION_UP compares against it to tell a tap from a
     * drag.
     */
    private float downX;
    private float downY;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorPrimary = themeColor(context, R.attr.color_default_content_primary, 0xFF212121);
        colorSecondary = themeColor(context, R.attr.color_default_content_secondary, 0xFF9E9E9E);
        colorMain = themeColor(context, R.attr.color_default_main, 0xFF1E88E5);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        markPaint.setStyle(Paint.Style.FILL);
        // Default one-letter names; setWeekStr replaces them.
        for (String s : new String[]{"S", "M", "T", "W", "T", "F", "S"}) {
            weekStr.add(s);
        }
        // Calendar.getInstance() holds the current time, so the current month is shown until
        // setSelectDay or moveMonth changes it.
        toFirstDay(month);
    }

    private static int themeColor(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, references are followed. The value is used only when it
        // ends in a colour int; a missing attribute or any other kind of value returns the
        // fallback.
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return fallback;
    }

    /**
     * dayAt relies on this: counting cells from day 1 at 00:00 gives every cell a start-of-day
     * time.
     */
    private static void toFirstDay(Calendar c) {
        c.set(Calendar.DAY_OF_MONTH, 1);
        toDayStart(c);
    }

    private static void toDayStart(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Either argument being null gives false, which is how a null selectDay marks nothing.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a != null && b != null
                && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Seven names, Sunday first.
     */
    public void setWeekStr(List<String> weekStr) {
        // Fewer than seven names leave the remaining header columns blank, and a tap there reports
        // an empty string. Names past the seventh are never drawn.
        this.weekStr.clear();
        if (weekStr != null) {
            this.weekStr.addAll(weekStr);
        }
        invalidate();
    }

    /**
     * Marks the day and shows its month.
     */
    public void setSelectDay(Calendar day) {
        if (day == null) {
            selectDay = null;
        } else {
            selectDay = (Calendar) day.clone();
            // The shown month jumps to the selected day's month. Because the day was cloned, later
            // changes to the caller's Calendar do not move the mark.
            month.setTimeInMillis(day.getTimeInMillis());
            toFirstDay(month);
        }
        invalidate();
    }

    public void setTodayLimit(boolean todayLimit) {
        this.todayLimit = todayLimit;
        invalidate();
    }

    public void setOnClickListener(CalendarEventListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the month offset months away from the one shown (-1 the previous one).
     */
    public void moveMonth(int offset) {
        // Calendar.add rolls over into the year, so January with offset -1 becomes December of the
        // previous year. The day stays 1, so no month-end clamping happens.
        month.add(Calendar.MONTH, offset);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Title row, week row and six day rows, each a seventh of the width tall at most 48dp.
        float maxRow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        // Example: a 1080 px wide view at density 3 gives 1080 / 7 ≈ 154 px per column, but 48dp
        // is 144 px, so each row is 144 px and the wanted height is 8 × 144 = 1152 plus padding.
        // resolveSize lets an exact or tighter parent height win.
        int row = (int) Math.min(maxRow, width / (float) COLUMNS);
        int height = resolveSize(row * (ROWS + 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float rowHeight() {
        // Uses the actual height rather than the wished one, so drawing and tap mapping always
        // agree on row bounds.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) (ROWS + 2);
    }

    private float columnWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
    }

    /**
     * Calendar for a grid cell; cells before the first or after the last day of the month belong
     * to the neighbouring months.
     */
    private Calendar dayAt(int row, int column) {
        Calendar c = (Calendar) month.clone();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a month starting on a Wednesday
        // gives 3. Cell (0,0) is then 3 days before day 1, cell (0,3) is day 1, and offsets past
        // either end land in the neighbouring months.
        int firstColumn = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        c.add(Calendar.DAY_OF_MONTH, row * COLUMNS + column - firstColumn);
        return c;
    }

    private boolean isAfterToday(Calendar day) {
        // Cells sit at 00:00 and the bound is the start of today, so only tomorrow and later
        // count; today itself stays selectable.
        Calendar today = Calendar.getInstance();
        toDayStart(today);
        return day.getTimeInMillis() > today.getTimeInMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowH = rowHeight();
        float colW = columnWidth();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Moves from a row's centre line to a baseline that centres the glyphs. ascent is
        // negative, so -(descent + ascent) / 2 lowers the baseline by half the text height.
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;

        // title row
        textPaint.setColor(colorPrimary);
        textPaint.setFakeBoldText(true);
        float titleY = top + rowH / 2 + textOffset;
        canvas.drawText("<", left + colW / 2, titleY, textPaint);
        // The arrows sit at the centres of columns 0 and 6, the same columns onTap maps to the
        // left and right callbacks.
        canvas.drawText(">", left + colW * (COLUMNS - 0.5f), titleY, textPaint);
        String title = String.format(Locale.getDefault(), "%04d-%02d",
                month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
        canvas.drawText(title, left + colW * COLUMNS / 2, titleY, textPaint);
        textPaint.setFakeBoldText(false);

        // week row
        textPaint.setColor(colorSecondary);
        for (int i = 0; i < COLUMNS && i < weekStr.size(); i++) {
            canvas.drawText(weekStr.get(i), left + colW * (i + 0.5f), top + rowH * 1.5f + textOffset, textPaint);
        }

        // days
        Calendar today = Calendar.getInstance();
        int shownMonth = month.get(Calendar.MONTH);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                Calendar day = dayAt(row, col);
                // Cells of neighbouring months are left blank, and onTap ignores them the same
                // way.
                if (day.get(Calendar.MONTH) != shownMonth) {
                    continue;
                }
                float cx = left + colW * (col + 0.5f);
                // Adding 2.5 skips the title and week rows and centres the text within the day
                // row.
                float cy = top + rowH * (row + 2.5f);
                boolean selected = sameDay(day, selectDay);
                // Selection wins over the today limit, and the limit wins over the today
                // highlight. A selected future day still draws as selected.
                if (selected) {
                    markPaint.setColor(colorMain);
                    canvas.drawCircle(cx, cy, Math.min(colW, rowH) * 0.42f, markPaint);
                    textPaint.setColor(Color.WHITE);
                } else if (todayLimit && isAfterToday(day)) {
                    textPaint.setColor(colorSecondary);
                } else if (sameDay(day, today)) {
                    textPaint.setColor(colorMain);
                } else {
                    textPaint.setColor(colorPrimary);
                }
                canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy + textOffset, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics());
                // A finger that moves 10dp or more on either axis counts as a drag and fires
                // nothing.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    onTap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                // Moves, cancels and other actions are left to View's handling.
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(float x, float y) {
        if (listener == null) {
            return;
        }
        // The inverse of the drawing layout: with 140 px columns and no padding, x = 300 gives
        // column 2.
        int col = (int) ((x - getPaddingLeft()) / columnWidth());
        int row = (int) ((y - getPaddingTop()) / rowHeight());
        if (col < 0 || col >= COLUMNS || row < 0 || row >= ROWS + 2) {
            return;
        }
        if (row == 0) {
            if (col == 0) {
                listener.onLeftRowClick();
            } else if (col == COLUMNS - 1) {
                listener.onRightRowClick();
            } else {
                // A clone, so the listener cannot move the shown month by changing the Calendar it
                // receives.
                listener.onTitleClick((Calendar) month.clone());
            }
        } else if (row == 1) {
            listener.onWeekClick(col, col < weekStr.size() ? weekStr.get(col) : "");
        } else {
            Calendar day = dayAt(row - 2, col);
            // Taps on cells of neighbouring months are ignored, matching the blank cells that
            // onDraw leaves.
            if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
                return;
            }
            if (todayLimit && isAfterToday(day)) {
                return;
            }
            // selectDay is updated before the listener runs, so the view already shows the new
            // mark. The listener gets the cell's own Calendar, not the stored copy.
            selectDay = (Calendar) day.clone();
            invalidate();
            listener.onDayClick(day);
        }
    }
}
