package online.welravia.datepicker.hijri;

import android.content.Context;

/**
 * Gives the dialog its month view; the view is told which month to show with setMonthParams.
 */
public class MonthAdapter {

    public static MonthView createMonthView(Context context, DatePickerController controller) {
        return new SimpleMonthView(context, null, controller);
    }

    /**
     * A Hijri date; the month is zero-based.
     */
    public static class CalendarDay {
        public int year;
        public int month;
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }
}
