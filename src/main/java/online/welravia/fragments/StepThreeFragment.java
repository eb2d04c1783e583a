/*
 * Collects the built-up areas of a property for one step of a multi-step form: six optional rows
 * (basement, ground floor, ground and upper extensions, swimming pool, parking), each shown by a
 * checkbox, plus a floor list in a RecyclerView. The estimate is shared through App; it is read
 * when the fragment is created, when fields are prefilled and when Next is pressed. Prefilling
 * runs after the checkbox listeners and the shared TextWatcher are attached, so restored values
 * reveal their rows and refresh their totals. onNextButtonHandler checks every ticked row against
 * the land area kept as the estimate's first area, then rebuilds the area list and stores the
 * estimate back in App.
 */
package online.welravia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import online.welravia.App;
import online.welravia.R;
import online.welravia.activties.PropertyFormActivity;
import online.welravia.adapters.FloorAdapter;
import online.welravia.handler.LocaleHander;
import online.welravia.models.AreaType;
import online.welravia.models.Land;
import online.welravia.utli.StepperFragment;
import online.welravia.utli.Utility;

public class StepThreeFragment extends StepperFragment {

    /**
     * Shared estimate, read again from App before each use so changes made on other steps are
     * seen. Its first area is treated as the land area that every other row is compared with.
     */
    private Land eval;
/**
 * Area inputs for the six optional rows; their trimmed text is what gets saved as each AreaType's
 * area.
 */
private EditText editTxtBasementArea,editTxtGroundFloorArea,editTxtGroundExtensionArea,
                editTxtUpperExtensionArea,editTxtSwimmingPoolArea,editTxtParkingArea ;
/**
 * Price-per-square-metre inputs; they are only passed to Utility.calculateAreaPrice to fill the
 * totals and are never written into the estimate here.
 */
private EditText editTxtBasementArea_ppsqm,editTxtGroundFloorArea_ppsqm,editTxtGroundExtensionArea_ppsqm,
                editTxtUpperExtensionArea_ppsqm,editTxtSwimmingPoolArea_ppsqm,editTxtParkingArea_ppsqm ;
    /**
     * Total fields of each row, filled by Utility.calculateAreaPrice from that row's area and
     * price inputs.
     */
    private EditText editTxtBasementAreaTotal,editTxtGroundFloorAreaTotal,editTxtGroundExtensionAreaTotal,
            editTxtUpperExtensionAreaTotal,editTxtSwimmingPoolAreaTotal,editTxtParkingAreaTotal ;

    /**
     * A ticked box shows its row and makes that row's area required and saved on Next; an unticked
     * row is skipped even if its field still holds text.
     */
    private CheckBox chBasement,chGroundFloor,chGroundEx,chUpperEx,chSwimming,chParking;
    /**
     * Created only in getValuesFromDatabase for building types; it stays null for Land and
     * Flat/Apartment, or when prefilling throws before reaching it, and then no floors are added
     * on Next.
     */
    private FloorAdapter mAdapter;
    /**
     * Requires the host to be PropertyFormActivity; its er field supplies the property type used
     * for the heading and visibility rules, and the id stamped on each saved area.
     */
    private PropertyFormActivity context;
    private RecyclerView rvFloor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate so it is set before onCreateView and the handlers use it.
        context = ((PropertyFormActivity) getActivity());
        new LocaleHander().loadLocale(context);
        eval = App.getEstimate();
        Utility.hideKeyboard(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_step_three, container, false);
         Utility.hideKeyboard(getActivity());
        ScrollView scrollView= view.findViewById(R.id.scrollView_eval);
        scrollView.fullScroll(View.FOCUS_UP);

        rvFloor = view.findViewById(R.id.rv_floors);
        rvFloor.setLayoutManager(new LinearLayoutManager(context));
        TextView txt_heading = view.findViewById(R.id.txt_heading);
        // The heading shows the step title followed by the property type, e.g. the title then "
        // Villa".
        txt_heading.setText(getString(R.string.label_step_three_title) + " " + context.er.getPropertyType());


        //Layout
        LinearLayout ly_basement= view.findViewById(R.id.ly_basement);
        LinearLayout ly_ground_floor= view.findViewById(R.id.ly_ground_floor);
        LinearLayout ly_ground_extension= view.findViewById(R.id.ly_ground_extension);
        LinearLayout ly_upper_extension= view.findViewById(R.id.ly_upper_extension);
        LinearLayout ly_swimming_pool= view.findViewById(R.id.ly_swimming_pool);
        LinearLayout ly_parking= view.findViewById(R.id.ly_parking);
       //CheckBox
        chBasement= view.findViewById(R.id.ch_basement);
        chGroundFloor= view.findViewById(R.id.ch_ground_floor);
        chGroundEx= view.findViewById(R.id.ch_ground_extension);
        chUpperEx= view.findViewById(R.id.ch_upper_extension);
        chSwimming= view.findViewById(R.id.ch_swimming_pool);
        chParking= view.findViewById(R.id.ch_parking);

        // Listeners are attached before getValuesFromDatabase runs, so its setChecked(true) calls
        // also make the restored rows visible.
        setCheckBoxHandler(chBasement,ly_basement);
        setCheckBoxHandler(chGroundFloor,ly_ground_floor);
        setCheckBoxHandler(chGroundEx,ly_ground_extension);
        setCheckBoxHandler(chUpperEx,ly_upper_extension);
        setCheckBoxHandler(chSwimming,ly_swimming_pool);
        setCheckBoxHandler(chParking,ly_parking);

        editTxtBasementArea = view.findViewById(R.id.editTxtBasementArea);
        editTxtGroundFloorArea = view.findViewById(R.id.editTxtGroundFloorArea);
        editTxtGroundExtensionArea = view.findViewById(R.id.editTxtGroundExtensionArea);
        editTxtUpperExtensionArea = view.findViewById(R.id.editTxtUpperExtensionArea);
        editTxtSwimmingPoolArea = view.findViewById(R.id.editTxtSwimmingPoolArea);
        editTxtParkingArea = view.findViewById(R.id.editTxtParkingArea);

        editTxtBasementArea_ppsqm = view.findViewById(R.id.editTxtBasementArea_ppsqm);
        editTxtGroundFloorArea_ppsqm = view.findViewById(R.id.editTxtGroundFloorArea_ppsqm);
        editTxtGroundExtensionArea_ppsqm = view.findViewById(R.id.editTxtGroundExtensionArea_ppsqm);
        editTxtUpperExtensionArea_ppsqm = view.findViewById(R.id.editTxtUpperExtensionArea_ppsqm);
        editTxtSwimmingPoolArea_ppsqm = view.findViewById(R.id.editTxtSwimmingPoolArea_ppsqm);
        editTxtParkingArea_ppsqm = view.findViewById(R.id.editTxtParkingArea_ppsqm);

        editTxtBasementAreaTotal = view.findViewById(R.id.editTxtBasementAreaTotal);
        editTxtGroundFloorAreaTotal = view.findViewById(R.id.editTxtGroundFloorAreaTotal);
        editTxtGroundExtensionAreaTotal = view.findViewById(R.id.editTxtGroundExtensionAreaTotal);
        editTxtUpperExtensionAreaTotal = view.findViewById(R.id.editTxtUpperExtensionAreaTotal);
        editTxtSwimmingPoolAreaTotal = view.findViewById(R.id.editTxtSwimmingPoolAreaTotal);
        editTxtParkingAreaTotal = view.findViewById(R.id.editTxtParkingAreaTotal);


        // For Land or Flat/Apartment types the checkboxes are hidden so the user can't tick them,
        // but getValuesFromDatabase can still tick them when matching areas are saved. contains is
        // used, so any type text holding either phrase matches.
        if(context.er.getPropertyType().contains("Land") ||
                context.er.getPropertyType().contains("Flat/Apartment")){
            chBasement.setVisibility(View.GONE);
            chGroundFloor.setVisibility(View.GONE);
            chGroundEx.setVisibility(View.GONE);
            chUpperEx.setVisibility(View.GONE);
            chSwimming.setVisibility(View.GONE);
            chParking.setVisibility(View.GONE);
        }

        //Call Calculator
        landPriceCalculator();

        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so whether it ends up shown depends
        // on the hideKeyboard calls above.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // A failure while prefilling is only logged; the view is still returned with whatever
        // fields were filled before it.
        try {
            //Fill fields from the saved estimate
            getValuesFromDatabase();
        }catch (Exception e) {e.printStackTrace();}

        return view;
    }

    private void setCheckBoxHandler(CheckBox mCheckBox, final LinearLayout mLayout) {
        // The listener only changes visibility; unticking keeps the field's text, which Next then
        // ignores.
        mCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                mLayout.setVisibility(View.VISIBLE);
            }else{
                mLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onNextButtonHandler() {
        // Reloaded so the land area and saved areas reflect the latest estimate, not the copy
        // taken in onCreate.
        eval = App.getEstimate();
        try {
            // Every ticked row is checked before returning, so all empty required fields show
            // their error at once rather than only the first.
            boolean check =true;
            if(chBasement.isChecked()){
                if(Utility.checkEmpty(editTxtBasementArea)){
                    editTxtBasementArea.setError("Please fill Area field");
                    check=false;}
            }
            if(chGroundFloor.isChecked()) {
                if(Utility.checkEmpty(editTxtGroundFloorArea)){
                    editTxtGroundFloorArea.setError("Please fill Area field");
                    check=false;}
            }
            if(chGroundEx.isChecked()){
                if(Utility.checkEmpty(editTxtGroundExtensionArea)){
                    editTxtGroundExtensionArea.setError("Please fill Area field");
                    check=false;}
            }
            if(chUpperEx.isChecked()) {
                if(Utility.checkEmpty(editTxtUpperExtensionArea)){
                    editTxtUpperExtensionArea.setError("Please fill Area field");
                    check=false;}
            }
            if(chSwimming.isChecked()){
                if(Utility.checkEmpty(editTxtSwimmingPoolArea)){
                    editTxtSwimmingPoolArea.setError("Please fill Area field");
                    check=false;}
            }
            if(chParking.isChecked()) {
                if(Utility.checkEmpty(editTxtParkingArea)){
                    editTxtParkingArea.setError("Please fill Area field");
                    check=false;}
            }

            // Only empty fields have been checked so far; numeric and size checks follow.
            if (!check) {
                return false;
            }
            List<AreaType> list;
            //Keep only the land area; the other areas are added again below
            if(eval.getEstimateAreas().size() == 1)
                list = eval.getEstimateAreas();
            else{
                list = new ArrayList<>();
                list.add(eval.getEstimateAreas().get(0));
            }


            //Estimate Area Checking According to Land Area......
             if(chBasement.isChecked()){
                 // Each area must not exceed the land area, e.g. land "500" and basement "600"
                 // shows check_area and keeps the user on this step. Both are parsed as whole
                 // numbers, so "12.5" or a non-numeric land area throws and ends in the catch
                 // below.
                 if( Integer.parseInt(eval.getEstimateAreas().get(0).getArea()) <
                         Integer.parseInt(editTxtBasementArea.getText().toString().trim()) ){

                     Toast.makeText(context, getString(R.string.check_area), Toast.LENGTH_SHORT).show();
                return false;
                 }

                 // A saved area keeps its id and price per sqm; a new one starts at 0. The price
                 // field only feeds the total shown on screen.
                 AreaType obj = savedArea(2);
                 // The area is tied to the current evaluation's id whether it was saved before or
                 // is new.
                 obj.setEvaluationId(context.er.getId());
                 obj.setArea(editTxtBasementArea.getText().toString().trim());
                 obj.setAreaTypeId(2); //Basement Id
                 list.add(obj);
             }
            if(chGroundFloor.isChecked()){
                if( Integer.parseInt(eval.getEstimateAreas().get(0).getArea()) <
                        Integer.parseInt(editTxtGroundFloorArea.getText().toString().trim()) ){
                    Toast.makeText(context, getString(R.string.check_area), Toast.LENGTH_SHORT).show();
                    return false;
                }
                AreaType obj = savedArea(3);
                obj.setEvaluationId(context.er.getId());
                obj.setArea(editTxtGroundFloorArea.getText().toString().trim());
                obj.setAreaTypeId(3); //Ground Floor
                list.add(obj);
            }
            if(chGroundEx.isChecked()){
                if( Integer.parseInt(eval.getEstimateAreas().get(0).getArea()) <
                        Integer.parseInt(editTxtGroundExtensionArea.getText().toString().trim()) ){
                    Toast.makeText(context, getString(R.string.check_area), Toast.LENGTH_SHORT).show();
                    return false;
                }
                AreaType obj = savedArea(5);
                obj.setEvaluationId(context.er.getId());
                obj.setArea(editTxtGroundExtensionArea.getText().toString().trim());
                obj.setAreaTypeId(5); //Ground Extension
                list.add(obj);
            }
            if(chUpperEx.isChecked()){
                if( Integer.parseInt(eval.getEstimateAreas().get(0).getArea()) <
                        Integer.parseInt(editTxtUpperExtensionArea.getText().toString().trim()) ){
                    Toast.makeText(context, getString(R.string.check_area), Toast.LENGTH_SHORT).show();
                    return false;
                }
                AreaType obj = savedArea(6);
                obj.setEvaluationId(context.er.getId());
                obj.setArea(editTxtUpperExtensionArea.getText().toString().trim());
                obj.setAreaTypeId(6); //Upper Extension
                list.add(obj);
            }
            if(chSwimming.isChecked()){
                if( Integer.parseInt(eval.getEstimateAreas().get(0).getArea()) <
                        Integer.parseInt(editTxtSwimmingPoolArea.getText().toString().trim()) ){
                    Toast.makeText(context, getString(R.string.check_area), Toast.LENGTH_SHORT).show();
                    return false;
                }
                AreaType obj = savedArea(8);
                obj.setEvaluationId(context.er.getId());
                obj.setArea(editTxtSwimmingPoolArea.getText().toString().trim());
                obj.setAreaTypeId(8); //Swimming Pool
                list.add(obj);
            }
            if(chParking.isChecked()){
                if( Integer.parseInt(eval.getEstimateAreas().get(0).getArea()) <
                        Integer.parseInt(editTxtParkingArea.getText().toString().trim()) ){
                    Toast.makeText(context, getString(R.string.check_area), Toast.LENGTH_SHORT).show();
                    return false;
                }
                AreaType obj = savedArea(10);
                obj.setEvaluationId(context.er.getId());
                obj.setArea(editTxtParkingArea.getText().toString().trim());
                obj.setAreaTypeId(10); //Parking
                list.add(obj);
            }

            // Floors from the adapter go after the fixed rows, so the saved order is land area,
            // ticked rows in the order above, then floors.
            if (mAdapter != null)
                list.addAll(mAdapter.getOriginalList());

            // The rebuilt list replaces the saved one; areas not re-added here, such as unticked
            // rows, are dropped from the estimate.
            eval.setEstimateAreas(list);
            App.setEstimate(eval);

        }catch (Exception e){
            // An empty estimate list or unparsable numbers: nothing is saved back and the step
            // stays on screen.
            e.printStackTrace();
            // The step reports failure, so the stepper does not advance.
            Toast.makeText(context, getString(R.string.check_values), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /** The saved area of this type, or a new one when none is saved. */
    private AreaType savedArea(int areaTypeId) {
        for (AreaType area : eval.getEstimateAreas()) {
            if (area.getAreaTypeId() == areaTypeId) return area;
        }
        // Nothing saved for this type, so a blank AreaType is filled by the caller.
        return new AreaType();
    }

    /**
     * Wires the per-row totals: one watcher serves all twelve area and price inputs, and
     * afterTextChanged works out which row the changed text belongs to.
     */
    private void landPriceCalculator() {
        //Recalculate the total of the row whose area or price field changed
        TextWatcher txtWacther = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The changed Editable is matched to a row by comparing its hash code with
                    // each field's current text; each test is independent, so every row that
                    // matches is recalculated, not just the first.
                    if( (editable.hashCode() == editTxtBasementArea.getText().hashCode()) || (editable.hashCode() == editTxtBasementArea_ppsqm.getText().hashCode()) ){
                        // Recalculates from both inputs, so editing either the area or the price
                        // refreshes the same total.
                        Utility.calculateAreaPrice(editTxtBasementArea,editTxtBasementArea_ppsqm,editTxtBasementAreaTotal);
                    }
                    if( (editable.hashCode() == editTxtGroundFloorArea.getText().hashCode()) || (editable.hashCode() == editTxtGroundFloorArea_ppsqm.getText().hashCode()) ){
                        Utility.calculateAreaPrice(editTxtGroundFloorArea,editTxtGroundFloorArea_ppsqm,editTxtGroundFloorAreaTotal);
                    }
                    if( (editable.hashCode() == editTxtGroundExtensionArea.getText().hashCode()) || (editable.hashCode() == editTxtGroundExtensionArea_ppsqm.getText().hashCode()) ){
                        Utility.calculateAreaPrice(editTxtGroundExtensionArea,editTxtGroundExtensionArea_ppsqm,editTxtGroundExtensionAreaTotal);
                    }
                    if( (editable.hashCode() == editTxtUpperExtensionArea.getText().hashCode()) || (editable.hashCode() == editTxtUpperExtensionArea_ppsqm.getText().hashCode()) ){
                        Utility.calculateAreaPrice(editTxtUpperExtensionArea,editTxtUpperExtensionArea_ppsqm,editTxtUpperExtensionAreaTotal);
                    }
                    if( (editable.hashCode() == editTxtSwimmingPoolArea.getText().hashCode()) || (editable.hashCode() == editTxtSwimmingPoolArea_ppsqm.getText().hashCode()) ){
                        Utility.calculateAreaPrice(editTxtSwimmingPoolArea,editTxtSwimmingPoolArea_ppsqm,editTxtSwimmingPoolAreaTotal);
                    }
                    if( (editable.hashCode() == editTxtParkingArea.getText().hashCode()) || (editable.hashCode() == editTxtParkingArea_ppsqm.getText().hashCode()) ){
                        Utility.calculateAreaPrice(editTxtParkingArea,editTxtParkingArea_ppsqm,editTxtParkingAreaTotal);
                    }
                }catch (Exception e){ e.printStackTrace(); }
            }
        };

        // Only the twelve input fields get the watcher; the total fields don't, so writing a total
        // doesn't trigger another calculation.
        try {
            editTxtBasementArea.addTextChangedListener(txtWacther);
            editTxtGroundFloorArea.addTextChangedListener(txtWacther);
            editTxtGroundExtensionArea.addTextChangedListener(txtWacther);
            editTxtUpperExtensionArea.addTextChangedListener(txtWacther);
            editTxtSwimmingPoolArea.addTextChangedListener(txtWacther);
            editTxtParkingArea.addTextChangedListener(txtWacther);
            editTxtBasementArea_ppsqm.addTextChangedListener(txtWacther);
            editTxtGroundFloorArea_ppsqm.addTextChangedListener(txtWacther);
            editTxtGroundExtensionArea_ppsqm.addTextChangedListener(txtWacther);
            editTxtUpperExtensionArea_ppsqm.addTextChangedListener(txtWacther);
            editTxtSwimmingPoolArea_ppsqm.addTextChangedListener(txtWacther);
            editTxtParkingArea_ppsqm.addTextChangedListener(txtWacther);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Prefills this step from the shared estimate: restores the six optional rows, recomputes
     * their totals, and builds the floor list when the property type has floors.
     */
    private void getValuesFromDatabase() {
        // Read again so the values match the latest estimate in App.
        eval = App.getEstimate();
        try {
            List<AreaType> list = new ArrayList<>();
            // A null area list is treated as empty, so the switch is skipped and only the totals
            // and floor list are set up.
            if(eval.getEstimateAreas() != null )
                list.addAll(eval.getEstimateAreas());

            //Set values
            if(list.size() > 0) {
                for (AreaType areaType : list) {
                    // Uses the same type ids that onNextButtonHandler writes, and ticks the box
                    // that shows the row. Id 4 (floors) is collected further down, and any other
                    // id is ignored.
                    switch (areaType.getAreaTypeId()) {
                        case 2:
                            // setText fires the shared watcher, and setChecked(true) fires the
                            // checkbox listener that shows the row.
                            editTxtBasementArea.setText(areaType.getArea());
                            chBasement.setChecked(true);
                            break;
                        case 3:
                            editTxtGroundFloorArea.setText(areaType.getArea());
                            chGroundFloor.setChecked(true);
                            break;
                        case 5:
                            editTxtGroundExtensionArea.setText(areaType.getArea());
                            chGroundEx.setChecked(true);
                            break;
                        case 6:
                            editTxtUpperExtensionArea.setText(areaType.getArea());
                            chUpperEx.setChecked(true);
                            break;
                        case 8:
                            editTxtSwimmingPoolArea.setText(areaType.getArea());
                            chSwimming.setChecked(true);
                            break;
                        case 10:
                            editTxtParkingArea.setText(areaType.getArea());
                            chParking.setChecked(true);
                            break;
                    }
                }
            }

            // All six totals are recalculated from the current inputs, including rows that were
            // not restored.
            Utility.calculateAreaPrice(editTxtBasementArea,editTxtBasementArea_ppsqm,editTxtBasementAreaTotal);
            Utility.calculateAreaPrice(editTxtGroundFloorArea,editTxtGroundFloorArea_ppsqm,editTxtGroundFloorAreaTotal);
            Utility.calculateAreaPrice(editTxtGroundExtensionArea,editTxtGroundExtensionArea_ppsqm,editTxtGroundExtensionAreaTotal);
            Utility.calculateAreaPrice(editTxtUpperExtensionArea,editTxtUpperExtensionArea_ppsqm,editTxtUpperExtensionAreaTotal);
            Utility.calculateAreaPrice(editTxtSwimmingPoolArea,editTxtSwimmingPoolArea_ppsqm,editTxtSwimmingPoolAreaTotal);
            Utility.calculateAreaPrice(editTxtParkingArea,editTxtParkingArea_ppsqm,editTxtParkingAreaTotal);


            //Floor list is shown for buildings only
            if(context.er.getPropertyType().contains("Land")
                    || context.er.getPropertyType().contains("Flat/Apartment") ){
                rvFloor.setVisibility(View.GONE);

            }else{
                List<AreaType> floorList = new ArrayList<>();
                // Only the land area is saved, so blank rows are made for every floor but one: 3
                // floors gives i = 1 and 2, two rows; 0 or 1 floor gives none. A null area list
                // makes size() throw, and the catch below leaves the adapter unset.
                if(eval.getEstimateAreas().size() == 1) {
                    if(eval.getNoOfFloors() >= 2)
                        for(int i=1; i< eval.getNoOfFloors(); i++){
                        floorList.add(new AreaType());
                    }
                }
                else {
                    // Saved floors are restored from the copied list; the floor count is not
                    // consulted on this path.
                    for (AreaType aT : list) {
                        if (aT.getAreaTypeId() == 4) //area_type_id =4 for floors
                            floorList.add(aT);
                    }
                }
                rvFloor.setVisibility(View.VISIBLE);
                // The adapter is kept in the field so onNextButtonHandler can read the edited
                // floors back through getOriginalList.
                mAdapter = new FloorAdapter(context,floorList,true);
                rvFloor.setAdapter(mAdapter);
            }


        } catch (Exception e) { e.printStackTrace(); }
    }

}
