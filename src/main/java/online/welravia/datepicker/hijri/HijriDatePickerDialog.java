/*
 * Lets the user page through Umm al-Qura months, keeps one selected Hijri day, and passes it to
 * the caller's OnDateSetListener when OK is pressed. newInstance stores the callback and the first
 * selection. onCreateDialog builds a header with previous and next buttons around a title, then
 * adds the MonthView. Every month change goes through showMonth, which moves the shown month,
 * tells the view which day to mark and sets the title. The view calls back into this class as its
 * DatePickerController, so a tapped day replaces mSelected, redraws and notifies registered
 * listeners.
 */
package online.welravia.datepicker.hijri;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lets the user pick a Umm al-Qura date one month at a time and hands it to an
 * {@link OnDateSetListener} on OK.
 */
public class HijriDatePickerDialog extends DialogFragment implements DatePickerController {

    private static final int ACCENT_COLOR = 0xFF009688;

    /**
     * A HashSet notifies a listener that was added twice only once, and the order of notification
     * is not fixed.
     */
    private final HashSet<OnDateChangedListener> mListeners = new HashSet<>();
    private OnDateSetListener mCallBack;
    /**
     * Set only by newInstance and onDayOfMonthSelected. onCreateDialog reads it, so the dialog
     * must be made through newInstance.
     */
    private MonthAdapter.CalendarDay mSelected;
    /**
     * The year and zero-based month on screen, which can differ from mSelected while paging. Only
     * showMonth assigns them.
     */
    private int mYear;
    private int mMonth;
    private MonthView mMonthView;
    private TextView mTitle;

    /**
     * The listener is called when the user sets the date.
     */
    public interface OnDateSetListener {

        /**
         * @param monthOfYear zero-based Hijri month
         */
        void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Called after the selected day changes.
     */
    public interface OnDateChangedListener {

        void onDateChanged();
    }

    /**
     * Opens on the month of the given Hijri date (zero-based month) with that day selected.
     */
    public static HijriDatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear,
                                                    int dayOfMonth) {
        HijriDatePickerDialog dialog = new HijriDatePickerDialog();
        dialog.mCallBack = callBack;
        dialog.mSelected = new MonthAdapter.CalendarDay(year, monthOfYear, dayOfMonth);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Button prev = new Button(context);
        prev.setText("<");
        // Wraps backwards across years: month 0 of 1445 becomes month 11 of 1444, since (0 + 11) %
        // 12 = 11.
        prev.setOnClickListener(v -> showMonth(mYear - (mMonth == 0 ? 1 : 0), (mMonth + 11) % 12));
        Button next = new Button(context);
        next.setText(">");
        // Wraps forwards: month 11 of 1445 becomes month 0 of 1446.
        next.setOnClickListener(v -> showMonth(mYear + (mMonth == 11 ? 1 : 0), (mMonth + 1) % 12));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(prev);
        header.addView(mTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(header);
        // The view must exist before showMonth runs, because showMonth writes into mMonthView and
        // mTitle.
        mMonthView = MonthAdapter.createMonthView(context, this);
        layout.addView(mMonthView);
        showMonth(mSelected.year, mSelected.month);

        return new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) ->
                        mCallBack.onDateSet(this, mSelected.year, mSelected.month, mSelected.day))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void showMonth(int year, int month) {
        // The library's Umm al-Qura data covers only these years.
        if (year < getMinYear() || year > getMaxYear())
            return;
        // Because of the check above, the prev button stops at month 0 of 1300 and the next button
        // stops at month 11 of 1600.
        mYear = year;
        mMonth = month;
        mMonthView.setMonthParams(year, month,
                mSelected.year == year && mSelected.month == month ? mSelected.day : -1);
        mTitle.setText(new UmmalquraCalendar(year, month, 1)
                .getDisplayName(Calendar.MONTH, Calendar.LONG, getLocale()) + " " + year);
    }

    @Override
    public void onYearSelected(int year) {
        showMonth(year, mMonth);
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // The selection is stored before redrawing so that showMonth marks the tapped day.
        // Listeners run only after the view is up to date.
        mSelected = new MonthAdapter.CalendarDay(year, month, day);
        showMonth(year, month);
        for (OnDateChangedListener listener : mListeners)
            listener.onDateChanged();
    }

    @Override
    public void registerOnDateChangedListener(OnDateChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void unregisterOnDateChangedListener(OnDateChangedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public UmmalquraCalendar getStartDate() {
        return new UmmalquraCalendar(getMinYear(), UmmalquraCalendar.MUHARRAM, 1);
    }

    @Override
    public UmmalquraCalendar getEndDate() {
        // The date starts at day 1 of the last month of the maximum year and then moves to that
        // month's last day, whose number varies.
        UmmalquraCalendar end = new UmmalquraCalendar(getMaxYear(), UmmalquraCalendar.THUL_HIJJAH, 1);
        end.set(Calendar.DAY_OF_MONTH, end.lengthOfMonth());
        return end;
    }

    @Override
    public MonthAdapter.CalendarDay getSelectedDay() {
        return mSelected;
    }

    @Override
    public boolean isThemeDark() {
        return false;
    }

    @Override
    public int getAccentColor() {
        return ACCENT_COLOR;
    }

    @Override
    public boolean isHighlighted(int year, int month, int day) {
        return false;
    }

    @Override
    public int getFirstDayOfWeek() {
        // The week start comes from the default locale's Gregorian calendar, and MonthView shifts
        // its columns by it.
        return Calendar.getInstance(getLocale()).getFirstDayOfWeek();
    }

    @Override
    public int getMinYear() {
        return 1300;
    }

    @Override
    public int getMaxYear() {
        return 1600;
    }

    /**
     * Does nothing, though MonthView calls it before reporting each tap.
     */
    @Override
    public void tryVibrate() {
    }

    @Override
    public TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    @Override
    public Locale getLocale() {
        return Locale.getDefault();
    }

    @Override
    public boolean isOutOfRange(int year, int month, int day) {
        // Only the year is compared, so every day from 1300 to 1600 counts as in range.
        return year < getMinYear() || year > getMaxYear();
    }
}
