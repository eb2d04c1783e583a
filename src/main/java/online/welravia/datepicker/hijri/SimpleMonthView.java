/*
 * Draws one day cell of a month grid: a circle behind the selected day, then the day number. The
 * number's weight and colour depend on range, selection, today and highlighting, as reported by
 * the controller.
 */
package online.welravia.datepicker.hijri;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class SimpleMonthView extends MonthView {

    public SimpleMonthView(Context context, AttributeSet attrs,
                           DatePickerController controller) {
        super(context, attrs, controller);

    }

    @Override
    public void drawMonthDay(Canvas canvas, int year, int month, int day,
                             int x, int y, int startX, int stopX, int startY, int stopY) {
        if (mSelectedDay == day) {
            // The circle's centre is lifted a third of the text size above the baseline y, so it
            // sits around the digits rather than below them.
            canvas.drawCircle(x, y - (MINI_DAY_NUMBER_TEXT_SIZE / 3), DAY_SELECTED_CIRCLE_SIZE,
                    mSelectedCirclePaint);
        }

        // The typeface is reset on every call because one paint is shared by all cells, so a bold
        // day would otherwise leave the next day bold.
        if (isHighlighted(year, month, day)) {
            mMonthNumPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        } else {
            mMonthNumPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        }

        // The checks run in order, so an out-of-range day stays greyed even when it is selected or
        // is today, and selection also forces bold.
        if (mController.isOutOfRange(year, month, day)) {
            mMonthNumPaint.setColor(mDisabledDayTextColor);
        } else if (mSelectedDay == day) {
            mMonthNumPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            mMonthNumPaint.setColor(mSelectedDayTextColor);
        } else if (mHasToday && mToday == day) {
            mMonthNumPaint.setColor(mTodayNumberColor);
        } else {
            int color = mDayTextColor;

            if (isHighlighted(year, month, day)) {
                color = mHighlightedDayTextColor;
            }

            mMonthNumPaint.setColor(color);
        }

        canvas.drawText(String.format("%d", day), x, y, mMonthNumPaint);

    }

}
