package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import online.welravia.activties.PropertyFormActivity;
import online.welravia.utli.Utility;

/**
 * The final price, its depreciation and the extra values' sums on step seven and the review, and
 * the number and date formats they rest on.
 */
public class PriceRulesTest extends FormBase {

    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** The price less 2% of it for each whole year. */
    static String afterDep(int price, int years) {
        return String.valueOf(price - years * (price * 2 / 100));
    }

    @Test
    public void stepSevenTotalFollowsExtrasAndDepreciatesFromLicenceYear() throws Exception {
        // Licence issued mid-2016, so its year is the same in every time zone.
        server.request(103).addProperty("licenseIssueDate", 1465992000000L);
        open(103);
        click(R.id.rb_yes);
        for (int i = 0; i < 4; i++) click(R.id.btnNext);

        // 180 m2 at 2500 and 140 m2 at 3000, plus the saved extra of 15000.
        assertEquals("885000", text(R.id.editTxtPriceOfFinalEvaluation));
        assertEquals(View.VISIBLE, form.findViewById(R.id.lyPriceOfFinalEvaluationAfterDep).getVisibility());
        assertEquals(afterDep(885000, YEAR - 2016), text(R.id.edtPriceOfFinalEvaluationAfterDep));
        // Back to step one for 20 m2 more land, and step seven shows the new total.
        for (int i = 0; i < 4; i++) click(R.id.btnBack);
        type(R.id.editTxtLandArea, "200");
        for (int i = 0; i < 4; i++) click(R.id.btnNext);
        assertEquals("935000", text(R.id.editTxtPriceOfFinalEvaluation));

        // An edit that is cancelled leaves the total; a saved one adds new minus old.
        RecyclerView extras = form.findViewById(R.id.rv_extra);
        extras.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("935000", text(R.id.editTxtPriceOfFinalEvaluation));
        extras.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("15000", ((EditText) edit.findViewById(R.id.edt_pprm)).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_pprm)).setText("20000");
        edit.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("940000", text(R.id.editTxtPriceOfFinalEvaluation));
        assertEquals(afterDep(940000, YEAR - 2016), text(R.id.edtPriceOfFinalEvaluationAfterDep));

        extras.getChildAt(0).findViewById(R.id.btn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("920000", text(R.id.editTxtPriceOfFinalEvaluation));
        assertEquals(afterDep(920000, YEAR - 2016), text(R.id.edtPriceOfFinalEvaluationAfterDep));
        assertEquals(0, extras.getChildCount());

        // The deleted last extra is gone from the estimate and the review.
        click(R.id.btnNext);
        assertEquals(0, App.getEstimate().getValueAddedFields().size());
        assertEquals("920000", text(R.id.editTxtPriceOfFinalEvaluation));
    }

    @Test
    public void reviewSumsAllAreasAndExtrasAndDepreciatesFromReleaseDate() throws Exception {
        server.data.getAsJsonObject("estimates").getAsJsonObject("103").addProperty("maintenanceRequired", true);
        server.request(103).add("licenseIssueDate", null);
        signIn(1);
        loadLists();
        form = Robolectric.buildActivity(PropertyFormActivity.class,
                intentFor(PropertyFormActivity.class, 103).putExtra("review", true)).setup().get();
        waitFor(() -> step() != null);

        // 180 x 2500 + 140 x 3000 + 15000, aged from the release date 15-03-2013.
        assertEquals("885000", text(R.id.editTxtPriceOfFinalEvaluation));
        assertEquals(afterDep(885000, YEAR - 2013), text(R.id.edtPriceOfFinalEvaluationAfterDep));
        assertEquals(2, ((RecyclerView) form.findViewById(R.id.rv_floors_final)).getChildCount());
    }

    @Test
    public void formatsReadBackAsTheStepsParseThem() {
        // Parsed back with dd-MM-yyyy for the property's age.
        assertEquals("05-03-2021", Utility.getDate(new GregorianCalendar(2021, Calendar.MARCH, 5, 12, 0).getTimeInMillis()));
        // AreaAdapter parses a price per metre with parseInt; a zero price is shown empty.
        assertEquals("2500", Utility.currencyFormat("2500.0"));
        assertEquals("", Utility.currencyFormat(""));
        assertEquals(1025000, Integer.parseInt(Utility.stripNonDigits(Utility.currencyFormat("1025000"))));

        EditText area = new EditText(context), ppsqm = new EditText(context), total = new EditText(context);
        area.setText("120");
        ppsqm.setText("2500");
        Utility.calculateAreaPrice(area, ppsqm, total);
        assertEquals("300000", total.getText().toString());
        area.setText("");
        Utility.calculateAreaPrice(area, ppsqm, total);
        assertEquals("0", total.getText().toString());

        assertEquals("", Utility.appNoFormat(null));
        assertEquals("", Utility.appNoFormat("null"));
        assertEquals("20210101001", Utility.appNoFormat("20210101001"));
    }
}
