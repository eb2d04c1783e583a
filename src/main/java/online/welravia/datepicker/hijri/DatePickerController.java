/*
 * Declares the calls a month view makes on the picker that hosts it: selection callbacks,
 * date-change listeners, the allowed range and year bounds, theme colours, locale and time zone.
 * SimpleMonthView, for one, asks isOutOfRange to grey out days.
 */
package online.welravia.datepicker.hijri;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Locale;
import java.util.TimeZone;

public interface DatePickerController {

    void onYearSelected(int year);

    void onDayOfMonthSelected(int year, int month, int day);

    void registerOnDateChangedListener(HijriDatePickerDialog.OnDateChangedListener listener);

    void unregisterOnDateChangedListener(HijriDatePickerDialog.OnDateChangedListener listener);

    UmmalquraCalendar getStartDate();

    UmmalquraCalendar getEndDate();

    MonthAdapter.CalendarDay getSelectedDay();

    boolean isThemeDark();

    int getAccentColor();

    boolean isHighlighted(int year, int month, int day);

    int getFirstDayOfWeek();

    int getMinYear();

    int getMaxYear();

    void tryVibrate();

    TimeZone getTimeZone();

    Locale getLocale();

    boolean isOutOfRange(int year, int month, int day);
}
