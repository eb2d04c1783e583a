/*
 * Runs the utility-meter step of the property form. A ticked electricity or water box reveals a
 * reading field. Readings already stored in the App estimate are loaded back into the form, and
 * moving on checks and saves them. Box listeners are attached before the stored values are
 * applied, so ticking a box from saved data also reveals its field.
 */
package online.welravia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import online.welravia.App;
import online.welravia.R;
import online.welravia.activties.PropertyFormActivity;
import online.welravia.handler.LocaleHander;
import online.welravia.models.Land;
import online.welravia.utli.StepperFragment;
import online.welravia.utli.Utility;

public class StepFoursFragment extends StepperFragment {
    private PropertyFormActivity context;
    private CheckBox chElectricity, chWater;

    private EditText editTxtElectricityOdometer, editTxtWaterOdometer;
    /**
     * Shared estimate, re-read from App before loading and again before saving, so the step works
     * on the current object.
     */
    private Land eval;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (PropertyFormActivity) getActivity();
        LocaleHander localeHander = new LocaleHander();
        localeHander.loadLocale(context);
        eval = App.getEstimate();
        Utility.hideKeyboard(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_step_fours, container, false);

        editTxtElectricityOdometer = view.findViewById(R.id.editTxtElectricityOdometer);
        editTxtWaterOdometer = view.findViewById(R.id.editTxtWaterOdometer);

        TextInputLayout lyOdometerElectricity = view.findViewById(R.id.ly_ElectricityOdometer);
        TextInputLayout lyOdometerWater = view.findViewById(R.id.ly_WaterOdometer);

        chElectricity = view.findViewById(R.id.ch_electricity_meter);
        chWater = view.findViewById(R.id.ch_water_meter);

        setCheckBoxHandler(chElectricity, lyOdometerElectricity);
        setCheckBoxHandler(chWater, lyOdometerWater);

        // Focus goes to the electricity reading first, and the keyboard is toggled with
        // SHOW_FORCED.
        editTxtElectricityOdometer.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Must come after setCheckBoxHandler, so the checked state it sets also updates field
        // visibility.
        getValuesFromDatabase();

        return view;
    }

    /**
     * Ties a layout's visibility to a box: VISIBLE while ticked, GONE otherwise, which also frees
     * its layout space.
     */
    private void setCheckBoxHandler(CheckBox chBox, TextInputLayout targetField) {
        chBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                targetField.setVisibility(View.VISIBLE);
            } else {
                targetField.setVisibility(View.GONE);
            }
        });
    }

    private void getValuesFromDatabase() {
        eval = App.getEstimate();
        // make properties checked...........
        try {
            //electricity
            if (!String.valueOf(eval.getElectricityOdometer()).equals("0")) {
                // A stored reading such as 12345 becomes the text "12345", which is not "0". The
                // box is ticked, and through the listener the field is shown.
                chElectricity.setChecked(true);
                editTxtElectricityOdometer.setText(String.valueOf(eval.getElectricityOdometer()));
            } else {
                // setChecked(false) calls the listener only if the box was ticked, so an untouched
                // field keeps the visibility set in the layout.
                chElectricity.setChecked(false);
            }

            // Water
            if (!String.valueOf(eval.getWaterOdometer()).equals("0")) {
                chWater.setChecked(true);
                editTxtWaterOdometer.setText(String.valueOf(eval.getWaterOdometer()));
            } else {
                chWater.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNextButtonHandler() {

        eval = App.getEstimate();

        try {
            boolean cancel = false;
            if (chElectricity.isChecked()) {
                if (Utility.checkEmpty(editTxtElectricityOdometer)) {
                    editTxtElectricityOdometer.setError("Please fill Electricity Odometer field");
                    cancel = true;
                }
            }

            if (chWater.isChecked()) {
                if (Utility.checkEmpty(editTxtWaterOdometer)) {
                    editTxtWaterOdometer.setError("Please fill water Odometer  field");
                    cancel = true;
                }
            }

            if (cancel)
                return false;

            // An unticked meter stores 0, which means no meter.
            if (chElectricity.isChecked()) {
                // Non-numeric text throws here. The exception is logged, nothing further is saved,
                // and the step stays on screen.
                eval.setElectricityOdometer(Integer.parseInt(editTxtElectricityOdometer.getText().toString()));
            } else eval.setElectricityOdometer(0);
            if (chWater.isChecked()) {
                eval.setWaterOdometer(Integer.parseInt(editTxtWaterOdometer.getText().toString()));
            } else eval.setWaterOdometer(0);
            // Reached only after both readings were set on the estimate. The updated estimate is
            // then handed back to App.
            App.setEstimate(eval);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, getString(R.string.check_values), Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }
}
