/*
 * Draws one Hijri month as a seven-column grid below a row of weekday labels and turns a tap into
 * a day selection sent to the DatePickerController. setMonthParams supplies the state that onDraw
 * and onTouchEvent use: the month length, the column of day 1, the selected day and today's day.
 * Drawing and touch handling share one geometry: row 0 holds the labels and rows 1 to 6 hold the
 * days, so a tap maps back to the day drawn there. Subclasses draw each day in drawMonthDay, using
 * the paints and colours prepared in the constructor.
 */
package online.welravia.datepicker.hijri;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Draws one Hijri month as a grid of seven columns under a row of weekday labels, and reports a
 * tapped day to its controller. Subclasses draw each day number.
 */
public abstract class MonthView extends View {

    /**
     * Six rows cover every month. A 30-day month that starts in column 6 ends in cell 35, and 35 /
     * 7 = 5 is the sixth row.
     */
    private static final int NUM_ROWS = 6;

    protected final int MINI_DAY_NUMBER_TEXT_SIZE;
    protected final int DAY_SELECTED_CIRCLE_SIZE;

    protected final DatePickerController mController;
    protected final Paint mMonthNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDayOfWeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected int mDayTextColor = Color.BLACK;
    protected int mSelectedDayTextColor = Color.WHITE;
    protected int mTodayNumberColor;
    protected int mHighlightedDayTextColor;
    protected int mDisabledDayTextColor = Color.LTGRAY;

    private final int mRowHeight;
    private int mYear;
    private int mMonth;
    private int mNumDays;
    // Column of the first day of the month, counted from the controller's first day of week.
    private int mDayOfWeekStart;
    // Day of the month that is selected, or -1 when the selection lies in another month.
    protected int mSelectedDay = -1;
    /**
     * mHasToday tells whether the device's current Hijri date is in the shown month. mToday holds
     * that day and means something only when mHasToday is true.
     */
    protected boolean mHasToday;
    protected int mToday;

    public MonthView(Context context, AttributeSet attrs, DatePickerController controller) {
        super(context, attrs);
        mController = controller;
        float density = getResources().getDisplayMetrics().density;
        MINI_DAY_NUMBER_TEXT_SIZE = (int) (16 * density);
        DAY_SELECTED_CIRCLE_SIZE = (int) (16 * density);
        // Sizes are dp values scaled by density. At density 2 a row is 80 px and the view is 80 *
        // 7 = 560 px tall.
        mRowHeight = (int) (40 * density);
        mTodayNumberColor = controller.getAccentColor();
        mHighlightedDayTextColor = controller.getAccentColor();

        mMonthNumPaint.setTextSize(MINI_DAY_NUMBER_TEXT_SIZE);
        mMonthNumPaint.setTextAlign(Paint.Align.CENTER);
        mDayOfWeekPaint.setTextSize(MINI_DAY_NUMBER_TEXT_SIZE * 3 / 4);
        mDayOfWeekPaint.setTextAlign(Paint.Align.CENTER);
        mDayOfWeekPaint.setColor(Color.GRAY);
        mSelectedCirclePaint.setColor(controller.getAccentColor());
    }

    /**
     * Shows the given Hijri month (zero-based) with selectedDay marked; -1 marks no day.
     */
    public void setMonthParams(int year, int month, int selectedDay) {
        mYear = year;
        mMonth = month;
        mSelectedDay = selectedDay;
        UmmalquraCalendar first = new UmmalquraCalendar(year, month, 1);
        mNumDays = first.lengthOfMonth();
        // Adding 7 keeps the result non-negative. Example: a month starting on Sunday (1) with
        // weeks starting Monday (2) gives (1 - 2 + 7) % 7 = 6, the last column.
        mDayOfWeekStart = (first.get(Calendar.DAY_OF_WEEK) - mController.getFirstDayOfWeek() + 7) % 7;
        // Today's Hijri date, worked out again on every call in the controller's time zone and
        // locale.
        UmmalquraCalendar today = new UmmalquraCalendar(mController.getTimeZone(), mController.getLocale());
        mHasToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        mToday = today.get(Calendar.DAY_OF_MONTH);
        invalidate();
    }

    public abstract void drawMonthDay(Canvas canvas, int year, int month, int day,
                                      int x, int y, int startX, int stopX, int startY, int stopY);

    protected boolean isHighlighted(int year, int month, int day) {
        return mController.isHighlighted(year, month, day);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the full width offered by the parent and a fixed height of seven rows, whatever the
        // height spec says.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRowHeight * (NUM_ROWS + 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division can leave up to 6 px unused at the right edge.
        int cellWidth = getWidth() / 7;
        // Moves the baseline down so the text sits in the middle of its row.
        int textOffset = mRowHeight / 2 + MINI_DAY_NUMBER_TEXT_SIZE / 3;
        String[] weekdays = new DateFormatSymbols(mController.getLocale()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // Turns column i into a Calendar weekday from 1 to 7. If the week starts on Saturday
            // (7), then i = 1 gives (7 - 1 + 1) % 7 + 1 = 1, Sunday.
            int dayOfWeek = (mController.getFirstDayOfWeek() - 1 + i) % 7 + 1;
            canvas.drawText(weekdays[dayOfWeek], cellWidth * i + cellWidth / 2, textOffset, mDayOfWeekPaint);
        }
        for (int day = 1; day <= mNumDays; day++) {
            // Cells are counted from the top-left day cell. With start column 3, day 10 is cell
            // 12: column 5, day row 1, which is drawn in pixel row 2 below the labels.
            int cell = mDayOfWeekStart + day - 1;
            int startX = cellWidth * (cell % 7);
            int startY = mRowHeight * (cell / 7 + 1);
            drawMonthDay(canvas, mYear, mMonth, day, startX + cellWidth / 2, startY + textOffset,
                    startX, startX + cellWidth, startY, startY + mRowHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reverses the drawing layout: column from x, row from y minus the label row, then the
            // day from the cell less the start column.
            int column = (int) (event.getX() * 7 / getWidth());
            int row = (int) (event.getY() / mRowHeight) - 1;
            int day = row * 7 + column - mDayOfWeekStart + 1;
            // Taps on the label row, on the right edge, on blank cells or on out-of-range dates
            // select nothing.
            if (row >= 0 && column < 7 && day >= 1 && day <= mNumDays
                    && !mController.isOutOfRange(mYear, mMonth, day)) {
                mController.tryVibrate();
                mController.onDayOfMonthSelected(mYear, mMonth, day);
            }
        }
        // Returning true for ACTION_DOWN is what lets the view receive the later ACTION_UP.
        return true;
    }
}
