/*
 * Runs the second step of a property form, showing and collecting building details for the
 * estimate held by App, a Land object. onCreate caches the host PropertyFormActivity and the
 * estimate. onCreateView binds the views, fills the spinners from App's shared lookup lists,
 * copies the saved values into the controls, and shows or hides sections by the activity's
 * property type. The floor and villa radio groups drive visibility, the floor count and the
 * isDuplex field. onNextButtonHandler reads the controls back into the estimate and stores it with
 * App.setEstimate, returning false and showing a toast if any step throws.
 */
package online.welravia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import online.welravia.App;
import online.welravia.R;
import online.welravia.activties.PropertyFormActivity;
import online.welravia.adapters.CommonSpinnerAdapter;
import online.welravia.handler.LocaleHander;
import online.welravia.models.Land;
import online.welravia.utli.StepperFragment;
import online.welravia.utli.Utility;

/**
 * Returns true from onNextButtonHandler only after the estimate has been handed back to App.
 */
public class StepTwoFragment extends StepperFragment {

    /**
     * Host activity, cast in onCreate, which throws ClassCastException if the fragment is hosted
     * by any other activity; its er field supplies the property type that picks which sections
     * show and which ids are saved.
     */
    private PropertyFormActivity context;

    /**
     * Working estimate, fetched again in getValuesFromDatabase and onNextButtonHandler, so each
     * fill and each save uses what App.getEstimate returns at that moment.
     */
    private Land eval = null;

    /**
     * Each adapter is assigned only when App's matching list is non-null and non-empty; one
     * adapter can back several spinners, such as the four interface spinners.
     */
    private CommonSpinnerAdapter interfaceSpinnerAdapter;
    private CommonSpinnerAdapter floorsSpinnerAdapter;
    private CommonSpinnerAdapter acSpinnerAdapter;
    private CommonSpinnerAdapter doorTypeSpinnerAdapter;
    private CommonSpinnerAdapter roofTypeSpinnerAdapter;
    private CommonSpinnerAdapter propertyStructSpinnerAdapter;

    private Spinner spinnerNorthInterface;
    private Spinner spinnerSouthInterface;
    private Spinner spinnerEastInterface;
    private Spinner spinnerWestInterface;
    private Spinner spinnerReception;
    private Spinner spinnerEntrance;
    private Spinner spinnerRooms;
    private Spinner spinnerAirConditioner;
    private Spinner spinnerStructure;
    private Spinner spinnerRooofs;
    private Spinner spinnerInteriorDoors;
    private Spinner spinnerExteriorDoors;
    private EditText editTxtNumOfElevators;
    private EditText editTxtNumOfFloors;

    private CheckBox checkBoxDoubleWall;
    private CheckBox checkBoxDoubleGlass;
    private CheckBox checkBoxGypsum;
    private CheckBox checkBoxDoubleHiddenLighting;
    private CheckBox checkBoxStairs;
    private CheckBox checkBoxElectricGarage;
    private CheckBox checkBoxNormalGarage;
    private CheckBox checkBoxDoors;
    /**
     * Starts false for each new fragment instance and is copied into the estimate by
     * onNextButtonHandler.
     */
    private boolean isDuplex = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (PropertyFormActivity)getActivity();
        new LocaleHander().loadLocale(context);
        eval = App.getEstimate();
        Utility.hideKeyboard(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_step_two, container, false);

        view.findViewById(R.id.scrollView_two).scrollTo(0, 0);

        editTxtNumOfElevators = view.findViewById(R.id.editTxtNumOfElevators);
        editTxtNumOfFloors = view.findViewById(R.id.editTxtNumOfFloors);

        checkBoxDoubleWall = view.findViewById(R.id.checkBoxDoubleWall);
        checkBoxDoubleGlass = view.findViewById(R.id.checkBoxDoubleGlass);
        checkBoxGypsum = view.findViewById(R.id.checkBoxGypsum);
        checkBoxDoubleHiddenLighting = view.findViewById(R.id.checkBoxDoubleHiddenLighting);
        checkBoxStairs = view.findViewById(R.id.checkBoxStairs);
        checkBoxElectricGarage = view.findViewById(R.id.checkBoxElectricGarage);
        checkBoxNormalGarage = view.findViewById(R.id.checkBoxNormalGarage);
        checkBoxDoors = view.findViewById(R.id.checkBoxDoors);

        spinnerNorthInterface = view.findViewById(R.id.spinnerNorthInterface);
        spinnerSouthInterface = view.findViewById(R.id.spinnerSouthInterface);
        spinnerEastInterface  = view.findViewById(R.id.spinnerEastInterface);
        spinnerWestInterface  = view.findViewById(R.id.spinnerWestInterface);
        spinnerReception  = view.findViewById(R.id.spinnerReception);
        spinnerEntrance  = view.findViewById(R.id.spinnerEntrance);
        spinnerRooms   = view.findViewById(R.id.spinnerRooms);
        spinnerAirConditioner  = view.findViewById(R.id.spinnerAirConditioner);
        spinnerStructure = view.findViewById(R.id.spinnerStructure);
        spinnerRooofs  = view.findViewById(R.id.spinnerRooofs);
        spinnerInteriorDoors  = view.findViewById(R.id.spinnerInteriorDoors);
        spinnerExteriorDoors = view.findViewById(R.id.spinnerExteriorDoors);

        final TextInputLayout ly_no_of_floor  = view.findViewById(R.id.ly_no_of_floor);
        final TextInputLayout ly_no_of_elevator  = view.findViewById(R.id.ly_no_of_elevator);
        final LinearLayout ly_villa = view.findViewById(R.id.ly_villa);
        RadioGroup rg_villa = view.findViewById(R.id.rg_villa);
        RadioGroup rg_floor  = view.findViewById(R.id.rg_floor);

        // Adapters must exist before getValuesFromDatabase looks up the saved ids in them, so this
        // call has to come first.
        loadSpinnerItems();
        // Fills the controls from the saved estimate; any exception there is swallowed, leaving
        // the remaining controls at their layout defaults.
        getValuesFromDatabase();
        // A new form starts at one floor; a saved count stays.
        if (eval.getNoOfFloors() <= 1) editTxtNumOfFloors.setText("1");
        // One floor hides the floor and elevator fields and writes "1", so the count still parses;
        // several floors empties the count for the user to type, and onNextButtonHandler parses
        // whatever is there.
        rg_floor.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.rb_one_floor){
                ly_no_of_floor.setVisibility(View.GONE);
                editTxtNumOfFloors.setText("1");
                ly_no_of_elevator.setVisibility(View.GONE);
            }else if(checkedId == R.id.rb_multi_floor){
                editTxtNumOfFloors.setText("");
                ly_no_of_floor.setVisibility(View.VISIBLE);
                ly_no_of_elevator.setVisibility(View.VISIBLE);
            }
        });

        LinearLayout ly_floorings = view.findViewById(R.id.ly_floorings);
        LinearLayout ly_building  = view.findViewById(R.id.ly_building);
        LinearLayout ly_airCondition = view.findViewById(R.id.ly_airCondition);
        LinearLayout ly_structure = view.findViewById(R.id.ly_structure);
        LinearLayout ly_roofs   = view.findViewById(R.id.ly_roofs);
        LinearLayout ly_interiorDoors = view.findViewById(R.id.ly_interiorDoors);
        LinearLayout ly_exteriorDoors = view.findViewById(R.id.ly_exteriorDoors);

        // Land keeps only the non-building inputs: the flooring, building, air-conditioning,
        // structure, roof, door and elevator sections are hidden, though their spinners and
        // checkboxes are still read and saved by onNextButtonHandler.
        if(context.er.getPropertyType().equals("Land")) {
            ly_floorings.setVisibility(View.GONE);
            ly_building.setVisibility(View.GONE);
            ly_airCondition.setVisibility(View.GONE);
            ly_structure.setVisibility(View.GONE);
            ly_roofs.setVisibility(View.GONE);
            ly_interiorDoors.setVisibility(View.GONE);
            ly_exteriorDoors.setVisibility(View.GONE);
            ly_no_of_elevator.setVisibility(View.GONE);
        }

        LinearLayout ly_interfaces = view.findViewById(R.id.ly_interfaces);
        // Example: "Villa", or any type other than "Land" and "Flat/Apartment", shows the four
        // interface spinners and the floor radio group; those two types hide them and the elevator
        // field, and onNextButtonHandler then skips the interface ids.
        if(!context.er.getPropertyType().equals("Land") && !context.er.getPropertyType().equals("Flat/Apartment")) {
            ly_interfaces.setVisibility(View.VISIBLE);
            rg_floor.setVisibility(View.VISIBLE);
            // Checking several floors clears the count, so the saved count is written again.
            if (eval.getNoOfFloors() > 1) {
                // Example: with 3 saved floors, getValuesFromDatabase wrote "3", this check fires
                // the listener, which empties the field, and the next line writes "3" again.
                rg_floor.check(R.id.rb_multi_floor);
                editTxtNumOfFloors.setText(String.valueOf(eval.getNoOfFloors()));
            }
        }else{
            rg_floor.setVisibility(View.GONE);
            ly_interfaces.setVisibility(View.GONE);
            ly_no_of_elevator.setVisibility(View.GONE);
        }

        // The villa section is shown only for the exact, case-sensitive string "Villa".
        if(context.er.getPropertyType().equals("Villa")) {
            ly_villa.setVisibility(View.VISIBLE);
        }else{
            ly_villa.setVisibility(View.GONE);
        }

        // isDuplex changes only when the villa radio selection changes; a saved duplex is checked
        // here, so saving without touching the group keeps it.
        rg_villa.setOnCheckedChangeListener((group, checkedId) -> isDuplex = (checkedId == R.id.rb_duplex));
        // Checking after the listener is attached makes it fire, so isDuplex becomes true to match
        // the saved value.
        if (eval.isDuplex()) rg_villa.check(R.id.rb_duplex);

        return view;
    }

    /**
     * Builds one adapter per lookup list from App and shares it among spinners of the same kind,
     * so the four interface spinners, the two door spinners and the three flooring spinners offer
     * the same choices. A null or empty list leaves its spinners without an adapter.
     */
    private void loadSpinnerItems() {
        if(App.interfaceTypes != null && App.interfaceTypes.size() > 0){
            interfaceSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.interfaceTypes);
            spinnerNorthInterface.setAdapter(interfaceSpinnerAdapter);
            spinnerSouthInterface.setAdapter(interfaceSpinnerAdapter);
            spinnerEastInterface.setAdapter(interfaceSpinnerAdapter);
            spinnerWestInterface.setAdapter(interfaceSpinnerAdapter);
        }


        if(App.doorTypes != null && App.doorTypes.size() > 0){
            doorTypeSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.doorTypes);
            spinnerExteriorDoors.setAdapter(doorTypeSpinnerAdapter);
            spinnerInteriorDoors.setAdapter(doorTypeSpinnerAdapter);
        }


        if(App.propertyStructures != null && App.propertyStructures.size() > 0){
            propertyStructSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.propertyStructures);
            spinnerStructure.setAdapter(propertyStructSpinnerAdapter);
        }


        if(App.airconditions != null && App.airconditions.size() > 0){
            acSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.airconditions);
            spinnerAirConditioner.setAdapter(acSpinnerAdapter);
        }


        if(App.roofTypes != null && App.roofTypes.size() > 0){
            roofTypeSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.roofTypes);
            spinnerRooofs.setAdapter(roofTypeSpinnerAdapter);
        }


        if(App.floorTypes != null && App.floorTypes.size() > 0){
            floorsSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.floorTypes);
            spinnerReception.setAdapter(floorsSpinnerAdapter);
            spinnerEntrance.setAdapter(floorsSpinnerAdapter);
            spinnerRooms.setAdapter(floorsSpinnerAdapter);
        }


    }

    @Override
    public boolean onNextButtonHandler() {

        try {
            // Refetches the estimate so the values land on whatever App.getEstimate returns now,
            // not on the object read in onCreate.
            eval = App.getEstimate();
            // An empty or non-numeric text makes parseInt throw NumberFormatException; the catch
            // below then skips every later setter and App.setEstimate and keeps the step on
            // screen.
            if (editTxtNumOfFloors.getVisibility() == View.VISIBLE)
                eval.setNoOfFloors(Integer.parseInt(editTxtNumOfFloors.getText().toString()));
            // Same rule as the floor count: an empty or non-numeric elevator field throws and
            // stops the save.
            if(editTxtNumOfElevators.getVisibility() == View.VISIBLE)
                eval.setNoOfElevators(Integer.parseInt(editTxtNumOfElevators.getText().toString()));

            // Interface ids are written only for types that show the interface spinners; for
            // "Land" and "Flat/Apartment" the estimate keeps its earlier values.
            if(!context.er.getPropertyType().equals("Land") && !context.er.getPropertyType().equals("Flat/Apartment")) {
                eval.setNorthInterfaceTypeId(Utility.getSelectedItemId(spinnerNorthInterface));
                eval.setSouthInterfaceTypeId(Utility.getSelectedItemId(spinnerSouthInterface));
                eval.setEastInterfaceTypeId(Utility.getSelectedItemId(spinnerEastInterface));
                eval.setWestInterfaceTypeId(Utility.getSelectedItemId(spinnerWestInterface));
            }
            // These ids are saved for every property type, including Land where their sections are
            // hidden; each comes from Utility.getSelectedItemId on the spinner's current choice.
            eval.setReceptionFloorTypeId(Utility.getSelectedItemId(spinnerReception));
            eval.setEntranceFloorTypeId(Utility.getSelectedItemId(spinnerEntrance));
            eval.setRoomsFloorTypeId(Utility.getSelectedItemId(spinnerRooms));
            eval.setAirconditionTypeId(Utility.getSelectedItemId(spinnerAirConditioner));
            eval.setStructureTypeId(Utility.getSelectedItemId(spinnerStructure));
            eval.setRoofTypeId(Utility.getSelectedItemId(spinnerRooofs));
            eval.setExteriorDoorTypeId(Utility.getSelectedItemId(spinnerExteriorDoors));
            eval.setInteriorDoorTypeId(Utility.getSelectedItemId(spinnerInteriorDoors));


            // Checkbox states are copied for every property type, whether or not their section is
            // visible.
            eval.setDoubleWall(checkBoxDoubleWall.isChecked());
            eval.setDoubleGlass(checkBoxDoubleGlass.isChecked());
            eval.setGypsum(checkBoxGypsum.isChecked());
            eval.setHiddenLights(checkBoxDoubleHiddenLighting.isChecked());
            eval.setStairs(checkBoxStairs.isChecked());
            eval.setElectricGarage(checkBoxElectricGarage.isChecked());
            eval.setNormalGarage(checkBoxNormalGarage.isChecked());
            eval.setDoors(checkBoxDoors.isChecked());

            // For any property type this is the saved duplex flag unless the user changed the
            // villa group.
            eval.setDuplex(isDuplex);

            // Reached only when every read above succeeded; a failure skips this call, though
            // setters that ran before it have already been applied to eval.
            App.setEstimate(eval);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a bad number, shows the check-values message and returns
            // false so the caller sees the step as not done.
            Toast.makeText(context, getString(R.string.check_values), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Restores each control from App's estimate, finding each saved id's position in the matching
     * adapter with Utility.getPosition. The statements run in order and one exception ends the
     * rest, so if a spinner lookup throws, the counts and checkboxes stay as inflated.
     */
    private void getValuesFromDatabase() {
        try {
            eval = App.getEstimate();
            spinnerNorthInterface.setSelection(Utility.getPosition(interfaceSpinnerAdapter, eval.getNorthInterfaceTypeId()));
            spinnerSouthInterface.setSelection(Utility.getPosition(interfaceSpinnerAdapter, eval.getSouthInterfaceTypeId()));
            spinnerEastInterface.setSelection(Utility.getPosition(interfaceSpinnerAdapter, eval.getEastInterfaceTypeId()));
            spinnerWestInterface.setSelection(Utility.getPosition(interfaceSpinnerAdapter, eval.getWestInterfaceTypeId()));
            spinnerReception.setSelection(Utility.getPosition(floorsSpinnerAdapter, eval.getReceptionFloorTypeId()));
            spinnerEntrance.setSelection(Utility.getPosition(floorsSpinnerAdapter, eval.getEntranceFloorTypeId()));
            spinnerRooms.setSelection(Utility.getPosition(floorsSpinnerAdapter, eval.getRoomsFloorTypeId()));
            spinnerAirConditioner.setSelection(Utility.getPosition(acSpinnerAdapter, eval.getAirconditionTypeId()));
            spinnerStructure.setSelection(Utility.getPosition(propertyStructSpinnerAdapter, eval.getStructureTypeId()));
            spinnerRooofs.setSelection(Utility.getPosition(roofTypeSpinnerAdapter, eval.getRoofTypeId()));
            spinnerInteriorDoors.setSelection(Utility.getPosition(doorTypeSpinnerAdapter, eval.getInteriorDoorTypeId()));
            spinnerExteriorDoors.setSelection(Utility.getPosition(doorTypeSpinnerAdapter, eval.getExteriorDoorTypeId()));

            // Writes the stored count as text, so a count of 0 shows as "0" and parses back to 0
            // on save.
            editTxtNumOfElevators.setText(String.valueOf(eval.getNoOfElevators()));

            // Example: a stored count of 0 shows "0" here, and onCreateView then replaces it with
            // "1".
            editTxtNumOfFloors.setText(String.valueOf(eval.getNoOfFloors()));

            checkBoxDoubleWall.setChecked(eval.isDoubleWall());
            checkBoxDoubleGlass.setChecked(eval.isDoubleGlass());
            checkBoxGypsum.setChecked(eval.isGypsum());
            checkBoxDoubleHiddenLighting.setChecked(eval.isHiddenLights());
            checkBoxStairs.setChecked(eval.isStairs());
            checkBoxElectricGarage.setChecked(eval.isElectricGarage());
            checkBoxNormalGarage.setChecked(eval.isNormalGarage());
            checkBoxDoors.setChecked(eval.isDoors());
        } catch (Exception e) {
            // Errors are only logged; onCreateView still returns the view with whatever was
            // restored before the failure.
            e.printStackTrace();
        }
    }

}
