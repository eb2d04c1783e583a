/*
 * Records four yes-or-no answers about the property: ready for housing, aligned to the
 * regulations, an additional floor contrary to them, and a concrete roof. Each radio group mirrors
 * its choice into a boolean field. When the view is built, getValuesFromApp fills both the buttons
 * and the booleans from the shared estimate. onNextButtonHandler then copies the four booleans
 * back into the estimate and stores it through App.
 */
package online.welravia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import online.welravia.App;
import online.welravia.R;
import online.welravia.handler.LocaleHander;
import online.welravia.models.Land;
import online.welravia.utli.StepperFragment;
import online.welravia.utli.Utility;

public class StepSixFragment extends StepperFragment {

    // Property Ready for Housing
    private RadioButton radioButtonReadyNo;
    private RadioButton radioButtonReadyYes;
    /**
     * Kept in step with rg_housing by its listener and read only when Next is pressed; the other
     * three flags work the same way.
     */
    private boolean isHousing;

    // Property aligned to the regulation
    private RadioButton radioButtonRegulationsNo;
    private RadioButton radioButtonRegulationsYes;
    private boolean isAligned;

    // Additional floor contrary to the regulations
    private RadioButton radioButtonContraryNo;
    private RadioButton radioButtonContraryYes;
    private boolean isContrary;

    // Concrete Roof
    private RadioButton radioButtonConcreteNo;
    private RadioButton radioButtonConcreteYes;
    private boolean isConcrete;

    /**
     * The estimate shared through App. Both getValuesFromApp and onNextButtonHandler fetch it
     * again rather than relying on the copy taken in onCreate.
     */
    private Land eval;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LocaleHander().loadLocale(getContext());
        eval = App.getEstimate();
        Utility.hideKeyboard(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_step_six, container, false);

        RadioGroup rg_housing = view.findViewById(R.id.rg_housing);
        RadioGroup rg_aligned = view.findViewById(R.id.rg_aligned);
        RadioGroup rg_contrary = view.findViewById(R.id.rg_contrary);
        RadioGroup rg_concrete = view.findViewById(R.id.rg_concrete);

        radioButtonReadyNo = view.findViewById(R.id.radioButtonReadyNo);
        radioButtonReadyYes = view.findViewById(R.id.radioButtonReadyYes);

        radioButtonRegulationsNo = view.findViewById(R.id.radioButtonRegulationsNo);
        radioButtonRegulationsYes = view.findViewById(R.id.radioButtonRegulationsYes);

        radioButtonContraryNo = view.findViewById(R.id.radioButtonContraryNo);
        radioButtonContraryYes = view.findViewById(R.id.radioButtonContraryYes);

        radioButtonConcreteNo = view.findViewById(R.id.radioButtonConcreteNo);
        radioButtonConcreteYes = view.findViewById(R.id.radioButtonConcreteYes);

        // This runs before the listeners are attached, so the booleans are assigned directly
        // rather than through the setChecked calls.
        getValuesFromApp();

        // Get Radio Buttons Ready to housing
        rg_housing.setOnCheckedChangeListener((group, checkedId) -> isHousing = checkedId == R.id.radioButtonReadyYes);

        rg_aligned.setOnCheckedChangeListener((group, checkedId) -> isAligned = checkedId == R.id.radioButtonRegulationsYes);

        rg_contrary.setOnCheckedChangeListener((group, checkedId) -> isContrary = checkedId == R.id.radioButtonContraryYes);

        rg_concrete.setOnCheckedChangeListener((group, checkedId) -> isConcrete = checkedId == R.id.radioButtonConcreteYes);

        return view;
    }



    private void getValuesFromApp()
    {
        try {
            eval = App.getEstimate();

            // A false value checks No, so each group starts with one choice made.
            isHousing = eval.isReadyForHousing();
            if (eval.isReadyForHousing())
                radioButtonReadyYes.setChecked(true);
            else
                radioButtonReadyNo.setChecked(true);


            isAligned = eval.isAlignedToBr();
            if (eval.isAlignedToBr())
                radioButtonRegulationsYes.setChecked(true);
            else
                radioButtonRegulationsNo.setChecked(true);


            isContrary = eval.isContraryToBr();
            if (eval.isContraryToBr())
                radioButtonContraryYes.setChecked(true);
            else
                radioButtonContraryNo.setChecked(true);


            isConcrete = eval.isConcreteRoof();
            if (eval.isConcreteRoof())
                radioButtonConcreteYes.setChecked(true);
            else
                radioButtonConcreteNo.setChecked(true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNextButtonHandler()
    {
        try {
            // The answers are written onto the estimate currently held in App, so fields set there
            // by other steps since onCreate are kept.
            eval = App.getEstimate();

            eval.setReadyForHousing(isHousing);
            eval.setAlignedToBr(isAligned);
            eval.setContraryToBr(isContrary);
            eval.setConcreteRoof(isConcrete);

            App.setEstimate(eval);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Next is never blocked here, even when saving throws.
        return true;
    }
}
