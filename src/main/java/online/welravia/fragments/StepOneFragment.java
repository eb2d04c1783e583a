/*
 * Shows and saves the first step of a property form: lot, land area, the four side lengths, up to
 * four adjoining streets, the nearest landmark, utility services, whether maintenance is needed,
 * and a current release date. onCreateView finds the views, fills them from the shared estimate
 * returned by App.getEstimate(), and wires the watchers and date pickers. onNextButtonHandler
 * checks the required fields and writes the entered values back with App.setEstimate. The host
 * activity's record, read through context.er (stage, property type, licence date, id), decides
 * which sections show and how area entries are rebuilt. The field eval carries the estimate
 * between loading, the date pickers and saving.
 */
package online.welravia.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import online.welravia.App;
import online.welravia.R;
import online.welravia.activties.PropertyFormActivity;
import online.welravia.adapters.CommonSpinnerAdapter;
import online.welravia.datepicker.hijri.HijriDatePickerDialog;
import online.welravia.handler.LocaleHander;
import online.welravia.models.AreaType;
import online.welravia.models.CommonModel;
import online.welravia.models.Land;
import online.welravia.models.Street;
import online.welravia.network.Constant;
import online.welravia.utli.StepperFragment;
import online.welravia.utli.Utility;

public class StepOneFragment extends StepperFragment {

    private Spinner spinnerArchitecture;
    private EditText editTxtNorthLength, editTxtSouthLength, editTxtEastLength, editTxtWestLength;
    /**
     * Maintenance answer that onNextButtonHandler saves for non-land property types; only the
     * radio group listener in onCreateView changes it.
     */
    private boolean isReq = false;
    private LinearLayout lyStreet1, lyStreet2, lyStreet3, lyStreet4;
    private EditText editTextlot, editTxtLandArea, editTextCurrentRelease;
    /**
     * Holds the last picked release date as a Gregorian calendar, reset to now each time the view
     * is built. The Gregorian picker opens at it, and both pickers format it as dd-MM-yyyy for the
     * estimate.
     */
    private Calendar myCalendar;
    /**
     * The spinnerStreetN spinners pick the side of each street row from streetSides(); the
     * spinnerStreetsN spinners pick the street type from App.streets.
     */
    private Spinner spinnerStreet1, spinnerStreet2, spinnerStreet3, spinnerStreet4,
            spinnerStreets1, spinnerStreets2, spinnerStreets3, spinnerStreets4;

    private EditText editTextNoOfCommericalStreet, editTextNearestCommericalStreet, editTextOnADistance,
            editTextStreet1Name, editTextStreet2Name, editTextStreet3Name, editTextStreet4Name, editTextStreet1Width,
            editTextStreet2Width, editTextStreet3Width, editTextStreet4Width;
    private CheckBox chElectricity, chPhone, chWater, chSewerage;
    /**
     * Side items for the spinnerStreetN spinners. getValuesFromApp matches saved side ids against
     * this list, so loadSpinnerItems must fill it before a saved estimate's streets can be
     * selected.
     */
    List<CommonModel> list = new ArrayList<>();
    /**
     * The estimate from App.getEstimate(), fetched again in getValuesFromApp and
     * onNextButtonHandler; the date picker callbacks write the release date straight into it.
     */
    private Land eval;
    /**
     * Host activity, cast in onCreate; read for er and used as the Context for toasts, dialogs and
     * adapters.
     */
    private PropertyFormActivity context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host to be a PropertyFormActivity; any other host throws
        // ClassCastException here.
        context = (PropertyFormActivity) getActivity();
        // Runs in onCreate, so the saved locale is applied before onCreateView inflates the
        // layout.
        LocaleHander localeHander = new LocaleHander();
        localeHander.loadLocale(context);

    }

    /**
     * Finds the four street rows and their side and type spinners, then attaches the row-count
     * watcher and the width limit. It must run after onCreateView has found
     * editTextNoOfCommericalStreet and the four width fields, because it adds listeners to them.
     */
    private void setStreets(View view) {
        lyStreet1 = view.findViewById(R.id.ly_street1);
        lyStreet2 = view.findViewById(R.id.ly_street2);
        lyStreet3 = view.findViewById(R.id.ly_street3);
        lyStreet4 = view.findViewById(R.id.ly_street4);

        spinnerStreet1 = view.findViewById(R.id.spinnerStreet1);
        spinnerStreet2 = view.findViewById(R.id.spinnerStreet2);
        spinnerStreet3 = view.findViewById(R.id.spinnerStreet3);
        spinnerStreet4 = view.findViewById(R.id.spinnerStreet4);

        spinnerStreets1 = view.findViewById(R.id.spinnerStreets1);
        spinnerStreets2 = view.findViewById(R.id.spinnerStreets2);
        spinnerStreets3 = view.findViewById(R.id.spinnerStreets3);
        spinnerStreets4 = view.findViewById(R.id.spinnerStreets4);

        // Shows as many street rows as the entered number of streets (up to 4)
        editTextNoOfCommericalStreet.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Empty text hides every row. The limit branch below also lands here, because
                // clearing the field calls this watcher again.
                if (s.length() < 1) {
                    lyStreet1.setVisibility(View.GONE);
                    lyStreet2.setVisibility(View.GONE);
                    lyStreet3.setVisibility(View.GONE);
                    lyStreet4.setVisibility(View.GONE);
                    return;
                }
                // A count of 0 matches no case in the switch, so row visibility stays as it was.
                int i = Integer.parseInt(s.toString().trim());
                if (i > 4) {
                    // For example, 5: the toast shows, and clearing the text calls this watcher
                    // again with empty text, which hides all four rows.
                    Toast.makeText(context, "Limit exceed", Toast.LENGTH_SHORT).show();
                    editTextNoOfCommericalStreet.setText("");
                } else {
                    switch (i) {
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
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Street width may not exceed 120
        TextWatcher widthLimitWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only text of two or three characters is parsed. A single character is at most 9,
                // and longer text is not checked here. Typing 1, 2, 5 clears the field at the
                // third digit because 125 > 120, while 120 itself stays.
                if (editable.length() <= 3) {
                    if (editable.length() > 1) {
                        int width = Integer.parseInt(editable.toString().trim());
                        if (width > 120) {
                            // Clearing calls this watcher again with empty text, which fails the
                            // length > 1 test and does nothing.
                            editable.clear();
                            Toast.makeText(context, "Limit exceed", Toast.LENGTH_SHORT).show();

                        }
                    }
                }

            }
        };
        editTextStreet1Width.addTextChangedListener(widthLimitWatcher);
        editTextStreet2Width.addTextChangedListener(widthLimitWatcher);
        editTextStreet3Width.addTextChangedListener(widthLimitWatcher);
        editTextStreet4Width.addTextChangedListener(widthLimitWatcher);

    }

    /**
     * Builds the view and restores saved values. Order matters: the views are found first, then
     * setStreets and loadSpinnerItems attach the watchers and adapters. Only then does the final
     * getValuesFromApp fill the street rows, so the count watcher shows them and the spinners have
     * items to select.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_one, container, false);
        myCalendar = Calendar.getInstance();

        editTextlot = view.findViewById(R.id.editTextlot);
        editTxtLandArea = view.findViewById(R.id.editTxtLandArea);
        spinnerArchitecture = view.findViewById(R.id.spinnerArchitecture);
        editTxtNorthLength = view.findViewById(R.id.editTxtNorthLength);
        editTxtSouthLength = view.findViewById(R.id.editTxtSouthLength);
        editTxtEastLength = view.findViewById(R.id.editTxtEastLength);
        editTxtWestLength = view.findViewById(R.id.editTxtWestLength);
        editTextCurrentRelease = view.findViewById(R.id.editText_current_release);
        editTextNoOfCommericalStreet = view.findViewById(R.id.editTextNoOfCommericalStreet);
        editTextNearestCommericalStreet = view.findViewById(R.id.editTextNearestCommericalStreet);
        editTextOnADistance = view.findViewById(R.id.editTextOnADistance);
        editTextStreet1Name = view.findViewById(R.id.edtStreet1Name);
        editTextStreet2Name = view.findViewById(R.id.edtStreet2Name);
        editTextStreet3Name = view.findViewById(R.id.edtStreet3Name);
        editTextStreet4Name = view.findViewById(R.id.edtStreet4Name);
        editTextStreet1Width = view.findViewById(R.id.edtStreet1Width);
        editTextStreet2Width = view.findViewById(R.id.edtStreet2Width);
        editTextStreet3Width = view.findViewById(R.id.edtStreet3Width);
        editTextStreet4Width = view.findViewById(R.id.edtStreet4Width);
        chElectricity = view.findViewById(R.id.ch_electricity);
        chPhone = view.findViewById(R.id.ch_phone);
        chWater = view.findViewById(R.id.ch_water);
        chSewerage = view.findViewById(R.id.ch_sewerage);

        // This load runs before setStreets and loadSpinnerItems. At that point the street spinners
        // are not yet found, the side list is empty and the count watcher is not attached. The
        // call near the end of this method repeats the load with all of them in place.
        if (context.er.getStageId() != Constant.DRAFT)
            getValuesFromApp();

        setStreets(view);
        loadSpinnerItems();
        RadioGroup rbMaintainance = view.findViewById(R.id.rg_maintenance);
        LinearLayout lyArch = view.findViewById(R.id.ly_Architecture);
        LinearLayout lyCurrentRelease = view.findViewById(R.id.ly_current_release_date);
        LinearLayout lymaintenance = view.findViewById(R.id.ly_maintenance);
        // contains is a case-sensitive substring test on the property type. Matching types hide
        // the architecture, release date and maintenance sections, and onNextButtonHandler then
        // leaves the maintenance flag unchanged.
        if (context.er.getPropertyType().contains("Land")) {
            lyArch.setVisibility(View.GONE);
            lyCurrentRelease.setVisibility(View.GONE);
            lymaintenance.setVisibility(View.GONE);
        }
        // A nonzero licence issue date hides the release date row even when the type is not land.
        if (context.er.getLicenseIssueDate() != 0)
            lyCurrentRelease.setVisibility(View.GONE);
        // The date can be entered in either calendar; both paths end by writing a dd-MM-yyyy
        // Gregorian string to eval.
        editTextCurrentRelease.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle("Date");
            alertDialog.setMessage("Date you want to enter ?").setCancelable(false).setNegativeButton("Hijri",
                    (dialog, id) -> {
                        // The Hijri picker opens at today's Hijri date, not at an earlier pick.
                        UmmalquraCalendar now = new UmmalquraCalendar();
                        HijriDatePickerDialog hijriDatePickerDialog = HijriDatePickerDialog.newInstance(new HijriDatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(HijriDatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so day 5 of month index 2 shows as
                                // 5-3-year, unpadded and in the Hijri calendar. The text field
                                // therefore shows the Hijri date while the estimate receives the
                                // Gregorian one.
                                String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                                editTextCurrentRelease.setText(date);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                // Converts the Hijri date to epoch milliseconds and loads them
                                // into the Gregorian myCalendar, so the stored string names the
                                // same day in the Gregorian calendar.
                                myCalendar.setTimeInMillis(new UmmalquraCalendar(year, monthOfYear, dayOfMonth).getTimeInMillis());
                                eval.setCurrentReleaseDate(sdf.format(myCalendar.getTime()));
                            }
                        }, now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH));
                        hijriDatePickerDialog.show(getFragmentManager(), "HijriDatePickerDialog");
                        dialog.dismiss();
                    }).setPositiveButton("Georgian", (dialog, which) -> {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only the date fields change. The time of day from Calendar.getInstance
                        // stays, and the dd-MM-yyyy format ignores it.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        editTextCurrentRelease.setText(sdf.format(myCalendar.getTime()));
                        eval.setCurrentReleaseDate(sdf.format(myCalendar.getTime()));

                    }

                };

                // Opens at myCalendar, which holds the last date picked in either calendar, or the
                // moment the view was built.
                new DatePickerDialog(context, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                dialog.dismiss();
            });
            AlertDialog al = alertDialog.create();
            al.show();
        });
        rbMaintainance.setOnCheckedChangeListener((group, checkedId) -> {
            // isReq is true only while the yes button is checked. It starts false; a saved yes is
            // checked below, so saving without touching the group keeps the saved answer.
            isReq = checkedId == R.id.rb_yes;
        });
        // Checking yes fires the listener above, which sets isReq to true.
        if (App.getEstimate().isMaintenanceRequired()) rbMaintainance.check(R.id.rb_yes);
        try {
            // Final load, now that the count watcher, side list and spinner adapters exist.
            // Setting the street count here shows the matching rows, for example rows 1 and 2 for
            // two saved streets.
            getValuesFromApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * The street sides, in dropdown order; ids 2 to 5 are the side ids a Street stores. The review
     * shows saved streets with the same list.
     */
    static List<CommonModel> streetSides() {
        List<CommonModel> list = new ArrayList<>();
        list.add(new CommonModel(2,"WEST","\u0627\u0644\u063a\u0631\u0628\u06cc\u0629"));
        list.add(new CommonModel(3,"NORTH","\u0627\u0644\u0634\u0645\u0627\u0644\u06cc\u0629"));
        list.add(new CommonModel(4,"SOUTH","\u0627\u0644\u062c\u0646\u0648\u0628\u06cc\u0629"));
        list.add(new CommonModel(5,"EAST","\u0627\u0644\u0634\u0631\u0642\u06cc\u0629"));
        return list;
    }

    /**
     * Attaches the adapters. Architectures and street types come from lists held on App; when a
     * list is null or empty its spinners get no adapter. The four side spinners share one adapter
     * over list, and the four type spinners share another.
     */
    private void loadSpinnerItems() {
        try {
            if (App.architectures != null && App.architectures.size() > 0) {
                CommonSpinnerAdapter architectureAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.architectures);
                spinnerArchitecture.setAdapter(architectureAdapter);

            }
            // The side list is refilled each time the view is built.
            list.clear();
            list.addAll(streetSides());

            if (list.size() > 0) {
                CommonSpinnerAdapter sideAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, list);
                spinnerStreet1.setAdapter(sideAdapter);
                spinnerStreet2.setAdapter(sideAdapter);
                spinnerStreet3.setAdapter(sideAdapter);
                spinnerStreet4.setAdapter(sideAdapter);

            }
            if (App.streets != null && App.streets.size() > 0) {
                CommonSpinnerAdapter streetTypeAdapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, App.streets);
                spinnerStreets1.setAdapter(streetTypeAdapter);
                spinnerStreets2.setAdapter(streetTypeAdapter);
                spinnerStreets3.setAdapter(streetTypeAdapter);
                spinnerStreets4.setAdapter(streetTypeAdapter);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Copies the shared estimate into the views. An exception stops the copy where it happens and
     * is only printed, so fields after the failing step keep their previous content.
     */
    private void getValuesFromApp() {
        try {
            eval = App.getEstimate();
            editTextlot.setText(eval.getLot());

            editTxtLandArea.setText(eval.getLandArea());
            Log.d("StepOne", "North: " + eval.getNorthLength());
            Log.d("StepOne", "North: " + eval.getNorthLength());

            // A null side length shows as empty text, which onNextButtonHandler treats as missing.
            String north = eval.getNorthLength() == null ? "" : eval.getNorthLength();

            editTxtNorthLength.setText(north);


            String south = eval.getSouthLength() == null ? "" : eval.getSouthLength();

            editTxtSouthLength.setText(south);

            String east = eval.getEastLength() == null ? "" : eval.getEastLength();

            editTxtEastLength.setText(east);

            String west = eval.getWestLength() == null ? "" : eval.getWestLength();

            editTxtWestLength.setText(west);


            // A null street list leaves the count field and the rows as they are.
            if (eval.getmStreets() != null) {
                List<Street> streets = eval.getmStreets();

                // Once the count watcher is attached, this text decides which rows are visible,
                // and onNextButtonHandler saves only the visible rows.
                editTextNoOfCommericalStreet.setText(String.valueOf(streets.size()));
                if (streets.size() >= 1) {
                    // Rows are filled by list position: element 0 goes to row 1, and so on.
                    Street street1 = streets.get(0);
                    editTextStreet1Name.setText(street1.getName());
                    editTextStreet1Width.setText(String.valueOf(street1.getWidth()));
                    Utility.getSelectedItemId(spinnerStreets1);
                    // Side and type spinners are selected by matching the saved ids against list
                    // and App.streets through Utility.setSelectedItemId.
                    Utility.setSelectedItemId(spinnerStreet1, list, street1.getStreetSideId());
                    Utility.setSelectedItemId(spinnerStreets1, App.streets, street1.getStreetTypeId());
                }
                if (streets.size() >= 2) {
                    Street street2 = streets.get(1);
                    editTextStreet2Name.setText(street2.getName());
                    editTextStreet2Width.setText(String.valueOf(street2.getWidth()));
                    Utility.setSelectedItemId(spinnerStreet2, list, street2.getStreetSideId());
                    Utility.setSelectedItemId(spinnerStreets2, App.streets, street2.getStreetTypeId());
                }
                if (streets.size() >= 3) {
                    Street street3 = streets.get(2);
                    editTextStreet3Name.setText(street3.getName());
                    editTextStreet3Width.setText(String.valueOf(street3.getWidth()));
                    Utility.setSelectedItemId(spinnerStreet3, list, street3.getStreetSideId());
                    Utility.setSelectedItemId(spinnerStreets3, App.streets, street3.getStreetTypeId());
                }
                if (streets.size() == 4) {
                    Street street4 = streets.get(3);
                    street4.setEvaluationId(context.er.getId());
                    editTextStreet4Name.setText(street4.getName());
                    editTextStreet4Width.setText(String.valueOf(street4.getWidth()));
                    Utility.setSelectedItemId(spinnerStreet4, list, street4.getStreetSideId());
                    Utility.setSelectedItemId(spinnerStreets4, App.streets, street4.getStreetTypeId());
                }
            }


            editTextNearestCommericalStreet.setText(eval.getNearestCommercialStreetAndLandmark());
            editTextOnADistance.setText(eval.getLandmarkDistance());
            // Checkbox states come straight from the estimate's service flags.
            chElectricity.setChecked(eval.isElectricityService());
            chPhone.setChecked(eval.isPhoneService());
            chWater.setChecked(eval.isWaterService());
            chSewerage.setChecked(eval.isSewerageService());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onNextButtonHandler() {
        boolean result;
        eval = App.getEstimate();
        try {
            // result starts true only when the lot and all four lengths are non-empty; the land
            // area check below can still clear it. Every check runs, so each empty field gets its
            // own error message in one pass rather than stopping at the first.
            result = !editTxtNorthLength.getText().toString().isEmpty()
                    && !editTxtSouthLength.getText().toString().isEmpty()
                    && !editTxtEastLength.getText().toString().isEmpty()
                    && !editTxtWestLength.getText().toString().isEmpty()
                    && !editTextlot.getText().toString().isEmpty();
            if (editTextlot.getText().toString().isEmpty()) {
                result = false;
                editTextlot.setError("Please fill lot  field");

            }
            if (Utility.checkEmpty(editTxtLandArea)) {
                result = false;
                editTxtLandArea.setError("Please fill Area field");

            }
            if (editTxtNorthLength.getText().toString().isEmpty()) {
                result = false;
                editTxtNorthLength.setError("Please fill North Length field");

            }
            if (editTxtWestLength.getText().toString().isEmpty()) {
                result = false;
                editTxtWestLength.setError("Please fill West Length field");

            }
            if (editTxtEastLength.getText().toString().isEmpty()) {
                result = false;
                editTxtEastLength.setError("Please fill East Length field");

            }
            if (editTxtSouthLength.getText().toString().isEmpty()) {
                result = false;
                editTxtSouthLength.setError("Please fill South Length field");

            }
            if (editTxtWestLength.getText().toString().isEmpty()) {
                result = false;
                editTxtWestLength.setError("Please fill West Length field");

            }
            if (!result) {
                return false;
            }
            // Values are written only after validation passes. Lot and lengths are stored as
            // typed, while land area is trimmed.
            eval.setLot(editTextlot.getText().toString());
            eval.setLandArea(editTxtLandArea.getText().toString().trim());
            List<AreaType> areaTypes = new ArrayList<>();
            AreaType aType = new AreaType();
            aType.setEvaluationId(context.er.getId());
            aType.setArea(editTxtLandArea.getText().toString().trim());
            // At stage 9 the existing first area entry, when there is one, supplies the id and
            // price per square metre. Otherwise the price starts at 0.
            if (context.er.getStageId() == Constant.DRAFT && eval.getEstimateAreas() != null && !eval.getEstimateAreas().isEmpty()) {
                aType.setId(eval.getEstimateAreas().get(0).getId());
                aType.setPpSqm(eval.getEstimateAreas().get(0).getPpSqm());
            } else
                aType.setPpSqm(0d);


            // The land entry, area type id 1, comes first; the other saved areas are kept after it.
            aType.setAreaTypeId(1);
            areaTypes.add(aType);
            // Saved entries with area type id 1 are dropped, so the new land entry replaces them.
            // Example: saved [type 1, type 2, type 3] becomes [new type 1, type 2, type 3]. At the
            // draft stage, the new entry takes the id and price of the first saved entry.
            if (eval.getEstimateAreas() != null) {
                for (AreaType area : eval.getEstimateAreas()) {
                    if (area.getAreaTypeId() != 1) areaTypes.add(area);
                }
            }
            eval.setEstimateAreas(areaTypes);

            // Streets are built only from rows that are visible now, so the count field decides
            // how many are saved and text in hidden rows is ignored. Row order gives list order,
            // which matches how getValuesFromApp fills rows by position.
            List<Street> mStreets = new ArrayList<>();
            if (lyStreet1.getVisibility() == View.VISIBLE) {
                Street street = new Street();
                street.setEvaluationId(context.er.getId());
                street.setName(editTextStreet1Name.getText().toString().trim());
                // Integer.parseInt throws on an empty or non-numeric width, which sends control to
                // the catch below.
                street.setWidth(Integer.parseInt(editTextStreet1Width.getText().toString().trim()));
                street.setStreetSideId(Utility.getSelectedItemId(spinnerStreet1));
                street.setStreetTypeId(Utility.getSelectedItemId(spinnerStreets1));
                mStreets.add(street);
            }
            if (lyStreet2.getVisibility() == View.VISIBLE) {
                Street street = new Street();
                street.setEvaluationId(context.er.getId());
                street.setName(editTextStreet2Name.getText().toString().trim());
                street.setWidth(Integer.parseInt(editTextStreet2Width.getText().toString().trim()));
                street.setStreetSideId(Utility.getSelectedItemId(spinnerStreet2));
                street.setStreetTypeId(Utility.getSelectedItemId(spinnerStreets2));
                mStreets.add(street);
            }
            if (lyStreet3.getVisibility() == View.VISIBLE) {
                Street street = new Street();
                street.setEvaluationId(context.er.getId());
                street.setName(editTextStreet3Name.getText().toString().trim());
                street.setWidth(Integer.parseInt(editTextStreet3Width.getText().toString().trim()));
                street.setStreetSideId(Utility.getSelectedItemId(spinnerStreet3));
                street.setStreetTypeId(Utility.getSelectedItemId(spinnerStreets3));
                mStreets.add(street);
            }
            if (lyStreet4.getVisibility() == View.VISIBLE) {
                Street street = new Street();
                street.setEvaluationId(context.er.getId());
                street.setName(editTextStreet4Name.getText().toString().trim());
                street.setWidth(Integer.parseInt(editTextStreet4Width.getText().toString().trim()));
                street.setStreetSideId(Utility.getSelectedItemId(spinnerStreet4));
                street.setStreetTypeId(Utility.getSelectedItemId(spinnerStreets4));
                mStreets.add(street);
            }
            eval.setmStreets(mStreets);

            eval.setNorthLength(editTxtNorthLength.getText().toString());
            eval.setSouthLength(editTxtSouthLength.getText().toString());
            eval.setEastLength(editTxtEastLength.getText().toString());
            eval.setWestLength(editTxtWestLength.getText().toString());
            eval.setNearestCommercialStreetAndLandmark(editTextNearestCommericalStreet.getText().toString());
            eval.setLandmarkDistance(editTextOnADistance.getText().toString());
            // Land types keep whatever maintenance flag the estimate already had, since their
            // maintenance section is hidden.
            if (!context.er.getPropertyType().contains("Land")) {
                eval.setMaintenanceRequired(isReq);
            }
            eval.setElectricityService(chElectricity.isChecked());
            eval.setPhoneService(chPhone.isChecked());
            eval.setWaterService(chWater.isChecked());
            eval.setSewerageService(chSewerage.isChecked());
            // Reached only when every step above succeeded; this is the only path that returns
            // true.
            App.setEstimate(eval);

        } catch (Exception e) {
            // Such as a visible street row with an empty width: the step stays on screen.
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.check_values), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


}
