/*
 * Robolectric tests of the property details screen, reached the way a user reaches it: sign in,
 * start the home list, tap a row, and open PropertiesDetailsActivity with the intent that tap
 * produced. Every test calls signIn before startHome, so the list and the details reflect that
 * user's requests. Actions that need confirmation go through press, which clicks a button on the
 * latest dialog and drains the main looper. Effects are checked on the screen, on started intents,
 * on shared preferences, or on the server's stored request via server.request(id). In these tests
 * row position n of the five-row list is request 101 + n.
 */
package online.welravia;

import static online.welravia.HomeListTest.list;
import static online.welravia.HomeListTest.row;
import static online.welravia.HomeListTest.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import online.welravia.activties.HomeActivity;
import online.welravia.activties.PropertiesDetailsActivity;
import online.welravia.network.ApiConstant;
import online.welravia.utli.SharedPrefHelper;
import online.welravia.utli.Utility;

public class DetailsTest extends AppTest {

    /**
     * Taps the row at position in the list of all count requests; the intent comes back parcelled,
     * as it crosses to the new activity.
     */
    private static Intent tap(HomeActivity home, int count, int position) throws Exception {
        // getNextStartedActivity pops the intent the row click queued, so each call of tap
        // consumes exactly the intent its own click started.
        row(list(home, "0", count), position).performClick();
        Intent sent = shadowOf(home).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        // Writing and re-reading the intent pushes its extras through real parcelling, so a
        // request model that does not survive that round trip fails here.
        sent.writeToParcel(parcel, 0);
        // Rewinds the parcel; without it createFromParcel would start reading at the end of what
        // was just written.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private static PropertiesDetailsActivity show(Intent intent) {
        // setup() drives the activity through create, start and resume, so views exist and
        // listeners are attached before the test looks them up.
        return Robolectric.buildActivity(PropertiesDetailsActivity.class, intent).setup().get();
    }

    private static int visibility(PropertiesDetailsActivity d, int id) {
        return d.findViewById(id).getVisibility();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the tasks the click posted, such as dismissing the dialog and starting an activity,
        // before the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsShowFieldsDocumentsMapAndCall() throws Exception {
        signIn(1);
        // Row 1 is request 102, as the document URL checked below shows.
        PropertiesDetailsActivity d = show(tap(startHome(), 5, 1));
        assertEquals(View.VISIBLE, visibility(d, R.id.tr_eng));
        // ids and values are parallel arrays: values[i] is the expected text of view ids[i]. Dates
        // are expected through Utility.getDate, so the check follows that method's format instead
        // of a fixed string.
        int[] ids = {R.id.tv_application_no, R.id.tv_property_type, R.id.tvStatus, R.id.tv_address,
                R.id.tv_address_des, R.id.tv_province, R.id.tv_city, R.id.tv_district, R.id.tv_lot, R.id.tv_block,
                R.id.tv_odn, R.id.tv_odn_city, R.id.tv_odi_date, R.id.tv_licence_number, R.id.tv_licence_issue_date,
                R.id.tvOwnerName, R.id.tvOwnerNumber, R.id.tvContactName, R.id.tvContactNumber};
        String[] values = {"20210102002", "Villa", "Accepted", "Al Rawdah, Jeddah", "Two floors, private garden",
                "Makkah Region", "Jeddah", "Al Rawdah", "33", "12", "5531", "Jeddah", Utility.getDate(1577836800000L),
                "LB-2231", Utility.getDate(1262304000000L), "Nora Al-Zahrani", "0553333333", "Ali", "0554444444"};
        for (int i = 0; i < ids.length; i++) assertEquals(values[i], text(d.findViewById(ids[i])));

        RecyclerView docs = d.findViewById(R.id.rv_list);
        assertEquals(d.getString(R.string.doc_label_ownership_deed), text(row(docs, 1)));
        // Drops any intent queued earlier, so the next read returns the one started by the
        // document row click.
        shadowOf(d).clearNextStartedActivities();
        row(docs, 2).performClick();
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The document link is ApiConstant.host joined to a path under the request's id.
        assertEquals(ApiConstant.host + "/docs/102/owner-id.txt", open.getDataString());

        d.findViewById(R.id.btnLocateOnMap).performClick();
        // Locate on map only asks first; the positive button is what starts the maps intent
        // checked next.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent maps = shadowOf(d).getNextStartedActivity();
        // The intent is pinned to the maps app package, and its data ends with the request's
        // latitude and longitude as a query.
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        assertTrue(maps.getDataString().endsWith("query=21.5611,39.1542"));

        // CALL_PHONE is granted before the tap; the test then expects the confirmation dialog
        // rather than a permission prompt.
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.tvOwnerNumberCall).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).endsWith("0553333333"));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(d).getNextStartedActivity();
        // ACTION_CALL dials at once instead of opening the dialer, which is why the permission is
        // needed.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0553333333", call.getDataString());
    }

    @Test
    public void acceptingMovesTheRequestToStageTwo() throws Exception {
        signIn(1);
        // Row 0 is request 101, whose stored stageId is read after accepting.
        PropertiesDetailsActivity d = show(tap(startHome(), 5, 0));
        // Before accepting, both the feedback panel and the form button are hidden.
        assertEquals(View.GONE, visibility(d, R.id.ly_feedback));
        assertEquals(View.GONE, visibility(d, R.id.btnPrpoertyForm));
        d.findViewById(R.id.btnAccept).performClick();
        // The accept button hides only after the server call returns, so this wait also orders the
        // server check after it.
        waitFor(() -> visibility(d, R.id.btnAccept) == View.GONE);
        assertEquals(2, server.request(101).get("stageId").getAsInt());
        assertEquals(View.VISIBLE, visibility(d, R.id.ly_feedback));
        assertEquals(View.VISIBLE, visibility(d, R.id.btnPrpoertyForm));

        // Feedback already sent for 104: accepting keeps the panel hidden.
        SharedPrefHelper.writeString(context, "104", "true");
        // Row 3 is request 104, the one whose preference key was just set.
        PropertiesDetailsActivity sent = show(tap(startHome(), 5, 3));
        sent.findViewById(R.id.btnAccept).performClick();
        waitFor(() -> visibility(sent, R.id.btnAccept) == View.GONE);
        assertEquals(View.GONE, visibility(sent, R.id.ly_feedback));
    }

    @Test
    public void eachFeedbackReachesTheServer() throws Exception {
        signIn(1);
        // One parcelled intent for request 102 opens a fresh screen per case, since a successful
        // send hides the panel on the screen it came from.
        Intent intent = tap(startHome(), 5, 1);

        // A send that fails is shown and leaves the panel for another try.
        PropertiesDetailsActivity failed = show(intent);
        // The second feedback needs no extra input, so the tap goes straight to the confirmation
        // dialog pressed inside whileOffline.
        failed.findViewById(R.id.tv_feedback2).performClick();
        whileOffline(1, () -> {
            press(DialogInterface.BUTTON_NEGATIVE);
            waitFor(() -> failed.getString(R.string.server_issue).equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        assertEquals(View.VISIBLE, visibility(failed, R.id.ly_feedback));
        // A failed send leaves no preference entry under the request id; such an entry is what
        // hides the panel in the accept test.
        assertNull(SharedPrefHelper.readString(context, "102"));

        PropertiesDetailsActivity d = show(intent);
        d.findViewById(R.id.tv_feedback1).performClick();
        // The first feedback asks for a time; the chosen 10:30 ends up after the label in the
        // stored text.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(10, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sendAndCheck(d, d.getString(R.string.feedback1) + ": 10:30");

        PropertiesDetailsActivity d2 = show(intent);
        d2.findViewById(R.id.tv_feedback2).performClick();
        // With no input, the stored text is the label followed by ": " and nothing else.
        sendAndCheck(d2, d2.getString(R.string.feedback2) + ": ");

        PropertiesDetailsActivity d3 = show(intent);
        d3.findViewById(R.id.tv_feedback3).performClick();
        // The third feedback reveals a free-text box; its submit button leads to the same
        // confirmation dialog.
        assertEquals(View.VISIBLE, visibility(d3, R.id.ly_other));
        ((EditText) d3.findViewById(R.id.edt_other)).setText("Owner abroad until May");
        d3.findViewById(R.id.btn_submit).performClick();
        sendAndCheck(d3, d3.getString(R.string.feedback3) + ": Owner abroad until May");
    }

    // Confirms with the dialog's "yes", its negative button.
    private void sendAndCheck(PropertiesDetailsActivity d, String stored) throws Exception {
        // The panel must still be shown before confirming, so a screen that already hid it fails
        // here.
        assertEquals(View.VISIBLE, visibility(d, R.id.ly_feedback));
        press(DialogInterface.BUTTON_NEGATIVE);
        // The panel hides only after a successful send, so the server check runs after the round
        // trip.
        waitFor(() -> visibility(d, R.id.ly_feedback) == View.GONE);
        // Each send overwrites the request's feedback field, so each call checks the newest text.
        assertEquals(stored, server.request(102).get("feedback").getAsString());
    }

    @Test
    public void buttonsFollowStageRoleFeedbackAndCoordinates() throws Exception {
        signIn(1);
        // Both server edits happen before startHome, so the home list carries the changed
        // requests.
        server.request(104).addProperty("latitude", 0);
        server.request(103).addProperty("feedback", "");
        HomeActivity home = startHome();
        // Row 2 is request 103: feedback, review and accept are hidden and the form button reads
        // as an update.
        PropertiesDetailsActivity draft = show(tap(home, 5, 2));
        assertEquals(View.GONE, visibility(draft, R.id.ly_feedback));
        assertEquals(View.GONE, visibility(draft, R.id.btnReview));
        assertEquals(View.GONE, visibility(draft, R.id.btnAccept));
        assertEquals(draft.getString(R.string.btn_update_data_label), text(draft.findViewById(R.id.btnPrpoertyForm)));
        assertEquals(View.VISIBLE, visibility(draft, R.id.btnLocateOnMap));
        // Request 104, with latitude 0, shows no map button.
        assertEquals(View.GONE, visibility(show(tap(home, 5, 3)), R.id.btnLocateOnMap));
        assertEquals(View.GONE, visibility(show(tap(home, 5, 4)), R.id.ly_feedback));

        // A second user sees a two-row list; row 1 shows the review button.
        signIn(2);
        PropertiesDetailsActivity company = show(tap(startHome(), 2, 1));
        assertEquals(View.VISIBLE, visibility(company, R.id.btnReview));
    }
}
