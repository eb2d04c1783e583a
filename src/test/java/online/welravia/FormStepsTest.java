/*
 * Drives the property form step by step for particular requests: typing into fields, pressing Next
 * and Back, then reading what was stored in the estimate App.getEstimate() returns. Request 104
 * covers street limits and site answers, 102 the building, floor, basement and price steps, and
 * 103 the meters and answers of an already saved estimate. Estimate values persist when steps are
 * left and rebuilt, so moving back and forth must neither lose nor duplicate them. A step that
 * refuses Next stays current, and that is checked through step().getClass().
 */
package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import online.welravia.adapters.AreaAdapter;
import online.welravia.adapters.FloorAdapter;
import online.welravia.fragments.ReviewFragment;
import online.welravia.fragments.StepFoursFragment;
import online.welravia.fragments.StepOneFragment;
import online.welravia.fragments.StepSevenFragment;
import online.welravia.fragments.StepSixFragment;
import online.welravia.fragments.StepThreeFragment;
import online.welravia.fragments.StepTwoFragment;
import online.welravia.models.AreaType;
import online.welravia.models.Land;
import online.welravia.models.Street;

public class FormStepsTest extends FormBase {

    @Test
    public void stepOneLimitsStreetsAndStoresTheSite() throws Exception {
        open(104);
        fillStepOne("500");
        // Five commercial streets is refused: a toast, an emptied field and no street rows shown.
        type(R.id.editTextNoOfCommericalStreet, "5");
        assertEquals("Limit exceed", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.editTextNoOfCommericalStreet));
        assertEquals(View.GONE, form.findViewById(R.id.ly_street1).getVisibility());
        // Two streets shows the first two street rows and keeps the third hidden.
        type(R.id.editTextNoOfCommericalStreet, "2");
        assertEquals(View.VISIBLE, form.findViewById(R.id.ly_street2).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ly_street3).getVisibility());
        // A shown street without a width keeps the step.
        click(R.id.btnNext);
        assertEquals(StepOneFragment.class, step().getClass());
        assertEquals(form.getString(R.string.check_values), ShadowToast.getTextOfLatestToast());

        // For street 1, "121" set in one go is cleared.
        type(R.id.edtStreet1Width, "121");
        assertEquals("", text(R.id.edtStreet1Width));
        EditText width = form.findViewById(R.id.edtStreet1Width);
        // Appending one digit at a time gives "1", "10", "100"; the fourth "0" is refused, leaving
        // "100".
        for (char digit : "1000".toCharArray()) width.append(String.valueOf(digit));
        assertEquals("100", text(R.id.edtStreet1Width));
        type(R.id.edtStreet1Name, "King Fahd Road");
        type(R.id.edtStreet2Name, "Olaya Street");
        // The second street accepts 120, stored as its width below.
        type(R.id.edtStreet2Width, "120");
        ((Spinner) form.findViewById(R.id.spinnerStreet2)).setSelection(3);
        ((Spinner) form.findViewById(R.id.spinnerStreets2)).setSelection(2);
        // Answering yes here is stored as maintenance required.
        click(R.id.rb_yes);
        ((CheckBox) form.findViewById(R.id.ch_water)).setChecked(true);
        click(R.id.btnNext);

        Land eval = App.getEstimate();
        assertEquals("17", eval.getLot());
        // A land-only step one stores one area, the land area with type id 1.
        assertEquals(1, eval.getEstimateAreas().size());
        AreaType land = eval.getEstimateAreas().get(0);
        assertEquals("500", land.getArea());
        assertEquals(1, land.getAreaTypeId());
        List<Street> streets = eval.getmStreets();
        // Only as many streets are stored as the count typed, two here.
        assertEquals(2, streets.size());
        assertEquals(100, streets.get(0).getWidth());
        assertEquals("Olaya Street", streets.get(1).getName());
        assertEquals(120, streets.get(1).getWidth());
        // These ids are the ones behind the spinner entries chosen above, not the positions
        // themselves.
        assertEquals(5, streets.get(1).getStreetSideId());
        assertEquals(3, streets.get(1).getStreetTypeId());
        assertTrue(eval.isMaintenanceRequired());
        assertTrue(eval.isWaterService());
    }

    @Test
    public void buildingStepsStoreFloorsAndRefuseAreasLargerThanTheLand() throws Exception {
        open(102);
        fillStepOne("500");
        click(R.id.btnNext);
        // Several floors makes the floor count required, so the next Next is refused.
        click(R.id.rb_multi_floor);
        // Several floors without their count keep the step.
        click(R.id.btnNext);
        assertEquals(StepTwoFragment.class, step().getClass());
        type(R.id.editTxtNumOfFloors, "3");
        type(R.id.editTxtNumOfElevators, "2");
        ((Spinner) form.findViewById(R.id.spinnerNorthInterface)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spinnerRooms)).setSelection(1);
        click(R.id.rb_duplex);
        ((CheckBox) form.findViewById(R.id.checkBoxDoubleGlass)).setChecked(true);
        click(R.id.btnNext);
        Land eval = App.getEstimate();
        assertEquals(3, eval.getNoOfFloors());
        assertEquals(2, eval.getNoOfElevators());
        // For these two spinners the stored id is one more than the position chosen: 2 gives 3, 1
        // gives 2.
        assertEquals(3, eval.getNorthInterfaceTypeId());
        assertEquals(2, eval.getRoomsFloorTypeId());
        assertTrue(eval.isDuplex());
        assertTrue(eval.isDoubleGlass());

        // Step three: one row per floor above the ground floor.
        assertEquals(StepThreeFragment.class, step().getClass());
        RecyclerView floors = form.findViewById(R.id.rv_floors);
        // Three floors give two rows, one each for floors 1 and 2.
        assertEquals(2, floors.getAdapter().getItemCount());
        click(R.id.ch_basement);
        click(R.id.btnNext);
        // Ticking basement makes its area required.
        assertEquals("Please fill Area field", ((EditText) form.findViewById(R.id.editTxtBasementArea)).getError().toString());
        type(R.id.editTxtBasementArea, "501");
        click(R.id.btnNext);
        // 501 exceeds the 500 land area, so a toast shows and the step stays.
        assertEquals(form.getString(R.string.check_area), ShadowToast.getTextOfLatestToast());
        assertEquals(StepThreeFragment.class, step().getClass());
        // An eleven-digit area is refused too.
        type(R.id.editTxtBasementArea, "99999999999");
        click(R.id.btnNext);
        assertEquals(StepThreeFragment.class, step().getClass());
        // 500, equal to the land area, is accepted.
        type(R.id.editTxtBasementArea, "500");
        ((EditText) floors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editTxtArea)).setText("300");
        // A row view recycled for the second floor edits that floor alone; an emptied field is kept.
        RecyclerView.Adapter adapter = floors.getAdapter();
        // Binding one holder to position 0 and then 1 makes its text field belong to row 1 alone;
        // earlier watchers must not write into row 0.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(floors, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        EditText second = row.itemView.findViewById(R.id.editTxtArea);
        second.setText("250");
        second.setText("");
        List<AreaType> floorRows = ((FloorAdapter) adapter).getOriginalList();
        assertEquals("300", floorRows.get(0).getArea());
        assertEquals("", floorRows.get(1).getArea());
        click(R.id.btnNext);
        assertEquals(StepFoursFragment.class, step().getClass());
        List<AreaType> areas = App.getEstimate().getEstimateAreas();
        // Four areas, in order: land (type 1), basement (type 2, 500), then floors 1 and 2 (type
        // 4).
        assertEquals(4, areas.size());
        assertEquals(1, areas.get(0).getAreaTypeId());
        assertEquals(2, areas.get(1).getAreaTypeId());
        assertEquals("500", areas.get(1).getArea());
        assertEquals(4, areas.get(2).getAreaTypeId());
        assertEquals(1, areas.get(2).getFloorNo());
        assertEquals("300", areas.get(2).getArea());
        assertEquals(2, areas.get(3).getFloorNo());

        // Back to step one and forward again keeps the floor areas.
        for (int i = 0; i < 3; i++) click(R.id.btnBack);
        for (int i = 0; i < 3; i++) click(R.id.btnNext);
        assertEquals(StepFoursFragment.class, step().getClass());
        areas = App.getEstimate().getEstimateAreas();
        assertEquals(4, areas.size());
        assertEquals("300", areas.get(2).getArea());
        click(R.id.btnBack);
        click(R.id.btnBack);
        click(R.id.btnBack);
        // Checks that the street spinner still lists 4 entries after step one was rebuilt by the
        // Back presses.
        assertEquals(4, ((Spinner) form.findViewById(R.id.spinnerStreet1)).getAdapter().getCount());

        // Step seven with the second floor left empty: a recycled price row prices its own area.
        for (int i = 0; i < 5; i++) click(R.id.btnNext);
        assertEquals(StepSevenFragment.class, step().getClass());
        RecyclerView prices = form.findViewById(R.id.rv_floors_final);
        adapter = prices.getAdapter();
        areas = ((AreaAdapter) adapter).getOriginalList();
        row = adapter.onCreateViewHolder(prices, 0);
        adapter.onBindViewHolder(row, 0);
        // The recycled price holder is bound to row 1, so the price typed next belongs to that
        // area only.
        adapter.onBindViewHolder(row, 1);
        ((EditText) row.itemView.findViewById(R.id.editTxtArea_ppsqm)).setText("50");
        // Advances the clock two seconds so that work posted with a delay has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, areas.get(0).getPpSqm(), 0);
        assertEquals(50, areas.get(1).getPpSqm(), 0);
        // 25000 equals 50 × 500, so the final price here comes from the one priced row.
        assertEquals("25000", ((EditText) form.findViewById(R.id.editTxtPriceOfFinalEvaluation)).getText().toString());
        click(R.id.btnNext);
        assertEquals(ReviewFragment.class, step().getClass());
    }

    @Test
    public void metersAndAnswersOfTheSavedEstimateAreKeptOrChanged() throws Exception {
        // For request 103, two Nexts reach step four, as step three is skipped for this request.
        open(103);
        click(R.id.btnNext);
        click(R.id.btnNext);
        assertEquals(StepFoursFragment.class, step().getClass());
        // The saved estimate fills the electricity meter with "1".
        assertEquals("1", text(R.id.editTxtElectricityOdometer));
        type(R.id.editTxtElectricityOdometer, "");
        click(R.id.btnNext);
        assertEquals(StepFoursFragment.class, step().getClass());
        assertEquals("Please fill Electricity Odometer field",
                ((EditText) form.findViewById(R.id.editTxtElectricityOdometer)).getError().toString());
        // An eleven-digit reading is refused and the step stays.
        type(R.id.editTxtElectricityOdometer, "99999999999");
        click(R.id.btnNext);
        assertEquals(StepFoursFragment.class, step().getClass());
        type(R.id.editTxtElectricityOdometer, "250");
        click(R.id.btnNext);
        assertEquals(250, App.getEstimate().getElectricityOdometer());
        // The water reading left untouched keeps the saved value.
        assertEquals(1, App.getEstimate().getWaterOdometer());

        assertEquals(StepSixFragment.class, step().getClass());
        // The saved answers come back pre-selected on step six.
        assertTrue(((RadioButton) form.findViewById(R.id.radioButtonReadyYes)).isChecked());
        assertTrue(((RadioButton) form.findViewById(R.id.radioButtonContraryNo)).isChecked());
        click(R.id.radioButtonReadyNo);
        click(R.id.radioButtonContraryYes);
        click(R.id.btnNext);
        Land eval = App.getEstimate();
        assertEquals(false, eval.isReadyForHousing());
        assertTrue(eval.isContraryToBr());
        assertTrue(eval.isAlignedToBr());
        assertTrue(eval.isConcreteRoof());

        // An unticked meter is stored as none.
        click(R.id.btnBack);
        click(R.id.btnBack);
        ((CheckBox) form.findViewById(R.id.ch_water_meter)).setChecked(false);
        click(R.id.btnNext);
        // Unticking the water meter stores 0 instead of the earlier reading.
        assertEquals(0, App.getEstimate().getWaterOdometer());
    }

    private String text(int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }
}
