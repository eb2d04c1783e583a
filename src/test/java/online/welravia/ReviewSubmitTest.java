/*
 * Covers a property form's review screen against the test server. The tests cover a new form
 * filled in and submitted as a draft, a saved draft read back into its steps and review, and a
 * villa draft with basement, floors and maintenance whose total follows a price edit. The last
 * test sends a company user's review to the bank. The helpers read a view's text, a spinner's
 * selected name and the first saved item of a server list; each test polls server.data for the
 * write it expects before asserting.
 */
package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import online.welravia.activties.PropertiesDetailsActivity;
import online.welravia.activties.PropertyFormActivity;
import online.welravia.models.CommonModel;

/**
 * Jobs 11-13: a form submitted from its review, a draft opened again, and a company's review sent
 * to the bank.
 */
public class ReviewSubmitTest extends FormBase {

    String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Name of the CommonModel selected in a spinner; the street-side spinners are checked this
     * way.
     */
    String side(int spinnerId) {
        return ((CommonModel) ((Spinner) form.findViewById(spinnerId)).getSelectedItem()).getName();
    }

    /**
     * First entry of the server's list for a request; for example, first("areas", "101") is the
     * land row.
     */
    JsonObject first(String list, String requestId) {
        return server.data.getAsJsonObject(list).getAsJsonArray(requestId).get(0).getAsJsonObject();
    }

    @Test
    public void formSubmittedFromReviewReachesServerAsDraft() throws Exception {
        open(101);
        fillStepOne("500");
        type(R.id.editTextNoOfCommericalStreet, "1");
        type(R.id.edtStreet1Name, "King Fahd Road");
        type(R.id.edtStreet1Width, "40");
        click(R.id.btnNext);
        click(R.id.btnNext);

        // Step seven: the land row's price per metre, then one extra value.
        RecyclerView areas = form.findViewById(R.id.rv_floors_final);
        ((EditText) areas.getChildAt(0).findViewById(R.id.editTxtArea_ppsqm)).setText("2000");
        // Advances the main looper clock by two seconds, so any delayed task the price edit posted
        // has run before the total is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 500 m2 of land at 2000 a metre gives 1,000,000.
        assertEquals("1000000", text(R.id.editTxtPriceOfFinalEvaluation));
        click(R.id.btn_add_extra);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_desc)).setText("Boundary wall");
        ((EditText) dialog.findViewById(R.id.edt_pprm)).setText("25000");
        dialog.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 25,000 extra lifts the total to 1,025,000.
        assertEquals("1025000", text(R.id.editTxtPriceOfFinalEvaluation));
        assertEquals(1, ((RecyclerView) form.findViewById(R.id.rv_extra)).getChildCount());
        click(R.id.btnNext);

        assertEquals("1025000", text(R.id.editTxtPriceOfFinalEvaluation));
        // The bank button stays hidden in this user's review; it appears for the company user in
        // the last test.
        assertEquals(View.GONE, form.findViewById(R.id.btn_submit_to_bank).getVisibility());
        // Rejected by the server (the request is gone): the form stays open and sends no lists.
        JsonObject request = server.request(101);
        server.data.getAsJsonArray("requests").remove(request);
        click(R.id.btn_submit);
        waitFor(() -> form.getString(R.string.server_issue).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // The failed submit must send none of the form's lists.
        assertFalse(server.data.getAsJsonObject("areas").has("101"));
        // Put back so that the retry succeeds.
        server.data.getAsJsonArray("requests").add(request);
        click(R.id.btn_submit);
        // Each list goes in its own call, so all three writes are awaited.
        waitFor(() -> server.data.getAsJsonObject("valueadded").has("101")
                && server.data.getAsJsonObject("areas").has("101") && server.data.getAsJsonObject("prstreets").has("101"));
        // Stage 9 is the stage that the home drawer's draft list shows.
        assertEquals(9, server.request(101).get("stageId").getAsInt());
        assertEquals("17", server.data.getAsJsonObject("estimates").getAsJsonObject("101").get("lot").getAsString());
        assertEquals("500", first("areas", "101").get("area").getAsString());
        assertEquals(2000, first("areas", "101").get("ppSqm").getAsInt());
        assertEquals("Boundary wall", first("valueadded", "101").get("description").getAsString());
        assertEquals(25000, first("valueadded", "101").get("price").getAsInt());
        assertEquals("King Fahd Road", first("prstreets", "101").get("name").getAsString());
        assertEquals(40, first("prstreets", "101").get("width").getAsInt());
        // A successful submit closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void draftOpensWithSavedEstimateInStepsAndReview() throws Exception {
        open(103);
        // Step one comes back filled from request 103's saved estimate.
        assertEquals("12", text(R.id.editTextlot));
        assertEquals("180", text(R.id.editTxtLandArea));
        assertEquals("2", text(R.id.editTextNoOfCommericalStreet));
        assertEquals("Tahlia Street", text(R.id.edtStreet1Name));
        assertEquals("NORTH", side(R.id.spinnerStreet1));
        // Four Next taps reach step seven.
        for (int i = 0; i < 4; i++) click(R.id.btnNext);

        // The saved land and floor areas at their saved prices, and the saved extra.
        assertEquals("885000", text(R.id.editTxtPriceOfFinalEvaluation));
        RecyclerView extras = form.findViewById(R.id.rv_extra);
        assertEquals("Private elevator", ((TextView) extras.getChildAt(0).findViewById(R.id.edt_desc)).getText().toString());
        click(R.id.btnNext);

        assertEquals("180", text(R.id.editTxtLandArea));
        assertEquals("885000", text(R.id.editTxtPriceOfFinalEvaluation));
        RecyclerView areas = form.findViewById(R.id.rv_floors_final);
        // The review lists the areas at their saved prices; the first row is the 180 m2 of land at
        // 2500.
        assertEquals("2500", ((TextView) areas.getChildAt(0).findViewById(R.id.editTxtArea_ppsqm)).getText().toString());
        // The review shows the saved street sides (ids 3 and 2), not provinces.
        assertEquals("NORTH", side(R.id.spinnerStreet1));
        assertEquals("WEST", side(R.id.spinnerStreet2));
    }

    @Test
    public void villaDraftKeepsItsAreasFloorsAndMaintenanceAndTheReviewItsTotal() throws Exception {
        // Moves request 102 to stage 9 and gives it a copy of estimate 103 with villa values, so
        // that it opens as a draft.
        server.request(102).addProperty("stageId", 9);
        JsonObject estimate = server.data.getAsJsonObject("estimates").getAsJsonObject("103").deepCopy();
        estimate.addProperty("id", 102);
        estimate.addProperty("maintenanceRequired", true);
        estimate.addProperty("noOfFloors", 2);
        estimate.addProperty("landArea", "820");
        estimate.addProperty("duplex", true);
        server.data.getAsJsonObject("estimates").add("102", estimate);
        // Land 820 at 1900, a type-2 basement of 300 at 800, and a type-4 area of 410 at 1250 on
        // floor 1.
        server.data.getAsJsonObject("areas").add("102", JsonParser.parseString("[{id:2001,evaluationId:102,area:'820',"
                + "ppSqm:1900,areaTypeId:1},{id:2002,evaluationId:102,area:'300',ppSqm:800,areaTypeId:2},"
                + "{id:2003,evaluationId:102,area:'410',ppSqm:1250,areaTypeId:4,floorNo:1}]"));
        server.data.getAsJsonObject("valueadded").add("102", JsonParser.parseString("[{id:2004,evaluationId:102,"
                + "description:'Garden',price:10000},{id:2005,evaluationId:102,description:'Fence',price:14500}]"));
        open(102);
        // Dropped once the form has read them, so the wait after submit sees only the list sent
        // again.
        server.data.getAsJsonObject("areas").remove("102");
        assertTrue(((RadioButton) form.findViewById(R.id.rb_yes)).isChecked());
        click(R.id.btnNext);
        assertTrue(((RadioButton) form.findViewById(R.id.rb_multi_floor)).isChecked());
        assertEquals("2", text(R.id.editTxtNumOfFloors));
        click(R.id.btnNext);
        // The saved basement area checks the basement box.
        assertTrue(((CheckBox) form.findViewById(R.id.ch_basement)).isChecked());
        for (int i = 0; i < 4; i++) click(R.id.btnNext);

        // 820 x 1900 + 300 x 800 + 410 x 1250 + 10000 + 14500.
        assertEquals("2335000", text(R.id.editTxtPriceOfFinalEvaluation));
        // 1,558,000 + 240,000 + 512,500 + 24,500 = 2,335,000.
        assertEquals("2", text(R.id.editTxtNumOfFloors));
        assertEquals("800", text(R.id.editTxtBasementArea_ppsqm));
        // 300 m2 at 800 a metre gives 240,000.
        assertEquals("240000", text(R.id.editTxtBasementAreaTotal));
        // Back to step seven, the land at 2000, and the review shows the new total.
        click(R.id.btnBack);
        RecyclerView areas = form.findViewById(R.id.rv_floors_final);
        ((EditText) areas.getChildAt(0).findViewById(R.id.editTxtArea_ppsqm)).setText("2000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(R.id.btnNext);
        // Land at 2000 instead of 1900 adds 820 x 100 = 82,000, so 2,335,000 becomes 2,417,000.
        assertEquals("2417000", text(R.id.editTxtPriceOfFinalEvaluation));

        click(R.id.btn_submit);
        waitFor(() -> server.data.getAsJsonObject("areas").has("102"));
        // All three areas are sent again after the server's copy was dropped.
        assertEquals(3, server.data.getAsJsonObject("areas").getAsJsonArray("102").size());
        JsonObject saved = server.data.getAsJsonObject("estimates").getAsJsonObject("102");
        assertTrue(saved.get("maintenanceRequired").getAsBoolean());
        assertEquals(2, saved.get("noOfFloors").getAsInt());
        assertTrue(saved.get("duplex").getAsBoolean());
        // The second entry is the basement at its unchanged 800 a metre.
        assertEquals(800, server.data.getAsJsonObject("areas").getAsJsonArray("102").get(1).getAsJsonObject().get("ppSqm").getAsInt());
    }

    @Test
    public void companyReviewSubmitsToBank() throws Exception {
        signIn(2);
        loadLists();
        Activity details = Robolectric.buildActivity(PropertiesDetailsActivity.class,
                intentFor(PropertiesDetailsActivity.class, 202)).setup().get();
        details.findViewById(R.id.btnReview).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        // The details screen opens the form in review mode through the "review" extra.
        assertTrue(next.getBooleanExtra("review", false));

        form = Robolectric.buildActivity(PropertyFormActivity.class, next).setup().get();
        waitFor(() -> step() != null);
        assertEquals("1080000", text(R.id.editTxtPriceOfFinalEvaluation));
        // Land has no floors to count.
        assertEquals(View.GONE, form.findViewById(R.id.ly_no_of_floor).getVisibility());
        // Sending to the bank asks for confirmation first, and the positive button goes ahead.
        click(R.id.btn_submit_to_bank);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The bank submit moves the request to stage 5 and flags the estimate with submitToBank.
        waitFor(() -> server.request(202).get("stageId").getAsInt() == 5);
        assertTrue(server.data.getAsJsonObject("estimates").getAsJsonObject("202").get("submitToBank").getAsBoolean());
    }
}
