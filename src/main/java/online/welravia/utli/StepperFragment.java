package online.welravia.utli;

import androidx.fragment.app.Fragment;

/**
 * Base of the property form steps.
 */
public abstract class StepperFragment extends Fragment {

    /**
     * Called when Next is pressed. True moves the form to the next step, false keeps this one.
     */
    public abstract boolean onNextButtonHandler();
}
