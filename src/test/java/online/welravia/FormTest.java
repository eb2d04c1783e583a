/*
 * Checks the route into the property form and the order of its steps. The first test runs the
 * details screen's form button: after confirmation it reads the device location, posts it to the
 * server for the request, and only then starts the form, which is then built from the intent the
 * button started. A failed post shows a network toast instead. The other tests walk the steps with
 * Next, showing that the sequence depends on the request, and that empty required fields block
 * Next while Back returns with values kept.
 */
package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import online.welravia.activties.PropertiesDetailsActivity;
import online.welravia.activties.PropertyFormActivity;
import online.welravia.fragments.ReviewFragment;
import online.welravia.fragments.StepFoursFragment;
import online.welravia.fragments.StepOneFragment;
import online.welravia.fragments.StepSevenFragment;
import online.welravia.fragments.StepSixFragment;
import online.welravia.fragments.StepThreeFragment;
import online.welravia.fragments.StepTwoFragment;

public class FormTest extends FormBase {

    @Test
    public void propertyFormPostsTheDevicePositionThenOpens() throws Exception {
        signIn(1);
        loadLists();
        // Location permissions are granted up front so the details screen can read a position
        // without a prompt.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = context.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.25);
        fix.setLongitude(39.5);
        fix.setTime(System.currentTimeMillis());
        // GPS is enabled and one fix set, so the position read is 21.25, 39.5, the values expected
        // on the server below.
        shadowOf(lm).simulateLocation(fix);

        // signIn and loadLists ran above, so this screen is built directly instead of through
        // open.
        PropertiesDetailsActivity details = Robolectric.buildActivity(PropertiesDetailsActivity.class,
                intentFor(PropertiesDetailsActivity.class, 102)).setup().get();
        // Without a network the post fails and says so.
        whileOffline(1, () -> {
            details.findViewById(R.id.btnPrpoertyForm).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> context.getString(R.string.network_issue).equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        details.findViewById(R.id.btnPrpoertyForm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity shadow = shadowOf(details);
        Intent[] next = new Intent[1];
        // A lambda can only capture effectively final locals, so the started intent is passed out
        // through a one-element array.
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(PropertyFormActivity.class.getName(), next[0].getComponent().getClassName());
        // The server's request now holds the simulated position.
        assertEquals(21.25, server.request(102).get("latitude").getAsDouble(), 1e-9);
        assertEquals(39.5, server.request(102).get("longitude").getAsDouble(), 1e-9);

        form = Robolectric.buildActivity(PropertyFormActivity.class, next[0]).setup().get();
        waitFor(() -> step() != null);
        // The form gets request 102 from the intent the details screen started.
        assertEquals(102, form.er.getId());
        assertEquals(StepOneFragment.class, step().getClass());
    }

    @Test
    public void stepsFollowThePropertyType() throws Exception {
        // Request 101 needs only the land steps: one, four, seven and review.
        open(101);
        fillStepOne("500");
        assertEquals(List.of(StepOneFragment.class, StepFoursFragment.class, StepSevenFragment.class,
                ReviewFragment.class), walk());
        // The flat's saved estimate fills step one.
        open(103);
        // Request 103 has steps one, two, four, six, seven and review; step three is skipped.
        assertEquals(List.of(StepOneFragment.class, StepTwoFragment.class, StepFoursFragment.class,
                StepSixFragment.class, StepSevenFragment.class, ReviewFragment.class), walk());
        open(104);
        fillStepOne("500");
        // Request 104 shows every step, floors included.
        assertEquals(List.of(StepOneFragment.class, StepTwoFragment.class, StepThreeFragment.class,
                StepFoursFragment.class, StepSixFragment.class, StepSevenFragment.class, ReviewFragment.class), walk());
    }

    @Test
    public void nextRefusesAnEmptyRequiredFieldAndBackReturns() throws Exception {
        open(102);
        // Back is hidden on the first step.
        assertEquals(View.GONE, form.findViewById(R.id.btnBack).getVisibility());
        type(R.id.editTextlot, "17");
        click(R.id.btnNext);
        assertEquals(StepOneFragment.class, step().getClass());
        assertEquals("Please fill Area field", ((EditText) form.findViewById(R.id.editTxtLandArea)).getError().toString());
        // Every empty required field gets an error, not just the first one found.
        assertNotNull(((EditText) form.findViewById(R.id.editTxtWestLength)).getError());

        fillStepOne("500");
        click(R.id.btnNext);
        assertEquals(StepTwoFragment.class, step().getClass());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnBack).getVisibility());
        click(R.id.btnBack);
        assertEquals(StepOneFragment.class, step().getClass());
        assertEquals(View.GONE, form.findViewById(R.id.btnBack).getVisibility());
        // Returning to step one keeps the land area typed before.
        assertEquals("500", ((EditText) form.findViewById(R.id.editTxtLandArea)).getText().toString());
    }

    /** Presses Next up to the review step, listing the steps shown. */
    private List<Class<?>> walk() {
        List<Class<?>> steps = new ArrayList<>();
        steps.add(step().getClass());
        // Stops once Next is hidden, which happens on the review step.
        while (form.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE) {
            click(R.id.btnNext);
            steps.add(step().getClass());
        }
        return steps;
    }
}
