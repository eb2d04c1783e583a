/*
 * Shows a read-only review of a property estimate read from App.getEstimate(), lets the user send
 * it, and keeps a running final price with an optional yearly depreciation. onCreateView finds and
 * disables nearly every input, hides sections by the property-type string, wires the
 * checkbox-to-row toggles and the area price watcher, and builds the spinner adapters.
 * onViewStateRestored then calls getValuesFromApp, which copies the estimate into the views and
 * builds the floor, area and extra-value lists. Those adapters report price changes through
 * SumListener callbacks that update the shared total field and the depreciated price from
 * applyDep, which reads the years field set by calPropertyAge. Both submit buttons set the
 * estimate's submit-to-bank flag and go through completeEstimate, which checks the uploaded image
 * count on the server before postEstimate sends the estimate to a URL chosen by the exact property
 * type.
 */
package online.welravia.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import online.welravia.App;
import online.welravia.R;
import online.welravia.activties.PropertyFormActivity;
import online.welravia.adapters.AreaAdapter;
import online.welravia.adapters.CommonSpinnerAdapter;
import online.welravia.adapters.ExtraValueAdapter;
import online.welravia.adapters.FloorAdapter;
import online.welravia.interfaces.SumListener;
import online.welravia.models.AreaType;
import online.welravia.models.Extras;
import online.welravia.models.Land;
import online.welravia.models.Street;
import online.welravia.models.ValueAdded;
import online.welravia.network.ApiConstant;
import online.welravia.network.ApiHelper;
import online.welravia.network.NetworkUtils;
import online.welravia.utli.SharedPrefHelper;
import online.welravia.utli.StepperFragment;
import online.welravia.utli.Utility;

/**
 * A stepper step hosted by PropertyFormActivity. It changes the estimate only by setting its
 * submit-to-bank flag and the fourth street's evaluation id, and it hands the estimate to the
 * server only through postEstimate.
 */
public class ReviewFragment extends StepperFragment {
    /**
     * Inclusive upper bound on the uploaded image count that completeEstimate accepts: a list of
     * 10 passes, while 11 shows the image message and nothing is sent.
     */
    private static final int MAX_IMAGES = 10;
    /**
     * Keys that postEstimate maps the exact property-type string to before it picks a URL. Any
     * other string becomes -1. They are read nowhere else in this class.
     */
    private static final int LAND = 0;
    private static final int AGRICULTURAL_LAND = 1;
    private static final int APPARTMENT = 2;
    private static final int VILLA = 3;
    private static final int BUILDING = 4;

    /**
     * Text inputs filled from the estimate. onCreateView disables each one, so its value changes
     * only through code, but code-set text still fires any watcher attached to it.
     */
    private EditText editTextlot, editTxtLandArea, editTxtNorthLength, editTxtSouthLength, editTxtEastLength, editTxtWestLength,
            editTextNoOfCommericalStreet, editTextNearestCommericalStreet, editTextOnADistance, editTextStreet1Name, editTextStreet2Name, editTextStreet3Name, editTextStreet4Name,
            editTextStreet1Width, editTextStreet2Width, editTextStreet3Width, editTextStreet4Width, editTxtNumOfElevators, editTxtNumOfFloors;
    /**
     * Spinners whose selection comes from a stored type id through Utility.getPosition on the
     * matching adapter. spinnerStreet1 to 4 use the street side list, and spinnerStreets1 to 4 use
     * the App.streets list.
     */
    private Spinner spinnerArchitecture, spinnerNorthInterface, spinnerSouthInterface, spinnerEastInterface, spinnerWestInterface, spinnerReception,
            spinnerEntrance, spinnerRooms, spinnerAirConditioner, spinnerStructure, spinnerRooofs, spinnerInteriorDoors, spinnerExteriorDoors,
            spinnerStreet1, spinnerStreet2, spinnerStreet3, spinnerStreet4, spinnerStreets1, spinnerStreets2, spinnerStreets3, spinnerStreets4;
    /**
     * Service and feature checkboxes, each disabled and set from a boolean getter of the estimate.
     */
    private CheckBox chElectricity, chPhone, chWater, chSewerage, checkBoxDoubleWall, checkBoxDoubleGlass, checkBoxGypsum,
            checkBoxDoubleHiddenLighting, checkBoxStairs, checkBoxElectricGarage, checkBoxNormalGarage, checkBoxDoors;
    /**
     * rbOneFloor and rbMultiFloor sit in rgFloor, whose listener rewrites the floor count field.
     * The other buttons only mirror booleans of the estimate.
     */
    private RadioButton rbNo, rbYes, rbStandalone, rbDuplex, rbOneFloor, rbMultiFloor;
    /**
     * Three fields per area row: the area, the _ppsqm field and the total.
     * Utility.calculateAreaPrice reads the first two and writes the third.
     */
    private EditText editTxtBasementArea, editTxtGroundFloorArea, editTxtGroundExtensionArea, editTxtUpperExtensionArea, editTxtSwimmingPoolArea, editTxtParkingArea,
            editTxtBasementArea_ppsqm, editTxtGroundFloorArea_ppsqm, editTxtGroundExtensionArea_ppsqm, editTxtUpperExtensionArea_ppsqm, editTxtSwimmingPoolArea_ppsqm, editTxtParkingArea_ppsqm,
            editTxtBasementAreaTotal, editTxtGroundFloorAreaTotal, editTxtGroundExtensionAreaTotal, editTxtUpperExtensionAreaTotal, editTxtSwimmingPoolAreaTotal, editTxtParkingAreaTotal;

    /**
     * Each meter reading field shows only while its meter checkbox is checked, through
     * setCheckBoxHandler, and is filled only for a reading whose text is not "0".
     */
    private EditText editTxtElectricityOdometer, editTxtWaterOdometer;
    private CheckBox chElectricityMeter, chWaterMeter;

    /**
     * Each checkbox reveals its area row when checked. getValuesFromApp checks the boxes whose
     * area type appears in the estimate.
     */
    private CheckBox chBasement, chGroundFloor, chGroundEx, chUpperEx, chSwimming, chParking;
    /**
     * Yes/no pairs. Once getValuesFromApp reaches them, it checks exactly one button of each pair
     * from a boolean of the estimate.
     */
    private RadioButton radioButtonReadyNo, radioButtonReadyYes, radioButtonRegulationsNo, radioButtonRegulationsYes, radioButtonContraryNo, radioButtonContraryYes, radioButtonConcreteNo, radioButtonConcreteYes;
    /**
     * The final price and the price after depreciation. Both start at "0" and are then rewritten
     * from the running total.
     */
    private EditText editTxtPriceOfFinalEvaluation, edtPriceOfFinalEvaluationAfterDep;
    /**
     * The estimate under review. It is reassigned on each fill and sent unchanged, apart from its
     * flag, by postEstimate. It is null until the first fill runs.
     */
    private Land eval;
    /**
     * rvFloor lists the floors through FloorAdapter, rvFloorFinal the priced areas through
     * AreaAdapter, and rvExtraValues the value-added items through ExtraValueAdapter.
     */
    private RecyclerView rvFloor, rvFloorFinal, rvExtraValues;
    /**
     * Street rows 1 to 4. The street count watcher shows the first n rows and hides the rest.
     */
    private LinearLayout lyStreet1, lyStreet2, lyStreet3, lyStreet4;
    /**
     * Running price total shared by both adapters' callbacks and the fallback sum. It starts at 0 on
     * each visit, and that value is what triggers the fallback.
     */
    private int total = 0;
    /**
     * The host activity, cast in onCreateView. It serves as the Context for toasts, dialogs,
     * adapters, requests and preferences, and it gives access to context.er.
     */
    private PropertyFormActivity context;
    /**
     * Kept so getValuesFromApp can turn stored ids into spinner positions. loadSpinnerItems skips
     * an adapter whose App list is null or empty, so that field then stays null.
     */
    private CommonSpinnerAdapter interfaceSpinnerAdapter, doorTypeSpinnerAdapter, floorsSpinnerAdapter, acSpinnerAdapter, roofTypeSpinnerAdapter, propertyStructSpinnerAdapter;
    /**
     * streetSpinnerAdapter is always built from StepOneFragment.streetSides().
     * streetsSpinnerAdapter is built only when App.streets has items.
     */
    private CommonSpinnerAdapter streetSpinnerAdapter, streetsSpinnerAdapter;
    /**
     * Property age in whole years, set by calPropertyAge and read by applyDep. At 0 or below,
     * applyDep takes nothing off. It is not reset per visit, so without maintenance it keeps
     * whatever value it last had.
     */
    private int years = 0;

    /**
     * Returns false whatever the fields hold; no field of this step is checked here.
     */
    @Override
    public boolean onNextButtonHandler() {
        return false;
    }

    /**
     * Builds the read-only screen: it finds and disables the inputs, hides sections by property
     * type, and installs listeners and spinner adapters. The values are filled later in
     * onViewStateRestored, so every listener set here is already in place when those values
     * arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        // The cast throws ClassCastException if any other activity hosts this fragment, and every
        // later use of context depends on it.
        context = (PropertyFormActivity) getActivity();

        editTextlot = view.findViewById(R.id.editTextlot);
        editTextlot.setEnabled(false);

        editTxtLandArea = view.findViewById(R.id.editTxtLandArea);
        editTxtLandArea.setEnabled(false);

        // Architecture spinner, filled only when App.architectures has items. getValuesFromApp
        // never sets its selection, so it shows the adapter's first item.
        spinnerArchitecture = view.findViewById(R.id.spinnerArchitecture);
        spinnerArchitecture.setEnabled(false);

        editTxtNorthLength = view.findViewById(R.id.editTxtNorthLength);
        editTxtNorthLength.setEnabled(false);
        editTxtSouthLength = view.findViewById(R.id.editTxtSouthLength);
        editTxtSouthLength.setEnabled(false);
        editTxtEastLength = view.findViewById(R.id.editTxtEastLength);
        editTxtEastLength.setEnabled(false);
        editTxtWestLength = view.findViewById(R.id.editTxtWestLength);
        editTxtWestLength.setEnabled(false);
        rbNo = view.findViewById(R.id.rb_no);
        rbNo.setEnabled(false);
        rbYes = view.findViewById(R.id.rb_yes);
        rbYes.setEnabled(false);
        editTextNoOfCommericalStreet = view.findViewById(R.id.editTextNoOfCommericalStreet);
        editTextNoOfCommericalStreet.setEnabled(false);
        editTextNearestCommericalStreet = view.findViewById(R.id.editTextNearestCommericalStreet);
        editTextNearestCommericalStreet.setEnabled(false);
        editTextOnADistance = view.findViewById(R.id.editTextOnADistance);
        editTextOnADistance.setEnabled(false);
        editTextStreet1Name = view.findViewById(R.id.edtStreet1Name);
        editTextStreet1Name.setEnabled(false);
        editTextStreet2Name = view.findViewById(R.id.edtStreet2Name);
        editTextStreet2Name.setEnabled(false);
        editTextStreet3Name = view.findViewById(R.id.edtStreet3Name);
        editTextStreet3Name.setEnabled(false);
        editTextStreet4Name = view.findViewById(R.id.edtStreet4Name);
        editTextStreet4Name.setEnabled(false);
        editTextStreet1Width = view.findViewById(R.id.edtStreet1Width);
        editTextStreet1Width.setEnabled(false);
        editTextStreet2Width = view.findViewById(R.id.edtStreet2Width);
        editTextStreet2Width.setEnabled(false);
        editTextStreet3Width = view.findViewById(R.id.edtStreet3Width);
        editTextStreet3Width.setEnabled(false);
        editTextStreet4Width = view.findViewById(R.id.edtStreet4Width);
        editTextStreet4Width.setEnabled(false);
        // Row containers for the four streets. Only the street count watcher below changes their
        // visibility.
        lyStreet1 = view.findViewById(R.id.ly_street1);
        lyStreet2 = view.findViewById(R.id.ly_street2);
        lyStreet3 = view.findViewById(R.id.ly_street3);
        lyStreet4 = view.findViewById(R.id.ly_street4);
        spinnerStreet1 = view.findViewById(R.id.spinnerStreet1);
        spinnerStreet1.setEnabled(false);
        spinnerStreet2 = view.findViewById(R.id.spinnerStreet2);
        spinnerStreet2.setEnabled(false);
        spinnerStreet3 = view.findViewById(R.id.spinnerStreet3);
        spinnerStreet3.setEnabled(false);
        spinnerStreet4 = view.findViewById(R.id.spinnerStreet4);
        spinnerStreet4.setEnabled(false);
        spinnerStreets1 = view.findViewById(R.id.spinnerStreets1);
        spinnerStreets1.setEnabled(false);
        spinnerStreets2 = view.findViewById(R.id.spinnerStreets2);
        spinnerStreets2.setEnabled(false);
        spinnerStreets3 = view.findViewById(R.id.spinnerStreets3);
        spinnerStreets3.setEnabled(false);
        spinnerStreets4 = view.findViewById(R.id.spinnerStreets4);
        spinnerStreets4.setEnabled(false);

        // Keeps the visible street rows in step with the count field. getValuesFromApp writes that
        // field, so this watcher is what reveals the stored streets.
        editTextNoOfCommericalStreet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides all four rows. Text "3" shows rows 1 to 3 and hides row 4.
                if (s.length() >= 1) {
                    // Integer.parseInt throws NumberFormatException on text that is not a whole
                    // number. The field is disabled, so its text comes from getValuesFromApp.
                    int noOfstreets = Integer.parseInt(s.toString().trim());
                    // A count above 4 clears the field. That runs this watcher again with empty
                    // text, which hides every row.
                    if (noOfstreets > 4) {
                        Toast.makeText(context, "Limit exceed", Toast.LENGTH_SHORT).show();
                        editTextNoOfCommericalStreet.setText("");

                    } else {
                        // A count of 0 or a negative count matches no case, so the rows keep their
                        // current visibility. getValuesFromApp writes "0" when the estimate has no
                        // street list.
                        switch (noOfstreets) {
                            case 1:
                                lyStreet1.setVisibility(View.VISIBLE);
                                lyStreet2.setVisibility(View.GONE);
                                lyStreet3.setVisibility(View.GONE);
                                lyStreet4.setVisibility(View.GONE);
                                break;
                            case 2:
                                lyStreet1.setVisibility(View.VISIBLE);
                                lyStreet2.setVisibility(View.VISIBLE);
                                lyStreet3.setVisibility(View.GONE);
                                lyStreet4.setVisibility(View.GONE);
                                break;
                            case 3:
                                lyStreet1.setVisibility(View.VISIBLE);
                                lyStreet2.setVisibility(View.VISIBLE);
                                lyStreet3.setVisibility(View.VISIBLE);
                                lyStreet4.setVisibility(View.GONE);
                                break;
                            case 4:
                                lyStreet1.setVisibility(View.VISIBLE);
                                lyStreet2.setVisibility(View.VISIBLE);
                                lyStreet3.setVisibility(View.VISIBLE);
                                lyStreet4.setVisibility(View.VISIBLE);
                                break;
                        }
                    }

                } else {
                    lyStreet1.setVisibility(View.GONE);
                    lyStreet2.setVisibility(View.GONE);
                    lyStreet3.setVisibility(View.GONE);
                    lyStreet4.setVisibility(View.GONE);
                }

            }
        });


        // Utility service checkboxes, disabled and later set from the estimate's service flags.
        chElectricity = view.findViewById(R.id.ch_electricity);
        chElectricity.setEnabled(false);
        chPhone = view.findViewById(R.id.ch_phone);
        chPhone.setEnabled(false);
        chWater = view.findViewById(R.id.ch_water);
        chWater.setEnabled(false);
        chSewerage = view.findViewById(R.id.ch_sewerage);
        chSewerage.setEnabled(false);

        // Section containers looked up here only so the land check below can hide them.
        LinearLayout lyArchitecture = view.findViewById(R.id.ly_Architecture);
        LinearLayout lyMaintenance = view.findViewById(R.id.ly_maintenance);
        LinearLayout lyCurrentReleaseDate = view.findViewById(R.id.ly_current_release_date);
        // The release-date section is hidden for every property type, not only for land.
        lyCurrentReleaseDate.setVisibility(View.GONE);

        // Elevator and floor counts. The floor count is also rewritten by the rgFloor listener.
        editTxtNumOfElevators = view.findViewById(R.id.editTxtNumOfElevators);
        editTxtNumOfElevators.setEnabled(false);
        editTxtNumOfFloors = view.findViewById(R.id.editTxtNumOfFloors);
        editTxtNumOfFloors.setEnabled(false);
        checkBoxDoubleWall = view.findViewById(R.id.checkBoxDoubleWall);
        checkBoxDoubleWall.setEnabled(false);
        checkBoxDoubleGlass = view.findViewById(R.id.checkBoxDoubleGlass);
        checkBoxDoubleGlass.setEnabled(false);
        checkBoxGypsum = view.findViewById(R.id.checkBoxGypsum);
        checkBoxGypsum.setEnabled(false);
        checkBoxDoubleHiddenLighting = view.findViewById(R.id.checkBoxDoubleHiddenLighting);
        checkBoxDoubleHiddenLighting.setEnabled(false);
        checkBoxStairs = view.findViewById(R.id.checkBoxStairs);
        checkBoxStairs.setEnabled(false);
        checkBoxElectricGarage = view.findViewById(R.id.checkBoxElectricGarage);
        checkBoxElectricGarage.setEnabled(false);
        checkBoxNormalGarage = view.findViewById(R.id.checkBoxNormalGarage);
        checkBoxNormalGarage.setEnabled(false);
        checkBoxDoors = view.findViewById(R.id.checkBoxDoors);
        checkBoxDoors.setEnabled(false);
        // The interface, floor finish, structure, roof and door spinners are all disabled. Their
        // adapters come from loadSpinnerItems and their selections from getValuesFromApp.
        spinnerNorthInterface = view.findViewById(R.id.spinnerNorthInterface);
        spinnerNorthInterface.setEnabled(false);
        spinnerSouthInterface = view.findViewById(R.id.spinnerSouthInterface);
        spinnerSouthInterface.setEnabled(false);
        spinnerEastInterface = view.findViewById(R.id.spinnerEastInterface);
        spinnerEastInterface.setEnabled(false);
        spinnerWestInterface = view.findViewById(R.id.spinnerWestInterface);
        spinnerWestInterface.setEnabled(false);
        spinnerReception = view.findViewById(R.id.spinnerReception);
        spinnerReception.setEnabled(false);
        spinnerEntrance = view.findViewById(R.id.spinnerEntrance);
        spinnerEntrance.setEnabled(false);
        spinnerRooms = view.findViewById(R.id.spinnerRooms);
        spinnerRooms.setEnabled(false);
        spinnerAirConditioner = view.findViewById(R.id.spinnerAirConditioner);
        spinnerAirConditioner.setEnabled(false);
        spinnerStructure = view.findViewById(R.id.spinnerStructure);
        spinnerStructure.setEnabled(false);
        spinnerRooofs = view.findViewById(R.id.spinnerRooofs);
        spinnerRooofs.setEnabled(false);
        spinnerInteriorDoors = view.findViewById(R.id.spinnerInteriorDoors);
        spinnerInteriorDoors.setEnabled(false);
        spinnerExteriorDoors = view.findViewById(R.id.spinnerExteriorDoors);
        spinnerExteriorDoors.setEnabled(false);
        // The standalone/duplex and one/multi floor buttons are disabled. Only code in
        // getValuesFromApp checks them.
        rbStandalone = view.findViewById(R.id.rb_standalone);
        rbStandalone.setEnabled(false);
        rbDuplex = view.findViewById(R.id.rb_duplex);
        rbDuplex.setEnabled(false);
        rbOneFloor = view.findViewById(R.id.rb_one_floor);
        rbOneFloor.setEnabled(false);
        rbMultiFloor = view.findViewById(R.id.rb_multi_floor);
        rbMultiFloor.setEnabled(false);
        LinearLayout lyFloorings = view.findViewById(R.id.ly_floorings);
        LinearLayout lyBuilding = view.findViewById(R.id.ly_building);
        LinearLayout lyAirCondition = view.findViewById(R.id.ly_airCondition);
        LinearLayout lyStructure = view.findViewById(R.id.ly_structure);
        LinearLayout lyRoofs = view.findViewById(R.id.ly_roofs);
        LinearLayout lyInteriorDoors = view.findViewById(R.id.ly_interiorDoors);
        LinearLayout lyExteriorDoors = view.findViewById(R.id.ly_exteriorDoors);
        ScrollView scrollViewTwo = view.findViewById(R.id.scrollView_two);
        LinearLayout lySix = view.findViewById(R.id.ly_six);

        // Wrappers for the floor and elevator count inputs. The land check, the type check and the
        // rgFloor listener all toggle them.
        TextInputLayout lyNoOfFloor = view.findViewById(R.id.ly_no_of_floor);
        TextInputLayout lyNoOfElevator = view.findViewById(R.id.ly_no_of_elevator);

        // contains matches both "Land" and "Agricultural Land", so both lose every building
        // section, the elevator count included.
        if (context.er.getPropertyType().contains("Land")) {
            lyFloorings.setVisibility(View.GONE);
            lyBuilding.setVisibility(View.GONE);
            lyAirCondition.setVisibility(View.GONE);
            lyStructure.setVisibility(View.GONE);
            lyRoofs.setVisibility(View.GONE);
            lyInteriorDoors.setVisibility(View.GONE);
            lyExteriorDoors.setVisibility(View.GONE);
            lyArchitecture.setVisibility(View.GONE);
            lyCurrentReleaseDate.setVisibility(View.GONE);
            lyMaintenance.setVisibility(View.GONE);
            lySix.setVisibility(View.GONE);
            scrollViewTwo.setVisibility(View.GONE);
            lyNoOfElevator.setVisibility(View.GONE);
        }

        RadioGroup rgFloor = view.findViewById(R.id.rg_floor);
        LinearLayout lyInterfaces = view.findViewById(R.id.ly_interfaces);
        ScrollView scrollViewEval = view.findViewById(R.id.scrollView_eval);
        // The buttons are disabled, so this runs only when getValuesFromApp checks a floor button.
        // One floor hides the count and elevator inputs and writes "1". Multi-floor clears the
        // count and shows both inputs.
        rgFloor.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rb_one_floor) {
                lyNoOfFloor.setVisibility(View.GONE);
                editTxtNumOfFloors.setText("1");
                lyNoOfElevator.setVisibility(View.GONE);
            } else if (i == R.id.rb_multi_floor) {
                editTxtNumOfFloors.setText("");
                lyNoOfFloor.setVisibility(View.VISIBLE);
                lyNoOfElevator.setVisibility(View.VISIBLE);
            }
        });

        // Land and flats get no floor selector, no interfaces, no evaluation scroll area and no
        // count inputs. Every other type shows them, including a type string matching none of the
        // known ones. For land this repeats the elevator hiding above.
        if (context.er.getPropertyType().contains("Land") || context.er.getPropertyType().contains("Flat/Apartment")) {
            rgFloor.setVisibility(View.GONE);
            lyInterfaces.setVisibility(View.GONE);
            scrollViewEval.setVisibility(View.GONE);
            lyNoOfFloor.setVisibility(View.GONE);
            lyNoOfElevator.setVisibility(View.GONE);
        } else {
            rgFloor.setVisibility(View.VISIBLE);
            scrollViewEval.setVisibility(View.VISIBLE);
            lyInterfaces.setVisibility(View.VISIBLE);
            lyNoOfFloor.setVisibility(View.VISIBLE);
            lyNoOfElevator.setVisibility(View.VISIBLE);
        }

        LinearLayout lyVilla = view.findViewById(R.id.ly_villa);
        // The villa section shows for any type string that contains "Villa" and is hidden for all
        // others.
        if (context.er.getPropertyType().contains("Villa")) {
            lyVilla.setVisibility(View.VISIBLE);
        } else {
            lyVilla.setVisibility(View.GONE);
        }

        // Floor list. Its adapter is replaced on each visit in getValuesFromApp.
        rvFloor = view.findViewById(R.id.rv_floors);
        rvFloor.setLayoutManager(new LinearLayoutManager(context));
        rvFloor.setEnabled(false);

        TextView txtHeading = view.findViewById(R.id.txt_heading);
        // The heading is the step-three title, a space, and the property-type string exactly as
        // context.er returns it.
        txtHeading.setText(getString(R.string.label_step_three_title) + " " + context.er.getPropertyType());

        // Area rows that setCheckBoxHandler toggles from the checkboxes below.
        LinearLayout lyBasement = view.findViewById(R.id.ly_basement);
        LinearLayout lyGroundFloor = view.findViewById(R.id.ly_ground_floor);
        LinearLayout lyGroundExtension = view.findViewById(R.id.ly_ground_extension);
        LinearLayout lyUpperExtension = view.findViewById(R.id.ly_upper_extension);
        LinearLayout lySwimmingPool = view.findViewById(R.id.ly_swimming_pool);
        LinearLayout lyParking = view.findViewById(R.id.ly_parking);

        chBasement = view.findViewById(R.id.ch_basement);
        chBasement.setEnabled(false);
        chGroundFloor = view.findViewById(R.id.ch_ground_floor);
        chGroundFloor.setEnabled(false);
        chGroundEx = view.findViewById(R.id.ch_ground_extension);
        chGroundEx.setEnabled(false);
        chUpperEx = view.findViewById(R.id.ch_upper_extension);
        chUpperEx.setEnabled(false);
        chSwimming = view.findViewById(R.id.ch_swimming_pool);
        chSwimming.setEnabled(false);
        chParking = view.findViewById(R.id.ch_parking);
        chParking.setEnabled(false);

        editTxtBasementArea = view.findViewById(R.id.editTxtBasementArea);
        editTxtBasementArea.setEnabled(false);
        editTxtGroundFloorArea = view.findViewById(R.id.editTxtGroundFloorArea);
        editTxtGroundFloorArea.setEnabled(false);
        editTxtGroundExtensionArea = view.findViewById(R.id.editTxtGroundExtensionArea);
        editTxtGroundExtensionArea.setEnabled(false);
        editTxtUpperExtensionArea = view.findViewById(R.id.editTxtUpperExtensionArea);
        editTxtUpperExtensionArea.setEnabled(false);
        editTxtSwimmingPoolArea = view.findViewById(R.id.editTxtSwimmingPoolArea);
        editTxtSwimmingPoolArea.setEnabled(false);
        editTxtParkingArea = view.findViewById(R.id.editTxtParkingArea);
        editTxtParkingArea.setEnabled(false);

        editTxtBasementArea_ppsqm = view.findViewById(R.id.editTxtBasementArea_ppsqm);
        editTxtBasementArea_ppsqm.setEnabled(false);
        editTxtGroundFloorArea_ppsqm = view.findViewById(R.id.editTxtGroundFloorArea_ppsqm);
        editTxtGroundFloorArea_ppsqm.setEnabled(false);
        editTxtGroundExtensionArea_ppsqm = view.findViewById(R.id.editTxtGroundExtensionArea_ppsqm);
        editTxtGroundExtensionArea_ppsqm.setEnabled(false);
        editTxtUpperExtensionArea_ppsqm = view.findViewById(R.id.editTxtUpperExtensionArea_ppsqm);
        editTxtUpperExtensionArea_ppsqm.setEnabled(false);
        editTxtSwimmingPoolArea_ppsqm = view.findViewById(R.id.editTxtSwimmingPoolArea_ppsqm);
        editTxtSwimmingPoolArea_ppsqm.setEnabled(false);
        editTxtParkingArea_ppsqm = view.findViewById(R.id.editTxtParkingArea_ppsqm);
        editTxtParkingArea_ppsqm.setEnabled(false);

        editTxtBasementAreaTotal = view.findViewById(R.id.editTxtBasementAreaTotal);
        editTxtBasementAreaTotal.setEnabled(false);
        editTxtGroundFloorAreaTotal = view.findViewById(R.id.editTxtGroundFloorAreaTotal);
        editTxtGroundFloorAreaTotal.setEnabled(false);
        editTxtGroundExtensionAreaTotal = view.findViewById(R.id.editTxtGroundExtensionAreaTotal);
        editTxtGroundExtensionAreaTotal.setEnabled(false);
        editTxtUpperExtensionAreaTotal = view.findViewById(R.id.editTxtUpperExtensionAreaTotal);
        editTxtUpperExtensionAreaTotal.setEnabled(false);
        editTxtSwimmingPoolAreaTotal = view.findViewById(R.id.editTxtSwimmingPoolAreaTotal);
        editTxtSwimmingPoolAreaTotal.setEnabled(false);
        editTxtParkingAreaTotal = view.findViewById(R.id.editTxtParkingAreaTotal);
        editTxtParkingAreaTotal.setEnabled(false);

        // For land and flats only the checkboxes are hidden. Their rows still follow the checked
        // state, so a row appears if getValuesFromApp checks its box.
        if (context.er.getPropertyType().contains("Land") || context.er.getPropertyType().contains("Flat/Apartment")) {
            chBasement.setVisibility(View.GONE);
            chGroundFloor.setVisibility(View.GONE);
            chGroundEx.setVisibility(View.GONE);
            chUpperEx.setVisibility(View.GONE);
            chSwimming.setVisibility(View.GONE);
            chParking.setVisibility(View.GONE);
        }

        // Meter reading fields and their wrappers. The wrapper, not the field, is what the meter
        // checkbox shows or hides.
        editTxtElectricityOdometer = view.findViewById(R.id.editTxtElectricityOdometer);
        editTxtElectricityOdometer.setEnabled(false);
        editTxtWaterOdometer = view.findViewById(R.id.editTxtWaterOdometer);
        editTxtWaterOdometer.setEnabled(false);
        TextInputLayout lyElectricityOdometer = view.findViewById(R.id.ly_ElectricityOdometer);
        TextInputLayout lyWaterOdometer = view.findViewById(R.id.ly_WaterOdometer);

        chElectricityMeter = view.findViewById(R.id.ch_electricity_meter);
        chElectricityMeter.setEnabled(false);
        chWaterMeter = view.findViewById(R.id.ch_water_meter);
        chWaterMeter.setEnabled(false);

        // Each call ties a checkbox to the view it shows. These calls must come before
        // getValuesFromApp checks the boxes, and they do, because that fill runs in
        // onViewStateRestored after onCreateView returns.
        setCheckBoxHandler(chBasement, lyBasement);
        setCheckBoxHandler(chGroundFloor, lyGroundFloor);
        setCheckBoxHandler(chGroundEx, lyGroundExtension);
        setCheckBoxHandler(chUpperEx, lyUpperExtension);
        setCheckBoxHandler(chSwimming, lySwimmingPool);
        setCheckBoxHandler(chParking, lyParking);
        setCheckBoxHandler(chElectricityMeter, lyElectricityOdometer);
        setCheckBoxHandler(chWaterMeter, lyWaterOdometer);

        // Readiness, regulation, contrary and concrete roof pairs, all disabled and set from
        // booleans in the fill.
        radioButtonReadyNo = view.findViewById(R.id.radioButtonReadyNo);
        radioButtonReadyNo.setEnabled(false);
        radioButtonReadyYes = view.findViewById(R.id.radioButtonReadyYes);
        radioButtonReadyYes.setEnabled(false);
        radioButtonRegulationsNo = view.findViewById(R.id.radioButtonRegulationsNo);
        radioButtonRegulationsNo.setEnabled(false);
        radioButtonRegulationsYes = view.findViewById(R.id.radioButtonRegulationsYes);
        radioButtonRegulationsYes.setEnabled(false);
        radioButtonContraryNo = view.findViewById(R.id.radioButtonContraryNo);
        radioButtonContraryNo.setEnabled(false);
        radioButtonContraryYes = view.findViewById(R.id.radioButtonContraryYes);
        radioButtonContraryYes.setEnabled(false);
        radioButtonConcreteNo = view.findViewById(R.id.radioButtonConcreteNo);
        radioButtonConcreteNo.setEnabled(false);
        radioButtonConcreteYes = view.findViewById(R.id.radioButtonConcreteYes);
        radioButtonConcreteYes.setEnabled(false);
        editTxtPriceOfFinalEvaluation = view.findViewById(R.id.editTxtPriceOfFinalEvaluation);
        editTxtPriceOfFinalEvaluation.setEnabled(false);
        // Both price fields start at "0" until the fill or an adapter callback writes the total.
        editTxtPriceOfFinalEvaluation.setText("0");
        edtPriceOfFinalEvaluationAfterDep = view.findViewById(R.id.edtPriceOfFinalEvaluationAfterDep);
        edtPriceOfFinalEvaluationAfterDep.setEnabled(false);
        edtPriceOfFinalEvaluationAfterDep.setText("0");

        // Final area list, whose AreaAdapter reports priced areas into total.
        rvFloorFinal = view.findViewById(R.id.rv_floors_final);
        rvFloorFinal.setEnabled(false);
        rvFloorFinal.setLayoutManager(new LinearLayoutManager(context));

        // Value-added list. Its adapter is created with false, and the add button below is hidden,
        // so no item can be added on this screen.
        rvExtraValues = view.findViewById(R.id.rv_extra);
        rvExtraValues.setEnabled(false);
        rvExtraValues.setLayoutManager(new LinearLayoutManager(context));

        Button btnAdd = view.findViewById(R.id.btn_add_extra);
        btnAdd.setVisibility(View.GONE);

        Button btnSubmit = view.findViewById(R.id.btn_submit);
        // Plain submit marks the estimate as not for the bank before the image check and upload.
        // eval has already been set by the fill, which runs before the user can tap.
        btnSubmit.setOnClickListener(view1 -> {
            eval.setSubmitToBank(false);
            completeEstimate();
        });

        Button btnSubmitBank = view.findViewById(R.id.btn_submit_to_bank);
        // Bank submit asks for confirmation first and sets the bank flag only on yes.
        btnSubmitBank.setOnClickListener(view1 -> showConfirmDialog());
        // The bank button shows only when the stored "userRole" preference equals "ROLE_COMPANY";
        // any other value hides it.
        if (SharedPrefHelper.readString(context, "userRole").equals("ROLE_COMPANY")) {
            btnSubmitBank.setVisibility(View.VISIBLE);
        } else {
            btnSubmitBank.setVisibility(View.GONE);
        }

        // Order matters: the adapters built here must exist before getValuesFromApp looks up
        // spinner positions in them, and the area watcher must be attached before the fill writes
        // the area text.
        landPriceCalculator();
        loadSpinnerItems();


        return view;
    }

    /**
     * Fills the fields after the views' state from an earlier visit is restored, so each visit
     * shows the current estimate.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Any exception thrown here is printed and dropped, and the screen keeps whatever was set
        // before it; getValuesFromApp also catches its own exceptions.
        try {
            getValuesFromApp(requireView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before a bank submit. Yes sets the bank flag and starts completeEstimate. No only
     * closes the dialog and leaves the estimate unchanged.
     */
    public void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.label_confirm_title))
                .setMessage(context.getString(R.string.label_confirm_dialog));

        /*When positive (yes/ok) is clicked*/
        builder.setPositiveButton(context.getString(R.string.label_yes), (dialog, which) -> {
            eval.setSubmitToBank(true);
            completeEstimate();
            dialog.dismiss();
        });
        /*When negative (no/cancel) is clicked*/
        builder.setNegativeButton(context.getString(R.string.label_no), (dialog, which) -> {
            dialog.dismiss();
        });
        /*Show alert*/
        builder.create().show();
    }

    /**
     * Requests the estimate's extras, using the id from context.er, and posts the estimate only if
     * the image list is present and has at most MAX_IMAGES entries. The check runs inside the
     * response callback, so the post comes after the request has answered.
     */
    private void completeEstimate() {
        // first check if images are uploaded or not.
        NetworkUtils.getInstance().basicRequestGet(context, ApiConstant.erextras + context.er.getId(), response -> {

            // The response is parsed into Extras with Gson, and only its image list is read.
            Extras extras = new Gson().fromJson(response, new TypeToken<Extras>() {
            }.getType());

            // An empty list passes, since 0 is within the limit. A null list, or 11 or more
            // images, shows the image message and sends nothing.
            if (extras.getImages() != null && extras.getImages().size() <= MAX_IMAGES) {
                postEstimate();
            } else {
                Toast.makeText(context, getString(R.string.images_check_message), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Picks the upload URL from the property type and hands the current estimate to
     * ApiHelper.putEstimate.
     */
    private void postEstimate() {
        String type = context.er.getPropertyType();
        int erType;
        // The match is exact and case-sensitive, unlike the contains checks elsewhere. A null type
        // throws NullPointerException from the String switch.
        switch (type) {
            case "Land":
                erType = LAND;
                break;
            case "Agricultural Land":
                erType = AGRICULTURAL_LAND;
                break;
            case "Flat/Apartment":
                erType = APPARTMENT;
                break;
            case "Villa":
                erType = VILLA;
                break;
            case "Building":
                erType = BUILDING;
                break;
            default:
                erType = -1;
        }
        String estimateUrl;
        // Both land kinds share the land URL, and -1 falls back to the building URL. For example,
        // "Agricultural Land" maps to 1 and then to ApiConstant.land, while an unlisted type such
        // as "Shop" maps to -1 and then to ApiConstant.building.
        switch (erType) {
            case LAND:
                estimateUrl = ApiConstant.land;
                break;
            case AGRICULTURAL_LAND:
                estimateUrl = ApiConstant.land;
                break;
            case APPARTMENT:
                estimateUrl = ApiConstant.flat;
                break;
            case VILLA:
                estimateUrl = ApiConstant.villa;
                break;
            case BUILDING:
                estimateUrl = ApiConstant.building;
                break;
            default:
                estimateUrl = ApiConstant.building;
        }

        // Sends eval with whichever bank flag the tapped button set.
        ApiHelper.putEstimate(context, estimateUrl, eval);
    }

    /**
     * Shows the view while the box is checked and hides it otherwise. The listener fires only when
     * the state changes, so checking a box that is already checked leaves its view as it is.
     */
    private void setCheckBoxHandler(CheckBox checkBox, LinearLayout linearLayout) {

        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Installs one shared watcher on all twelve area and _ppsqm fields, so that a change to either
     * input of a row refreshes that row's total. The total fields are not watched, so writing a
     * total does not trigger the watcher again.
     */
    private void landPriceCalculator() {
        TextWatcher textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    // The watcher is not told which field changed, so it compares the hash code of
                    // the changed text with the hash code of each field's current text. Every row
                    // with a match is recomputed by Utility.calculateAreaPrice, which writes the
                    // total field.
                    if (s.hashCode() == editTxtBasementArea.getText().hashCode() || s.hashCode() == editTxtBasementArea_ppsqm.getText().hashCode()) {
                        Utility.calculateAreaPrice(editTxtBasementArea, editTxtBasementArea_ppsqm, editTxtBasementAreaTotal);
                    }

                    if (s.hashCode() == editTxtGroundFloorArea.getText().hashCode() || s.hashCode() == editTxtGroundFloorArea_ppsqm.getText().hashCode()) {
                        Utility.calculateAreaPrice(editTxtGroundFloorArea, editTxtGroundFloorArea_ppsqm, editTxtGroundFloorAreaTotal);
                    }

                    if (s.hashCode() == editTxtGroundExtensionArea.getText().hashCode() || s.hashCode() == editTxtGroundExtensionArea_ppsqm.getText().hashCode()) {
                        Utility.calculateAreaPrice(editTxtGroundExtensionArea, editTxtGroundExtensionArea_ppsqm, editTxtGroundExtensionAreaTotal);
                    }

                    if (s.hashCode() == editTxtUpperExtensionArea.getText().hashCode() || s.hashCode() == editTxtUpperExtensionArea_ppsqm.getText().hashCode()) {
                        Utility.calculateAreaPrice(editTxtUpperExtensionArea, editTxtUpperExtensionArea_ppsqm, editTxtUpperExtensionAreaTotal);
                    }

                    if (s.hashCode() == editTxtSwimmingPoolArea.getText().hashCode() || s.hashCode() == editTxtSwimmingPoolArea_ppsqm.getText().hashCode()) {
                        Utility.calculateAreaPrice(editTxtSwimmingPoolArea, editTxtSwimmingPoolArea_ppsqm, editTxtSwimmingPoolAreaTotal);
                    }

                    if (s.hashCode() == editTxtParkingArea.getText().hashCode() || s.hashCode() == editTxtParkingArea_ppsqm.getText().hashCode()) {
                        Utility.calculateAreaPrice(editTxtParkingArea, editTxtParkingArea_ppsqm, editTxtParkingAreaTotal);
                    }

                } catch (Exception e) {
                    // An exception in one row's calculation skips the rows checked after it for
                    // this change. It is printed, and the other totals stay as they were.
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };
        try {
            editTxtBasementArea.addTextChangedListener(textWatcher);
            editTxtGroundFloorArea.addTextChangedListener(textWatcher);
            editTxtGroundExtensionArea.addTextChangedListener(textWatcher);
            editTxtUpperExtensionArea.addTextChangedListener(textWatcher);
            editTxtSwimmingPoolArea.addTextChangedListener(textWatcher);
            editTxtParkingArea.addTextChangedListener(textWatcher);
            editTxtBasementArea_ppsqm.addTextChangedListener(textWatcher);
            editTxtGroundFloorArea_ppsqm.addTextChangedListener(textWatcher);
            editTxtGroundExtensionArea_ppsqm.addTextChangedListener(textWatcher);
            editTxtUpperExtensionArea_ppsqm.addTextChangedListener(textWatcher);
            editTxtSwimmingPoolArea_ppsqm.addTextChangedListener(textWatcher);
            editTxtParkingArea_ppsqm.addTextChangedListener(textWatcher);
        } catch (Exception e) {
            // Registration errors are printed and dropped, leaving the fields registered so far
            // still watched.
            e.printStackTrace();
        }
    }

    /**
     * Fills the spinners from lists held in App. Each list is used only when it is non-null and
     * has items; otherwise its spinners get no adapter and the matching adapter field stays null.
     */
    private void loadSpinnerItems() {
        try {
            if (null != App.architectures && App.architectures.size() > 0) {
                CommonSpinnerAdapter adapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.architectures);
                spinnerArchitecture.setAdapter(adapter);
            }

            // The street sides are StepOneFragment's fixed ids 2 to 5, which a Street stores.
            streetSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, StepOneFragment.streetSides());
            // One adapter instance backs all four side spinners. The street type, interface, door
            // and floor spinners below also share one adapter per list.
            spinnerStreet1.setAdapter(streetSpinnerAdapter);
            spinnerStreet2.setAdapter(streetSpinnerAdapter);
            spinnerStreet3.setAdapter(streetSpinnerAdapter);
            spinnerStreet4.setAdapter(streetSpinnerAdapter);

            if (null != App.streets && App.streets.size() > 0) {
                streetsSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.streets);
                spinnerStreets1.setAdapter(streetsSpinnerAdapter);
                spinnerStreets2.setAdapter(streetsSpinnerAdapter);
                spinnerStreets3.setAdapter(streetsSpinnerAdapter);
                spinnerStreets4.setAdapter(streetsSpinnerAdapter);
            }

            // The four interface spinners share one adapter, so a stored id maps to the same
            // position in each of them.
            if (null != App.interfaceTypes && App.interfaceTypes.size() > 0) {
                interfaceSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.interfaceTypes);
                spinnerNorthInterface.setAdapter(interfaceSpinnerAdapter);
                spinnerSouthInterface.setAdapter(interfaceSpinnerAdapter);
                spinnerEastInterface.setAdapter(interfaceSpinnerAdapter);
                spinnerWestInterface.setAdapter(interfaceSpinnerAdapter);
            }

            // Interior and exterior doors share doorTypeSpinnerAdapter.
            if (null != App.doorTypes && App.doorTypes.size() > 0) {
                doorTypeSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.doorTypes);
                spinnerExteriorDoors.setAdapter(doorTypeSpinnerAdapter);
                spinnerInteriorDoors.setAdapter(doorTypeSpinnerAdapter);
            }

            if (null != App.propertyStructures && App.propertyStructures.size() > 0) {
                propertyStructSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.propertyStructures);
                spinnerStructure.setAdapter(propertyStructSpinnerAdapter);
            }

            if (null != App.airconditions && App.airconditions.size() > 0) {
                acSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.airconditions);
                spinnerAirConditioner.setAdapter(acSpinnerAdapter);
            }

            if (null != App.roofTypes && App.roofTypes.size() > 0) {
                roofTypeSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.roofTypes);
                spinnerRooofs.setAdapter(roofTypeSpinnerAdapter);
            }

            // Reception, entrance and room finishes share floorsSpinnerAdapter.
            if (null != App.floorTypes && App.floorTypes.size() > 0) {
                floorsSpinnerAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.floorTypes);
                spinnerReception.setAdapter(floorsSpinnerAdapter);
                spinnerEntrance.setAdapter(floorsSpinnerAdapter);
                spinnerRooms.setAdapter(floorsSpinnerAdapter);
            }
        } catch (Exception e) {
            // A failure while building one adapter skips the adapters built after it. Those fields
            // stay null, and their spinners stay empty.
            e.printStackTrace();
        }

    }

    /**
     * Copies the estimate into every view and rebuilds the three lists and the final price. It
     * relies on the views, adapters and listeners that onCreateView creates, so it must run after
     * it. Any exception stops the fill at that point and is only printed.
     */
    private void getValuesFromApp(View view) {
        try {
            // Fetched again on every visit, so the review follows the latest estimate held by App.
            eval = App.getEstimate();
            // This fragment is shown again after Back, so each visit sums from 0.
            total = 0;
            LinearLayout lyPriceAfterDep = view.findViewById(R.id.lyPriceOfFinalEvaluationAfterDep);
            // With maintenance, the depreciated price row is shown and the age is computed first,
            // because applyDep needs years. Without maintenance the row keeps its layout
            // visibility and years keeps its old value.
            if (eval.isMaintenanceRequired()) {
                lyPriceAfterDep.setVisibility(View.VISIBLE);
                calPropertyAge();
            }
            editTextlot.setText(eval.getLot());
            editTxtLandArea.setText(eval.getLandArea());
            editTxtNorthLength.setText(eval.getNorthLength());
            editTxtSouthLength.setText(eval.getSouthLength());
            editTxtEastLength.setText(eval.getEastLength());
            editTxtWestLength.setText(eval.getWestLength());
            // The maintenance radios are set only for types not containing "Land"; for land both
            // stay unchecked.
            if (!context.er.getPropertyType().contains("Land")) {
                if (eval.isMaintenanceRequired()) {
                    rbYes.setChecked(true);
                } else rbNo.setChecked(true);
            }

            // The first area entry is taken as the land area and overwrites the value set from
            // getLandArea just above. A null or empty area list throws here and ends the fill.
            AreaType landArea = eval.getEstimateAreas().get(0);
            editTxtLandArea.setText(landArea.getArea());

            // Fills the count, name, width and both spinners for up to four streets. Setting the
            // count text fires the count watcher, which shows the matching rows. An empty list, or
            // one with more than four streets, matches no case and leaves the street fields as
            // they were.
            List<Street> streets = eval.getmStreets();
            if (streets == null) {
                editTextNoOfCommericalStreet.setText("0");
            } else {
                switch (streets.size()) {
                    case 1:
                        editTextNoOfCommericalStreet.setText("1");
                        Street s1 = streets.get(0);
                        editTextStreet1Name.setText(s1.getName());
                        editTextStreet1Width.setText(String.valueOf(s1.getWidth()));
                        // Utility.getPosition turns the stored side id into a position in the
                        // street side adapter, and the street type id into a position in the
                        // App.streets adapter.
                        spinnerStreet1.setSelection(Utility.getPosition(streetSpinnerAdapter, s1.getStreetSideId()));
                        spinnerStreets1.setSelection(Utility.getPosition(streetsSpinnerAdapter, s1.getStreetTypeId()));

                        break;
                    case 2:
                        editTextNoOfCommericalStreet.setText("2");
                        Street s21 = streets.get(0);
                        editTextStreet1Name.setText(s21.getName());
                        editTextStreet1Width.setText(String.valueOf(s21.getWidth()));
                        spinnerStreet1.setSelection(Utility.getPosition(streetSpinnerAdapter, s21.getStreetSideId()));
                        spinnerStreets1.setSelection(Utility.getPosition(streetsSpinnerAdapter, s21.getStreetTypeId()));

                        Street s22 = streets.get(1);
                        editTextStreet2Name.setText(s22.getName());
                        editTextStreet2Width.setText(String.valueOf(s22.getWidth()));
                        spinnerStreet2.setSelection(Utility.getPosition(streetSpinnerAdapter, s22.getStreetSideId()));
                        spinnerStreets2.setSelection(Utility.getPosition(streetsSpinnerAdapter, s22.getStreetTypeId()));

                        break;
                    case 3:
                        editTextNoOfCommericalStreet.setText("3");
                        Street s31 = streets.get(0);
                        editTextStreet1Name.setText(s31.getName());
                        editTextStreet1Width.setText(String.valueOf(s31.getWidth()));
                        spinnerStreet1.setSelection(Utility.getPosition(streetSpinnerAdapter, s31.getStreetSideId()));
                        spinnerStreets1.setSelection(Utility.getPosition(streetsSpinnerAdapter, s31.getStreetTypeId()));

                        Street s32 = streets.get(1);
                        editTextStreet2Name.setText(s32.getName());
                        editTextStreet2Width.setText(String.valueOf(s32.getWidth()));
                        spinnerStreet2.setSelection(Utility.getPosition(streetSpinnerAdapter, s32.getStreetSideId()));
                        spinnerStreets2.setSelection(Utility.getPosition(streetsSpinnerAdapter, s32.getStreetTypeId()));

                        Street s33 = streets.get(2);
                        editTextStreet3Name.setText(s33.getName());
                        editTextStreet3Width.setText(String.valueOf(s33.getWidth()));
                        spinnerStreet3.setSelection(Utility.getPosition(streetSpinnerAdapter, s33.getStreetSideId()));
                        spinnerStreets3.setSelection(Utility.getPosition(streetsSpinnerAdapter, s33.getStreetTypeId()));

                        break;
                    case 4:
                        editTextNoOfCommericalStreet.setText("4");

                        Street s41 = streets.get(0);
                        editTextStreet1Name.setText(s41.getName());
                        editTextStreet1Width.setText(String.valueOf(s41.getWidth()));
                        spinnerStreet1.setSelection(Utility.getPosition(streetSpinnerAdapter, s41.getStreetSideId()));
                        spinnerStreets1.setSelection(Utility.getPosition(streetsSpinnerAdapter, s41.getStreetTypeId()));

                        Street s42 = streets.get(1);
                        editTextStreet2Name.setText(s42.getName());
                        editTextStreet2Width.setText(String.valueOf(s42.getWidth()));
                        spinnerStreet2.setSelection(Utility.getPosition(streetSpinnerAdapter, s42.getStreetSideId()));
                        spinnerStreets2.setSelection(Utility.getPosition(streetsSpinnerAdapter, s42.getStreetTypeId()));

                        Street s43 = streets.get(2);
                        editTextStreet3Name.setText(s43.getName());
                        editTextStreet3Width.setText(String.valueOf(s43.getWidth()));
                        spinnerStreet3.setSelection(Utility.getPosition(streetSpinnerAdapter, s43.getStreetSideId()));
                        spinnerStreets3.setSelection(Utility.getPosition(streetsSpinnerAdapter, s43.getStreetTypeId()));

                        Street s44 = streets.get(3);
                        // The fourth street is also given the evaluation id returned by
                        // context.er.getId(), which changes the Street object inside the
                        // estimate's street list.
                        s44.setEvaluationId(context.er.getId());
                        editTextStreet4Name.setText(s44.getName());
                        editTextStreet4Width.setText(String.valueOf(s44.getWidth()));
                        spinnerStreet4.setSelection(Utility.getPosition(streetSpinnerAdapter, s44.getStreetSideId()));
                        spinnerStreets4.setSelection(Utility.getPosition(streetsSpinnerAdapter, s44.getStreetTypeId()));

                        break;
                }
            }
            editTextNearestCommericalStreet.setText(eval.getNearestCommercialStreetAndLandmark());
            editTextOnADistance.setText(eval.getLandmarkDistance());

            // Service checkboxes mirror the estimate's flags; they are disabled, so the user
            // cannot change them.
            chElectricity.setChecked(eval.isElectricityService());
            chPhone.setChecked(eval.isPhoneService());
            chWater.setChecked(eval.isWaterService());
            chSewerage.setChecked(eval.isSewerageService());
            // Each interface spinner is set from its stored type id through the shared interface
            // adapter.
            spinnerNorthInterface.setSelection(Utility.getPosition(interfaceSpinnerAdapter, eval.getNorthInterfaceTypeId()));
            spinnerSouthInterface.setSelection(Utility.getPosition(interfaceSpinnerAdapter, eval.getSouthInterfaceTypeId()));
            spinnerEastInterface.setSelection(Utility.getPosition(interfaceSpinnerAdapter, eval.getEastInterfaceTypeId()));
            spinnerWestInterface.setSelection(Utility.getPosition(interfaceSpinnerAdapter, eval.getWestInterfaceTypeId()));

            // Floor finish, air conditioning, structure, roof and door spinners are each set from
            // a stored id through their own adapter field.
            spinnerReception.setSelection(Utility.getPosition(floorsSpinnerAdapter, eval.getReceptionFloorTypeId()));
            spinnerEntrance.setSelection(Utility.getPosition(floorsSpinnerAdapter, eval.getEntranceFloorTypeId()));
            spinnerRooms.setSelection(Utility.getPosition(floorsSpinnerAdapter, eval.getRoomsFloorTypeId()));
            spinnerAirConditioner.setSelection(Utility.getPosition(acSpinnerAdapter, eval.getAirconditionTypeId()));
            spinnerStructure.setSelection(Utility.getPosition(propertyStructSpinnerAdapter, eval.getStructureTypeId()));
            spinnerRooofs.setSelection(Utility.getPosition(roofTypeSpinnerAdapter, eval.getRoofTypeId()));
            spinnerInteriorDoors.setSelection(Utility.getPosition(doorTypeSpinnerAdapter, eval.getInteriorDoorTypeId()));
            spinnerExteriorDoors.setSelection(Utility.getPosition(doorTypeSpinnerAdapter, eval.getExteriorDoorTypeId()));

            // The elevator count is shown as plain decimal text, so a count of 0 shows as "0".
            editTxtNumOfElevators.setText(String.valueOf(eval.getNoOfElevators()));

            checkBoxDoubleWall.setChecked(eval.isDoubleWall());
            checkBoxDoubleGlass.setChecked(eval.isDoubleGlass());
            checkBoxGypsum.setChecked(eval.isGypsum());
            checkBoxDoubleHiddenLighting.setChecked(eval.isHiddenLights());
            checkBoxStairs.setChecked(eval.isStairs());
            checkBoxElectricGarage.setChecked(eval.isElectricGarage());
            checkBoxNormalGarage.setChecked(eval.isNormalGarage());
            checkBoxDoors.setChecked(eval.isDoors());

            // Exactly one of duplex and standalone is checked.
            if (eval.isDuplex()) {
                rbDuplex.setChecked(true);
            } else {
                rbStandalone.setChecked(true);
            }

            // Exactly 1 floor selects one-floor. Any other count, including 0, selects multi-floor
            // and fires the rgFloor listener, which clears the count; the saved count is written
            // after it. Land and flats have no floor selector, so their inputs stay hidden.
            if (!context.er.getPropertyType().contains("Land") && !context.er.getPropertyType().contains("Flat/Apartment")) {
                if (eval.getNoOfFloors() == 1) {
                    rbOneFloor.setChecked(true);
                } else {
                    rbMultiFloor.setChecked(true);
                }
            }
            editTxtNumOfFloors.setText(String.valueOf(eval.getNoOfFloors()));

            // A copy of the area list is handed to AreaAdapter and reused by the floor list and
            // the fallback sum. A null list yields an empty copy.
            List<AreaType> areas = new ArrayList<>();
            if (null != eval.getEstimateAreas()) {
                areas.addAll(eval.getEstimateAreas());
            }

            // Only area type ids 2, 3, 5, 6, 8 and 10 have their own checkbox and row, which shows
            // the area and its stored price per metre. Other ids are skipped here. Id 4 entries are collected as floors further down.
            if (areas.size() > 0) {
                for (AreaType areaType : areas) {
                    switch (areaType.getAreaTypeId()) {
                        case 2:
                            chBasement.setChecked(true);
                            editTxtBasementArea.setText(areaType.getArea());
                            editTxtBasementArea_ppsqm.setText(Utility.currencyFormat(String.valueOf(areaType.getPpSqm())));
                            break;
                        case 3:
                            chGroundFloor.setChecked(true);
                            editTxtGroundFloorArea.setText(areaType.getArea());
                            editTxtGroundFloorArea_ppsqm.setText(Utility.currencyFormat(String.valueOf(areaType.getPpSqm())));
                            break;
                        case 5:
                            chGroundEx.setChecked(true);
                            editTxtGroundExtensionArea.setText(areaType.getArea());
                            editTxtGroundExtensionArea_ppsqm.setText(Utility.currencyFormat(String.valueOf(areaType.getPpSqm())));
                            break;
                        case 6:
                            chUpperEx.setChecked(true);
                            editTxtUpperExtensionArea.setText(areaType.getArea());
                            editTxtUpperExtensionArea_ppsqm.setText(Utility.currencyFormat(String.valueOf(areaType.getPpSqm())));
                            break;
                        case 8:
                            chSwimming.setChecked(true);
                            editTxtSwimmingPoolArea.setText(areaType.getArea());
                            editTxtSwimmingPoolArea_ppsqm.setText(Utility.currencyFormat(String.valueOf(areaType.getPpSqm())));
                            break;
                        case 10:
                            chParking.setChecked(true);
                            editTxtParkingArea.setText(areaType.getArea());
                            editTxtParkingArea_ppsqm.setText(Utility.currencyFormat(String.valueOf(areaType.getPpSqm())));
                            break;
                    }
                }
            }

            // Totals are recomputed here for all six rows, which also covers rows whose fields
            // this fill never set and so never triggered the watcher.
            Utility.calculateAreaPrice(editTxtBasementArea, editTxtBasementArea_ppsqm, editTxtBasementAreaTotal);
            Utility.calculateAreaPrice(editTxtGroundFloorArea, editTxtGroundFloorArea_ppsqm, editTxtGroundFloorAreaTotal);
            Utility.calculateAreaPrice(editTxtGroundExtensionArea, editTxtGroundExtensionArea_ppsqm, editTxtGroundExtensionAreaTotal);
            Utility.calculateAreaPrice(editTxtUpperExtensionArea, editTxtUpperExtensionArea_ppsqm, editTxtUpperExtensionAreaTotal);
            Utility.calculateAreaPrice(editTxtSwimmingPoolArea, editTxtSwimmingPoolArea_ppsqm, editTxtSwimmingPoolAreaTotal);
            Utility.calculateAreaPrice(editTxtParkingArea, editTxtParkingArea_ppsqm, editTxtParkingAreaTotal);

            // Land and flats get no floor list; every other type gets a new one.
            if (context.er.getPropertyType().contains("Land") || context.er.getPropertyType().contains("Flat/Apartment")) {
                rvFloor.setVisibility(View.GONE);
            } else {
                List<AreaType> floors = new ArrayList<>();

                // With a single area entry, blank rows are made for the floors above the first: a
                // count of 3 gives i = 1 and 2, so two rows, while a count of 0 or 1 gives none.
                // With more entries, those whose area type id is 4 are listed as they are.
                if (areas.size() == 1) {
                    if (eval.getNoOfFloors() >= 2) {

                        for (int i = 1; i < eval.getNoOfFloors(); i++) {
                            floors.add(new AreaType());

                        }
                    }

                } else {
                    for (AreaType areaType : areas) {
                        if (areaType.getAreaTypeId() == 4) {
                            floors.add(areaType);
                        }
                    }
                }

                rvFloor.setVisibility(View.VISIBLE);
                // A new FloorAdapter on each visit replaces the one from the previous visit.
                FloorAdapter adapter = new FloorAdapter(context, floors, false);
                rvFloor.setAdapter(adapter);

            }

            // A reading whose text form is "0" counts as absent: the meter box is unchecked, which
            // hides its field, and the field text is left as it was.
            if (!String.valueOf(eval.getElectricityOdometer()).equals("0")) {
                chElectricityMeter.setChecked(true);
                editTxtElectricityOdometer.setText(String.valueOf(eval.getElectricityOdometer()));
            } else {
                chElectricityMeter.setChecked(false);
            }

            if (!String.valueOf(eval.getWaterOdometer()).equals("0")) {
                chWaterMeter.setChecked(true);
                editTxtWaterOdometer.setText(String.valueOf(eval.getWaterOdometer()));
            } else {
                chWaterMeter.setChecked(false);
            }

            // Each yes/no pair gets exactly one button checked from its boolean.
            if (eval.isReadyForHousing()) {
                radioButtonReadyYes.setChecked(true);
            } else {
                radioButtonReadyNo.setChecked(true);
            }

            if (eval.isAlignedToBr()) {
                radioButtonRegulationsYes.setChecked(true);
            } else {
                radioButtonRegulationsNo.setChecked(true);
            }

            if (eval.isContraryToBr()) {
                radioButtonContraryYes.setChecked(true);
            } else {
                radioButtonContraryNo.setChecked(true);
            }

            if (eval.isConcreteRoof()) {
                radioButtonConcreteYes.setChecked(true);
            } else {
                radioButtonConcreteNo.setChecked(true);
            }

            // Value-added items, copied so that a null list becomes an empty one.
            List<ValueAdded> listExtra = new ArrayList<>();
            if (null != eval.getValueAddedFields()) {
                listExtra.addAll(eval.getValueAddedFields());
            }

            rvExtraValues.setVisibility(View.VISIBLE);
            // Extra items feed the shared total. onValueChange adds an item's price, and
            // onValueDel subtracts the amount it is given. Each then rewrites the final price and
            // the depreciated price; onAreaChange does nothing here.
            ExtraValueAdapter adapterExtra = new ExtraValueAdapter(context, listExtra, false, new SumListener() {
                @Override
                public void onAreaChange(int amount) {

                }

                @Override
                public void onValueChange(ValueAdded added) {
                    // applyDep runs here whether or not maintenance is required. Without
                    // maintenance, its row keeps its layout visibility and years holds its last
                    // value.
                    total = total + added.getPrice();
                    editTxtPriceOfFinalEvaluation.setText(Utility.currencyFormat(String.valueOf(total)));
                    applyDep(total);
                }

                @Override
                public void onValueDel(int amount) {
                    total = total - amount;
                    editTxtPriceOfFinalEvaluation.setText(Utility.currencyFormat(String.valueOf(total)));
                    applyDep(total);
                }
            });
            rvExtraValues.setAdapter(adapterExtra);

            // Priced areas report through onAreaChange, which adds the amount to the same total as
            // the extras. The other two callbacks do nothing for this adapter.
            final AreaAdapter adapter = new AreaAdapter(areas, false, new SumListener() {
                @Override
                public void onAreaChange(int amount) {
                    total = total + amount;
                    editTxtPriceOfFinalEvaluation.setText(Utility.currencyFormat(String.valueOf(total)));
                    applyDep(total);
                }

                @Override
                public void onValueChange(ValueAdded added) {

                }

                @Override
                public void onValueDel(int amount) {

                }
            });

            // Each visit attaches fresh adapters, so callbacks from them add to the total that was
            // reset at the start of this fill.
            rvFloorFinal.setAdapter(adapter);
            // If no callback has raised total by now, it is summed directly as each area's area
            // times its _ppsqm value plus every extra item's price. For example, areas 500 at 100
            // and 200 at 250 with one extra of 5000 give 50000 + 50000 + 5000 = 105000.
            if (total == 0) {
                for (AreaType area : areas) {
                    float pricePerMeter = area.getPpSqm();
                    // The compound += converts the sum back to int, so each area's share is
                    // truncated. For example, total 0, area "3" and ppSqm 333.5 give 1000.5,
                    // stored as 1000. An area left blank counts as 0.
                    total += Utility.toNumber(area.getArea()) * pricePerMeter;
                }
                // Extra prices are whole numbers and are added without truncation.
                for (ValueAdded added : listExtra) {
                    total += added.getPrice();
                }
            }
            // Depreciation is applied to the final total only when maintenance is required, using
            // the years set by calPropertyAge at the start of this fill.
            if (eval.isMaintenanceRequired()) applyDep(total);
            // Written last, so the field shows the total after both the callbacks and the fallback
            // sum.
            editTxtPriceOfFinalEvaluation.setText(Utility.currencyFormat(String.valueOf(total)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets years to the current calendar year minus the build year, so a build year five years
     * back gives 5. Only years are compared, so anything built late last year counts as one year
     * old. If the string does not parse, stringToDate returns null, and requireNonNull throws,
     * which ends getValuesFromApp's fill.
     */
    private void calPropertyAge() {

        Calendar calendar = Calendar.getInstance();
        // A license date of 0 means the build date comes from the estimate's release date string
        // instead of from the license timestamp.
        if (context.er.getLicenseIssueDate() == 0) {
            String yBuilt = eval.getCurrentReleaseDate();
            calendar.setTime(Objects.requireNonNull(stringToDate(yBuilt)));
            years = Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
        } else {
            long yearBuilt = context.er.getLicenseIssueDate();
            // The timestamp is turned into text and parsed back. This works only if
            // Utility.getDate produces the dd-MM-yyyy form that stringToDate expects.
            String yBuilt = Utility.getDate(yearBuilt);
            calendar.setTime(Objects.requireNonNull(stringToDate(yBuilt)));
            years = Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
        }

    }

    /**
     * Writes the price less 2% per year of age. The reduction is straight-line, not compounded,
     * and each year's share is truncated by integer division. For example, price 150,000 and years
     * 3 give 3,000 per year, 9,000 in all, and 141,000 as the result; price 149 gives 2 per year.
     */
    private void applyDep(int price) {
        int depreciation = 0;

        for (int i = 0; i < years; i++) {
            // Every year adds the same share, because the base price never changes. price * 2 is
            // int arithmetic, so for prices above Integer.MAX_VALUE / 2 it wraps to a negative
            // number.
            depreciation += (price * 2) / 100;
        }
        // Unlike the final price field, this value is written without Utility.currencyFormat.
        edtPriceOfFinalEvaluationAfterDep.setText(String.valueOf(price - depreciation));
    }

    /**
     * Parses dd-MM-yyyy text in the default time zone. On ParseException it prints the error and
     * returns null; a null string throws NullPointerException, which is not caught here.
     * SimpleDateFormat is lenient by default, so a day such as 32 rolls into the next month
     * instead of failing.
     */
    private Date stringToDate(String stringDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = formatter.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
