/*
 * Runs one step of a multi-step property form. Ticking boxes shows or hides the income and
 * crack-description inputs, and a yearly income total stays in step with the three rent fields.
 * Required fields are checked when the user tries to move on. onCreate must run before
 * onCreateView, since the view code uses the host activity it stores. Which fields are required
 * depends on the property type read through the host, and a passing step hands the Land estimate
 * back to App.
 */
package online.welravia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.google.android.material.textfield.TextInputLayout;

import online.welravia.App;
import online.welravia.R;
import online.welravia.activties.PropertyFormActivity;
import online.welravia.handler.LocaleHander;
import online.welravia.models.Land;
import online.welravia.utli.StepperFragment;
import online.welravia.utli.Utility;

public class StepFiveFragment extends StepperFragment {
    /**
     * Host activity, cast in onCreate. The property type used in validation is read through it, so
     * the fragment only works inside a PropertyFormActivity.
     */
    private PropertyFormActivity context;
    private CheckBox chIncome;
    private LinearLayout lyIncome;
    private EditText ediTextCrackDescription;
    private RadioButton radioButtonYesCracks, radioButtonNoCracks;

    private EditText editTxtAppartmentRent, editTxtShops, editTxtShopsRent, editTxtOffices, editTxtOffciesRent, editTxtYearlyIncome, editTxtIncomeRatio;
    private TextInputLayout lyNoOfShops, lyNoOfOffices, lyNoOfRentApartments, lyNoOfRentShops, lyNoOfRentOffices;
    /**
     * Last parsed rent per row plus their sum. They are kept between text changes, so a row whose
     * layout is hidden still counts with its old value.
     */
    private int office_rent = 0, shop_rent = 0, appartment_rent = 0, yearly_icome = 0;
    /**
     * Estimate fetched from App when the fragment is created and passed back by
     * onNextButtonHandler once validation passes.
     */
    private Land eval;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if any other activity hosts the fragment.
        context = (PropertyFormActivity) getActivity();
        LocaleHander localeHander = new LocaleHander();
        localeHander.loadLocale(context);
        eval = App.getEstimate();
        Utility.hideKeyboard(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_step_five, container, false);
        chIncome = view.findViewById(R.id.checkBoxIncome);
        lyIncome = view.findViewById(R.id.ly_income);

        editTxtAppartmentRent = view.findViewById(R.id.editTxtRentAppartments);
        editTxtShops = view.findViewById(R.id.editTxtShops);
        editTxtShopsRent = view.findViewById(R.id.editTxtShopsRent);
        editTxtOffices = view.findViewById(R.id.editTxtOffices);
        editTxtOffciesRent = view.findViewById(R.id.editTxtOffciesRent);

        editTxtYearlyIncome = view.findViewById(R.id.editTxtYearlyRent);
        editTxtIncomeRatio = view.findViewById(R.id.editTxtIncomeRatio);
        ediTextCrackDescription = view.findViewById(R.id.ediTextCrackDescription);
        radioButtonYesCracks = view.findViewById(R.id.radioButtonYesCracks);
        radioButtonNoCracks = view.findViewById(R.id.radioButtonNoCracks);

        lyNoOfShops = view.findViewById(R.id.ly_no_of_shops);
        lyNoOfOffices = view.findViewById(R.id.ly_no_of_offices);
        lyNoOfRentApartments = view.findViewById(R.id.ly_no_of_rent_apartments);
        lyNoOfRentShops = view.findViewById(R.id.ly_no_of_rent_shops);
        lyNoOfRentOffices = view.findViewById(R.id.ly_no_of_rent_offices);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with SHOW_FORCED, so when it is shown it stays up until it is
        // hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // The income section is visible only while the box is ticked. onNextButtonHandler applies
        // the rent and ratio checks under the same condition.
        chIncome.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                lyIncome.setVisibility(View.VISIBLE);
            } else {
                lyIncome.setVisibility(View.GONE);
            }
        });

        // Each radio listener acts only when its button becomes checked, so the description's
        // visibility follows whichever of the pair was selected last.
        radioButtonYesCracks.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ediTextCrackDescription.setVisibility(View.VISIBLE);
            }
        });

        radioButtonNoCracks.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ediTextCrackDescription.setVisibility(View.GONE);
            }
        });

        // One watcher is shared by the three rent fields. Any edit recomputes the whole total
        // rather than adjusting it by the change.
        TextWatcher filterTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Only rent rows whose layout is visible are read, an empty one as 0. A hidden
                    // row keeps its last parsed value, which starts at 0.
                    if (lyNoOfRentApartments.getVisibility() == View.VISIBLE)
                        appartment_rent = TextUtils.isEmpty(editTxtAppartmentRent.getText()) ? 0 : Integer.parseInt(editTxtAppartmentRent.getText().toString());
                    if (lyNoOfRentShops.getVisibility() == View.VISIBLE)
                        shop_rent = TextUtils.isEmpty(editTxtShopsRent.getText()) ? 0 : Integer.parseInt(editTxtShopsRent.getText().toString());
                    if (lyNoOfRentOffices.getVisibility() == View.VISIBLE)
                        office_rent = TextUtils.isEmpty(editTxtOffciesRent.getText()) ? 0 : Integer.parseInt(editTxtOffciesRent.getText().toString());
                    // For example, apartments 1200, shops 800 and an empty offices field give 1200
                    // + 800 + 0 = 2000. Text that is not an integer throws before this line, so
                    // the total keeps its previous value. Rows parsed earlier in the same call are
                    // already updated.
                    yearly_icome = appartment_rent + shop_rent + office_rent;
                    // The yearly income field has no watcher attached, so writing it here does not
                    // re-enter this method.
                    editTxtYearlyIncome.setText(String.valueOf(yearly_icome));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        editTxtAppartmentRent.addTextChangedListener(filterTextWatcher);
        editTxtOffciesRent.addTextChangedListener(filterTextWatcher);
        editTxtShopsRent.addTextChangedListener(filterTextWatcher);

        return view;
    }

    @Override
    public boolean onNextButtonHandler() {
        try {
            boolean cancel = false;
            // Apartment rent is required only for residential types with income ticked.
            if (context.er.getPropertyType().contains("residential")) {
                if (chIncome.isChecked()) {
                    if (Utility.checkEmpty(editTxtAppartmentRent)) {
                        editTxtAppartmentRent.setError("Please fill rent field");
                        cancel = true;
                    }
                }
            }
            // Commercial types always need a shop count, and shop rent as well when income is
            // ticked.
            if (context.er.getPropertyType().contains("commercial")) {
                if (Utility.checkEmpty(editTxtShops)) {
                    editTxtShops.setError("Please fill shops  field");
                    cancel = true;
                }

                if (chIncome.isChecked()) {
                    if (Utility.checkEmpty(editTxtShopsRent)) {
                        editTxtShopsRent.setError("Please fill shop rent field");
                        cancel = true;
                    }
                }
            }

            // The income ratio is required whenever income is ticked, whatever the property type.
            if (chIncome.isChecked()) {
                if (Utility.checkEmpty(editTxtIncomeRatio)) {
                    editTxtIncomeRatio.setError("Please fill income ratio field");
                    cancel = true;
                }
            }
            if (radioButtonYesCracks.isChecked()) {
                if (Utility.checkEmpty(ediTextCrackDescription)) {
                    ediTextCrackDescription.setError("Please fill cracks description  field");
                    cancel = true;
                }
            }


            // Offices are required for industrial or commercial types. A type containing both
            // words still checks them only once.
            if (context.er.getPropertyType().contains("industrial") || context.er.getPropertyType().contains("commercial")) {
                if (Utility.checkEmpty(editTxtOffices)) {
                    editTxtOffices.setError("Please fill offices field");
                    cancel = true;
                }
                if (chIncome.isChecked()) {
                    if (Utility.checkEmpty(editTxtOffciesRent)) {
                        editTxtOffciesRent.setError("Please fill offices rent field");
                        cancel = true;
                    }
                }
            }

            if (cancel)
                return false;

            // Only reached when no check failed. If anything in the try block throws, the
            // exception is logged and the method still returns true.
            App.setEstimate(eval);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
