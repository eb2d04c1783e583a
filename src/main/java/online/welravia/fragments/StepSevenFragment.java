/*
 * Builds the final valuation screen of the property form. The total is the sum over the estimate's
 * areas of price per square metre times area, plus the price of every added extra value, and it is
 * shown formatted in one field. When the estimate needs maintenance, a second field shows that
 * total less 2% per year of the property's age; applyDep recomputes it after every change to the
 * total. An area edit recomputes the whole sum through calculateTotal, while adding, editing or
 * deleting an extra value moves the shown total by the difference. The estimate is read from App
 * into eval in onCreate and written back to App on Next.
 */
package online.welravia.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import online.welravia.adapters.ExtraValueAdapter;
import online.welravia.handler.LocaleHander;
import online.welravia.interfaces.SumListener;
import online.welravia.models.AreaType;
import online.welravia.models.Land;
import online.welravia.models.ValueAdded;
import online.welravia.utli.StepperFragment;
import online.welravia.utli.Utility;

public class StepSevenFragment extends StepperFragment
{

    /**
     * The hosting activity, cast so that its er record can supply the license issue date and the
     * evaluation id.
     */
    private PropertyFormActivity context;
    private EditText editTxtPriceOfFinalEvaluation;
    private AreaAdapter mAdapter;
    private ExtraValueAdapter extraValueAdapter;
    private RecyclerView rvFloor;
    private Land eval;
    private EditText edtPriceOfFinalEvaluationAfterDep;
    /**
     * Whole calendar years of property age. It stays 0 unless maintenance is required, and then
     * the depreciated field simply equals the total.
     */
    private int years = 0;
    private RecyclerView rvExtraValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (PropertyFormActivity) getActivity();
        new LocaleHander().loadLocale(context);
        // The estimate shared by all steps through App; this fragment edits it and stores it again
        // in onNextButtonHandler.
        eval = App.getEstimate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_step_seven, container, false);
        editTxtPriceOfFinalEvaluation = view.findViewById(R.id.editTxtPriceOfFinalEvaluation);
        // Both fields start at "0"; the real figures arrive when getValuesFromDatabase runs from
        // onViewStateRestored.
        editTxtPriceOfFinalEvaluation.setText("0");

        edtPriceOfFinalEvaluationAfterDep = view.findViewById(R.id.edtPriceOfFinalEvaluationAfterDep);
        edtPriceOfFinalEvaluationAfterDep.setText("0");

        rvFloor = view.findViewById(R.id.rv_floors_final);
        rvFloor.setLayoutManager(new LinearLayoutManager(context));

        rvExtraValues = view.findViewById(R.id.rv_extra);
        rvExtraValues.setLayoutManager(new LinearLayoutManager(context));

        Button btn_add_extra = view.findViewById(R.id.btn_add_extra);
        btn_add_extra.setOnClickListener(v -> showExtraValueDialog(null));

        LinearLayout linearLayout = view.findViewById(R.id.lyPriceOfFinalEvaluationAfterDep);

        // Without maintenance, calPropertyAge is skipped and years stays 0, so applyDep writes the
        // total unchanged.
        if (eval.isMaintenanceRequired()) {
            linearLayout.setVisibility(View.VISIBLE);
            calPropertyAge();
        }

        return view;
    }

    /**
     * After calPropertyAge, so the first total shown is already depreciated, and after the views'
     * state from an earlier visit is restored, so each visit shows the current total.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        getValuesFromDatabase();
    }

    private void calPropertyAge() {
        Calendar currentReleaseCal= Calendar.getInstance();
        // A license issue date of 0 counts as unset, so the estimate's current release date string
        // is used instead; either way the date goes through the dd-MM-yyyy parser.
        if (context.er.getLicenseIssueDate() == 0L) {
            currentReleaseCal.setTime(Objects.requireNonNull(stringToDate(eval.getCurrentReleaseDate())));
        } else {
            currentReleaseCal.setTime(Objects.requireNonNull(stringToDate(Utility.getDate(context.er.getLicenseIssueDate()))));
        }

        Calendar currentTime = Calendar.getInstance();
        // Only the year fields are compared, so a date in December of last year already counts as
        // one year. A future year gives a negative count, which applyDep's loop treats as none.
        years = currentTime.get(Calendar.YEAR) - currentReleaseCal.get(Calendar.YEAR);

    }


    /**
     * Returns null when the string doesn't match dd-MM-yyyy, and calPropertyAge's requireNonNull
     * then throws NullPointerException.
     */
    private Date stringToDate(String sDate){
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = formatter.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  date;
    }

    private void applyDep() {
        // The field holds currencyFormat output, so it is stripped to digits before parsing.
        int reproductionCost = Integer.parseInt(Utility.stripNonDigits(editTxtPriceOfFinalEvaluation.getText().toString()));
        int dep = 0;
        // Straight-line depreciation in whole units: each year takes 2% of the undepreciated cost,
        // truncated. For example, 10000 over 3 years takes 200 three times, leaving 9400.
        for (int i=0; i<years; i++) {
            dep = dep + (((reproductionCost * 2) / 100));
        }

        int removedDep = reproductionCost - dep;
        edtPriceOfFinalEvaluationAfterDep.setText(String.valueOf(removedDep));
    }

    private void getValuesFromDatabase()
    {
        try {
            // The adapter gets a fresh list holding the estimate's entries, so additions and
            // deletions reach the estimate only when onNextButtonHandler writes the adapter's list
            // back.
            List<ValueAdded> valueAdded = new ArrayList<>();
            if (eval.getValueAddedFields() != null) {
                valueAdded.addAll(eval.getValueAddedFields());
            }
            rvExtraValues.setVisibility(View.VISIBLE);
            // This adapter must exist before calculateTotal below, which reads its list to add the
            // extras.
            extraValueAdapter = new ExtraValueAdapter(context, valueAdded, true, new SumListener() {
                @Override
                public void onValueChange(ValueAdded addedValue) {
                    // Editing reuses the add dialog, opened on the existing entry.
                    showExtraValueDialog(addedValue);
                }

                @Override
                public void onValueDel(int price) {
                    // The deleted value's price comes off the total.
                    int total = Integer.parseInt(Utility.stripNonDigits(editTxtPriceOfFinalEvaluation.getText().toString()));
                    int finalPrice = total - price;
                    editTxtPriceOfFinalEvaluation.setText(Utility.currencyFormat(String.valueOf(finalPrice)));

                    // The depreciated figure follows the reduced total.
                    applyDep();
                }

                @Override
                public void onAreaChange(int area) {

                }
            });
            rvExtraValues.setAdapter(extraValueAdapter);

            // These are summed now and again on every area edit; unlike the extra values, area
            // changes recompute the total from scratch.
            List<AreaType> areaTypeList = eval.getEstimateAreas();
            calculateTotal(areaTypeList);

            mAdapter = new AreaAdapter(areaTypeList, true, new SumListener() {
                @Override
                public void onValueChange(ValueAdded addedValue) {

                }

                @Override
                public void onValueDel(int price) {

                }

                @Override
                public void onAreaChange(int area) {
                    calculateTotal(areaTypeList);
                }
            });
            rvFloor.setAdapter(mAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void calculateTotal(List<AreaType> areaTypeList) {
        int total = 0;
        // Each area's value is truncated to int separately before being added. An area left blank
        // counts as 0.
        for (AreaType area : areaTypeList) {

            double ppsqm = area.getPpSqm();
            double areaNum = Utility.toNumber(area.getArea());

            // For example, 12.5 per square metre over an area of 100 adds 1250.
            total += (int) (ppsqm * areaNum);
        }


        // Extras are added at their full price on top of the area sum.
        if (extraValueAdapter.getOriginalList() != null && extraValueAdapter.getOriginalList().size() > 0) {
            for (ValueAdded valueAdded : extraValueAdapter.getOriginalList()) {
                total += valueAdded.getPrice();
            }
        }

        editTxtPriceOfFinalEvaluation.setText(Utility.currencyFormat(String.valueOf(total)));

        // Keeps the depreciated field in step with every recomputed total.
        applyDep();
    }


    private void showExtraValueDialog(ValueAdded value) {

        boolean isNew;
        ValueAdded temp;

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_add_extra_value);
        dialog.setTitle(R.string.label_add_extra_value);

        EditText edt_desc = dialog.findViewById(R.id.edt_desc);
        EditText edt_pprm = dialog.findViewById(R.id.edt_pprm);


        // A null value means a new entry. Otherwise the dialog pre-fills its fields and edits the
        // given object in place.
        if (value == null) {
            isNew = true;
            temp = new ValueAdded();
        } else {
            isNew = false;
            temp = value;

            edt_desc.setText(value.getDescription());
            edt_pprm.setText(String.valueOf(value.getPrice()));
        }

        dialog.show();

        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        Button btn_add = dialog.findViewById(R.id.btn_add);


        btn_cancel.setOnClickListener(v -> dialog.dismiss());

        btn_add.setOnClickListener(v -> {
            // An empty field only marks an error, and the dialog stays open with nothing changed.
            if (edt_desc.getText().toString().isEmpty())
            {
                edt_desc.setError("Please fill field");
                return;
            }

            if (edt_pprm.getText().toString().isEmpty())
            {
                edt_pprm.setError("Please fill field");
                return;
            }

            // Saving an edit changes the total by new minus old: 10000 with old 2000 and new 2500
            // gives 10500. A new entry has no old price; Cancel leaves the total as it is.
            int oldPrice = isNew ? 0 : temp.getPrice();
            temp.setDescription(edt_desc.getText().toString().trim());
            temp.setPrice(Integer.parseInt(edt_pprm.getText().toString().trim()));
            // Every saved entry is tied to the activity's current record id.
            temp.setEvaluationId(context.er.getId());

            int total = Integer.parseInt(Utility.stripNonDigits(editTxtPriceOfFinalEvaluation.getText().toString()));
            int finalPrice = total - oldPrice + temp.getPrice();
            editTxtPriceOfFinalEvaluation.setText(Utility.currencyFormat(String.valueOf(finalPrice)));
            applyDep();

            // A new entry is appended to the adapter's list. An edited one is already the same
            // object in that list, so redrawing is enough.
            if (isNew) {
                extraValueAdapter.addOriginalList(temp);
            } else {
                extraValueAdapter.notifyDataSetChanged();
            }

            dialog.dismiss();
        });
    }

    @Override
    public boolean onNextButtonHandler() {
        // The areas are written back only when non-empty, so an empty list leaves the estimate's
        // earlier areas in place. The extra values the user leaves are written back, none included.
        if (mAdapter.getOriginalList() != null && mAdapter.getItemCount() > 0) {
            eval.setEstimateAreas(mAdapter.getOriginalList());
        }

        if (extraValueAdapter.getOriginalList() != null) {
            eval.setValueAddedFields(extraValueAdapter.getOriginalList());
        }

        // Stores the updated estimate for the later steps; the method returns true in every case.
        App.setEstimate(eval);

        return true;
    }

}
