/*
 * Picks a release date through the Hijri date picker and checks both the shown and stored forms.
 * The date field's chooser dialog opens the picker fragment through its negative button. The
 * picker's views are found by walking the dialog's view tree: the "<" button, the MonthView, and a
 * title made of a month name and a four-digit year. The test steps back month by month to the
 * target month, taps cells of the first week row until a day of the target year is selected, and
 * confirms. The field then shows the Hijri date while the estimate holds a Gregorian
 * day-month-year string.
 */
package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import online.welravia.datepicker.hijri.HijriDatePickerDialog;
import online.welravia.datepicker.hijri.MonthView;

public class HijriDateTest extends FormBase {

    @Test
    public void hijriReleaseDateIsShownAndStoredAsGregorian() throws Exception {
        open(104);
        click(R.id.editText_current_release);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HijriDatePickerDialog picker = (HijriDatePickerDialog) form.getSupportFragmentManager()
                .findFragmentByTag("HijriDatePickerDialog");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        Button prev = null;
        TextView title = null;
        MonthView month = null;
        for (View v : views) {
            if (v instanceof Button && ((Button) v).getText().toString().equals("<")) prev = (Button) v;
            else if (v instanceof MonthView) month = (MonthView) v;
            else if (v instanceof TextView && ((TextView) v).getText().toString().matches("\\D+ \\d{4}")) title = (TextView) v;
        }
        // Capped at 600 presses so a title that never matches ends the loop instead of hanging.
        for (int i = 0; i < 600 && !title.getText().toString().equals("Muharram 1445"); i++) {
            prev.performClick();
        }
        assertEquals("Muharram 1445", title.getText().toString());
        // The first filled cell of the first week row is day 1.
        int row = month.getHeight() / 7;
        for (int column = 0; column < 7 && picker.getSelectedDay().year != 1445; column++) {
            // x of (column + 0.5) × width / 7 is the centre of that column; columns are tried from
            // the left until one selects a day.
            tap(month, (column + 0.5f) * month.getWidth() / 7, row * 1.5f);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1-1-1445", ((EditText) form.findViewById(R.id.editText_current_release)).getText().toString());
        assertEquals("19-07-2023", App.getEstimate().getCurrentReleaseDate());
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time count as a tap for the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void collect(View view, List<View> out) {
        // Pre-order walk: each view is added before its children, so the whole dialog tree ends up
        // in the list.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
