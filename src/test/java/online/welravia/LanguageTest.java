/*
 * Switches the app to Arabic from the home drawer and checks that the localized names follow. The
 * stored "my_lang" preference and the resources' locale change, and HomeActivity is recreated as a
 * new instance. After that, the spinner adapters, the request rows and the details screen opened
 * from a row show the localized texts the test expects.
 */
package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import online.welravia.activties.HomeActivity;
import online.welravia.activties.PropertiesDetailsActivity;
import online.welravia.adapters.CommonSpinnerAdapter;
import online.welravia.adapters.RequestAdapter;
import online.welravia.utli.SharedPrefHelper;

public class LanguageTest extends AppTest {

    @Test
    public void arabicFromDrawerRecreatesHomeAndNamesFollow() throws Exception {
        signIn(1);
        // setup() runs the whole lifecycle, and the controller keeps tracking the activity when it
        // is recreated.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        assertEquals("en", SharedPrefHelper.readString(context, "my_lang"));
        waitFor(() -> App.provinces != null);
        home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_language, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the language dialog is the entry that must store "ar".
        dialog.getListView().performItemClick(null, 1, 1);
        // The recreation is posted to the main looper; idling runs it, so c.get() then returns the
        // new instance.
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity arabic = c.get();
        assertEquals("ar", SharedPrefHelper.readString(context, "my_lang"));
        assertEquals("ar", arabic.getResources().getConfiguration().locale.getLanguage());
        assertNotSame(home, arabic);

        // The adapter is built against the recreated activity so that its resources carry the new
        // locale; positions 0 and 1 of App.cities are checked through the view path and the
        // drop-down path.
        CommonSpinnerAdapter adapter = new CommonSpinnerAdapter(arabic, R.layout.item_spinner, App.cities);
        FrameLayout parent = new FrameLayout(arabic);
        assertEquals("\u0627\u0644\u0631\u064a\u0627\u0636", ((TextView) adapter.getView(0, null, parent)).getText().toString());
        assertEquals("\u062c\u062f\u0629", ((TextView) adapter.getDropDownView(1, null, parent)).getText().toString());

        RecyclerView list = arabic.findViewById(R.id.rv_list);
        // The recreated home loads its list again, so the test waits for rows to appear.
        waitFor(() -> list.getAdapter() instanceof RequestAdapter && list.getChildCount() > 0);
        // Request 101, a Land: "property type: land" in Arabic.
        assertEquals("\u0646\u0648\u0639 \u0627\u0644\u0639\u0642\u0627\u0631:  \u0623\u0631\u0636",
                list.getChildAt(0).<TextView>findViewById(R.id.txt_property_type).getText().toString());
        // Clicking the first row starts the details screen; its recorded intent is replayed to
        // build that activity with the same extras.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(arabic).getNextStartedActivity();
        PropertiesDetailsActivity details = Robolectric.buildActivity(PropertiesDetailsActivity.class, open).setup().get();
        assertEquals("\u0645\u0646\u0637\u0642\u0629 \u0627\u0644\u0631\u064a\u0627\u0636", details.<TextView>findViewById(R.id.tv_province0).getText().toString());
        assertEquals("\u0627\u0644\u0631\u064a\u0627\u0636", details.<TextView>findViewById(R.id.tv_city0).getText().toString());
        assertEquals("\u062c\u062f\u064a\u062f", details.<TextView>findViewById(R.id.tvStatus0).getText().toString());
        // The layout's own label: "locate on map".
        assertEquals("\u062a\u062d\u062f\u064a\u062f \u0627\u0644\u0645\u0648\u0642\u0639 \u0639\u0644\u0649 \u0627\u0644\u062e\u0631\u064a\u0637\u0629",
                details.<TextView>findViewById(R.id.btnLocateOnMap).getText().toString());
    }
}
