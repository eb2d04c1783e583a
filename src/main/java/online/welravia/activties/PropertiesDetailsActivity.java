/*
 * Shows one evaluation request, taken from the launching intent's "request" extra, and lets the
 * user act on it according to its stage. onCreate reads the request, asks for the call and
 * location permissions, wires the drawer and every button to this activity, then
 * loadPropertyDetail fills either the Arabic or the English set of views, chosen by the stored
 * "my_lang" preference. onClick routes taps to dialogs that accept the request, post the device
 * location before opening the property form, open maps or documents, phone a contact, or send one
 * of three feedback messages. The request object er is state shared by every handler, and accept
 * changes its stage in place.
 */
package online.welravia.activties;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import im.delight.android.location.SimpleLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import online.welravia.App;
import online.welravia.R;
import online.welravia.adapters.DocumentAdapter;
import online.welravia.handler.LocaleHander;
import online.welravia.models.CommonModel;
import online.welravia.models.EvaluationRequest;
import online.welravia.models.Feedback;
import online.welravia.network.ApiConstant;
import online.welravia.network.Constant;
import online.welravia.network.NetworkUtils;
import online.welravia.utli.SharedPrefHelper;
import online.welravia.utli.Utility;

public class PropertiesDetailsActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code passed to requestPermissions in checkPermissions and compared in
     * onRequestPermissionsResult, so both sides must use this same value.
     */
    private static final int MULTIPLE_PERMISSIONS = 3;
    /**
     * The request being shown, read from the intent in onCreate; loadPropertyDetail dereferences
     * it with no null check, so the launching intent must carry a "request" extra.
     */
    EvaluationRequest er;
    /**
     * The activity itself, kept for building dialogs, reading preferences and starting network
     * calls from lambdas.
     */
    Activity context;
    Button btnPropertyForm, btnLocateOnMap, btnReview, btnAccept, tvFeedback1, tvFeedback2, tvFeedback3, btnBack;
    ImageView btnSubmit;
    LinearLayout lyFeedback, lyOther;
    EditText edtOther;
    RecyclerView rvDocs;
    LocaleHander localeHander;
    /**
     * Created in onCreate; onResume and onPause start and stop its updates, and postLocation reads
     * its latitude and longitude when submitting.
     */
    private SimpleLocation location;
    /**
     * All three are requested together at start-up; grantPermissions needs every one granted
     * before location updates run, and makeCall checks CALL_PHONE again on its own.
     */
    private final String[] permissions = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION

    };
    /**
     * Both layouts are looked up again on every showProgress and hideProgress call, so these
     * fields only hold the last lookup.
     */
    LinearLayout progressLayout = null;
    LinearLayout contentLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_properties_details);
        context = this;
        // getParcelableExtra gives null when the extra is absent, which leaves er null for the
        // calls below.
        if (getIntent() != null) er = getIntent().getParcelableExtra("request");

        // The permission request is asynchronous, so SimpleLocation is built on the next line
        // before the user has answered.
        checkPermissions();
        location = new SimpleLocation(context);
        // When location services are off the settings screen is opened, and the rest of the setup
        // still runs beneath it.
        if (!location.hasLocationEnabled()) {
            // ask the user to enable location access
            SimpleLocation.openSettings(this);
        }

        localeHander = new LocaleHander();
        // loadLocale fills localeHander from the saved language, which showChangeLangDialog later
        // reads through getLang to preselect an entry.
        localeHander.loadLocale(context);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);
        // Tapping the drawer header opens the profile screen and then calls onBackPressed on this
        // activity.
        header.setOnClickListener(view -> {
            startActivity(new Intent(context, ProfileActivity.class));
            onBackPressed();
        });
        // The signed-in email is stored under the "user" key and shown in the drawer header.
        String email = SharedPrefHelper.readString(context, "user");

        TextView tvEmail = header.findViewById(R.id.textViewEmail);
        tvEmail.setText(email);


        btnPropertyForm = findViewById(R.id.btnPrpoertyForm);
        btnReview = findViewById(R.id.btnReview);
        btnAccept = findViewById(R.id.btnAccept);
        btnLocateOnMap = findViewById(R.id.btnLocateOnMap);
        lyFeedback = findViewById(R.id.ly_feedback);
        tvFeedback1 = findViewById(R.id.tv_feedback1);
        tvFeedback2 = findViewById(R.id.tv_feedback2);
        tvFeedback3 = findViewById(R.id.tv_feedback3);
        lyOther = findViewById(R.id.ly_other);
        btnSubmit = findViewById(R.id.btn_submit);
        edtOther = findViewById(R.id.edt_other);
        btnBack = findViewById(R.id.btnBack);
        rvDocs = findViewById(R.id.rv_list);
        // The document list only gets an adapter in loadPropertyDetail, and only when the request
        // has document paths.
        rvDocs.setLayoutManager(new LinearLayoutManager(context));

        // Every button shares this activity as its listener and onClick tells them apart by view
        // id, so a new button needs both a registration here and a case there.
        btnPropertyForm.setOnClickListener(this);
        btnReview.setOnClickListener(this);
        btnLocateOnMap.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        tvFeedback1.setOnClickListener(this);
        tvFeedback2.setOnClickListener(this);
        tvFeedback3.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        loadPropertyDetail();
    }

    /**
     * Sets which actions are visible from the request's stage, then fills one of two parallel view
     * sets. Later blocks override earlier ones: an INITIATED request first passes the feedback
     * check, then has the panel hidden again with the form button, leaving only accept. An
     * ACCEPTED request with no feedback text shows the form button and the feedback panel, with
     * accept gone.
     */
    public void loadPropertyDetail() {

        // All work here is synchronous on the main thread, so the progress view is swapped back
        // out by hideProgress at the end before the screen is drawn again.
        showProgress();
        if (er.getStageId() == Constant.DRAFT) {
            btnPropertyForm.setText(getString(R.string.btn_update_data_label));
            lyFeedback.setVisibility(View.GONE);
            // The stored role is compared with equals, so a role must have been saved before this
            // screen opens; only "ROLE_COMPANY" sees the review button on drafts.
            String userRole = SharedPrefHelper.readString(context, "userRole");
            if (userRole.equals("ROLE_COMPANY")) {
                btnReview.setVisibility(View.VISIBLE);
            } else {
                btnReview.setVisibility(View.GONE);
            }
        }
        if (er.getStageId() == Constant.DRAFT) {
            btnPropertyForm.setText(getString(R.string.btn_update_data_label));
        }

        // A draft (stage 9) keeps the feedback panel hidden.
        if (er.getStageId() != Constant.DRAFT && (er.getFeedback() == null || er.getFeedback().equals(""))) {
            // Reached for any non-draft stage whose feedback is null or empty; the INITIATED
            // branch below hides the panel again.
            lyFeedback.setVisibility(View.VISIBLE);
        } else {
            lyFeedback.setVisibility(View.GONE);
        }
        // Other stages match neither branch and keep whatever visibility the layout gives these
        // buttons.
        if (er.getStageId() == Constant.ACCEPTED || er.getStageId() == Constant.DRAFT) {
            btnPropertyForm.setVisibility(View.VISIBLE);
            btnAccept.setVisibility(View.GONE);

        } else if (er.getStageId() == Constant.INITIATED) {
            btnPropertyForm.setVisibility(View.GONE);
            lyFeedback.setVisibility(View.GONE);
            btnAccept.setVisibility(View.VISIBLE);
        }

        // The boxed Doubles are tested for null before the 0.0 comparisons unbox them; a
        // coordinate of exactly 0.0 counts as no location, and the button is not shown again
        // anywhere in this method.
        if (er.getLatitude() == null || er.getLongitude() == null || er.getLatitude() == 0.0 || er.getLongitude() == 0.0) {
            btnLocateOnMap.setVisibility(View.GONE);
        }

        if (er.getPathOfDocuments() != null) {

            // Each document tap in the adapter is routed to goToURL with that document's path.
            DocumentAdapter adapter = new DocumentAdapter(url -> goToURL(url), er.getPathOfDocuments());
            rvDocs.setAdapter(adapter);
        }
        // The stored "my_lang" value is compared with equals, so it must be non-null. Arabic uses
        // the views whose ids end in 0 and the getNameAr lookups; the else branch mirrors it with
        // the plain ids and getName, so a change to one branch needs the same change in the other.
        if (SharedPrefHelper.readString(context, "my_lang").equals("ar")) {
            LinearLayout trArb = findViewById(R.id.tr_arb);
            trArb.setVisibility(View.VISIBLE);

            LinearLayout trEng = findViewById(R.id.tr_eng);
            trEng.setVisibility(View.GONE);

            TextView tvAddress = findViewById(R.id.tv_address0);
            TextView tvAddressDes = findViewById(R.id.tv_address_des0);
            TextView tvProvince = findViewById(R.id.tv_province0);
            TextView tvCity = findViewById(R.id.tv_city0);
            TextView tvDistrict = findViewById(R.id.tv_district0);
            TextView tvLot = findViewById(R.id.tv_lot0);
            TextView tvBlock = findViewById(R.id.tv_block0);
            TextView tvOdn = findViewById(R.id.tv_odn0);
            TextView tvOdnCity = findViewById(R.id.tv_odn_city0);
            TextView tvOdnDate = findViewById(R.id.tv_odi_date0);
            TextView tvApplicationNumber = findViewById(R.id.tv_application_no0);
            TextView tvpropertyType = findViewById(R.id.tv_property_type0);
            TextView tvLicenceNumber = findViewById(R.id.tv_licence_number0);
            TextView tvLicenceIssueDate = findViewById(R.id.tv_licence_issue_date0);

            TextView tvStatus = findViewById(R.id.tvStatus0);
            TextView tvOwnerName = findViewById(R.id.tvOwnerName0);
            TextView tvOwnerNumber = findViewById(R.id.tvOwnerNumber0);
            ImageView tvOwnerNumberCall = findViewById(R.id.tvOwnerNumberCall0);
            TextView tvContactName = findViewById(R.id.tvContactName0);
            TextView tvContactNumber = findViewById(R.id.tvContactNumber0);
            ImageView tvContactNumberCall = findViewById(R.id.tvContactNumberCall0);
            CheckBox chEntry = findViewById(R.id.ch_entry0);
            // The box is always ticked; only its label tells whether entry is allowed.
            chEntry.setChecked(true);

            if (er.isEntryAllowed()) {
                chEntry.setText(getString(R.string.property_entry_label));
            } else {
                chEntry.setText(getString(R.string.property_no_entry_label));
            }
            // These visibility checks test only null (some also empty), while the text setters
            // further down also skip the literal text "null", so such a field stays visible
            // showing the layout's default text.
            if (er.getOwnerNumber() == null) {
                tvOwnerNumber.setVisibility(View.GONE);
                tvOwnerNumberCall.setVisibility(View.GONE);
            }

            if (er.getOwnerName() == null) {
                tvOwnerName.setVisibility(View.GONE);
            }

            if (er.getOtherContactName() == null || er.getOtherContactName().equals("")) {
                tvContactName.setVisibility(View.GONE);
                tvContactNumber.setVisibility(View.GONE);
                tvContactNumberCall.setVisibility(View.GONE);
            }

            if (er.getOdn() == null) {
                tvOdn.setVisibility(View.GONE);
                tvOdnCity.setVisibility(View.GONE);
                tvOdnDate.setVisibility(View.GONE);
            }

            if (er.getLicenseNo() == null || er.getLicenseNo().equals("")) {
                tvLicenceNumber.setVisibility(View.GONE);
                tvLicenceIssueDate.setVisibility(View.GONE);
            }


            // Server fields can hold the literal text "null"; those are skipped and the view keeps
            // its layout text.
            if (!(er.getAddress() == null || er.getAddress().equals("null"))) {
                tvAddress.setText(er.getAddress());
            }
            if (!(er.getAddressDescription() == null || er.getAddressDescription().equals("null"))) {
                tvAddressDes.setText(er.getAddressDescription());
            }
            // requireNonNull throws NullPointerException when the id is not found in App.provinces
            // or App.cities, so those cached lists must be filled before this screen opens.
            tvProvince.setText(Objects.requireNonNull(Utility.findDataById(App.provinces, er.getProvinceId())).getNameAr());
            tvCity.setText(Objects.requireNonNull(Utility.findDataById(App.cities, er.getCityId())).getNameAr());
            if (!(er.getDistrict() == null || er.getDistrict().equals("null"))) {
                tvDistrict.setText(er.getDistrict());
            }
            if (!(er.getLot() == null || er.getLot().equals("null"))) {
                tvLot.setText(er.getLot());
            }
            if (!(er.getBlock() == null || er.getBlock().equals("null"))) {
                tvBlock.setText(er.getBlock());
            }
            if (!(er.getPropertyType() == null || er.getPropertyType().equals("null"))) {
                tvpropertyType.setText(er.getPropertyType());
            }
            tvOdnDate.setText(Utility.getDate(er.getOdnDate()));

            if (!(er.getOdn() == null || er.getOdn().equals("null"))) {
                tvOdn.setText(er.getOdn());
            }

            // Unlike the province and city lookups, a missing ODI city is tolerated and the view
            // is simply left unset.
            CommonModel model = Utility.findDataById(App.cities, er.getOdiCity());
            if (model != null) tvOdnCity.setText(model.getNameAr());

            tvApplicationNumber.setText(Utility.appNoFormat(er.getPropertyAppNo()));

            if (!(er.getLicenseNo() == null || er.getLicenseNo().equals("null"))) {
                tvLicenceNumber.setText(er.getLicenseNo());
            }
            tvLicenceIssueDate.setText(Utility.getDate(er.getLicenseIssueDate()));
            // The status name comes from App.stages by stage id and throws the same way when the
            // stage is not in that list.
            tvStatus.setText(Objects.requireNonNull(Utility.findDataById(App.stages, er.getStageId())).getNameAr());

            if (!(er.getOwnerName() == null || er.getOwnerName().equals("null"))) {
                tvOwnerName.setText(er.getOwnerName());
            }
            if (!(er.getOwnerNumber() == null || er.getOwnerNumber().equals("null"))) {
                tvOwnerNumber.setText(er.getOwnerNumber());
            }
            if (!(er.getOtherContactName() == null || er.getOtherContactName().equals("null"))) {
                tvContactName.setText(er.getOtherContactName());
            }
            if (!(er.getOtherContactNumber() == null || er.getOtherContactNumber().equals("null"))) {
                tvContactNumber.setText(er.getOtherContactNumber());
            }

            // Each call icon passes its own number; showCallDialog does nothing when that number
            // is null.
            tvOwnerNumberCall.setOnClickListener(view -> showCallDialog(er.getOwnerNumber()));
            tvContactNumberCall.setOnClickListener(view -> showCallDialog(er.getOtherContactNumber()));

        } else {
            LinearLayout trArb = findViewById(R.id.tr_arb);
            trArb.setVisibility(View.GONE);

            LinearLayout trEng = findViewById(R.id.tr_eng);
            trEng.setVisibility(View.VISIBLE);

            TextView tvAddress = findViewById(R.id.tv_address);
            TextView tvAddressDes = findViewById(R.id.tv_address_des);
            TextView tvProvince = findViewById(R.id.tv_province);
            TextView tvCity = findViewById(R.id.tv_city);
            TextView tvDistrict = findViewById(R.id.tv_district);
            TextView tvLot = findViewById(R.id.tv_lot);
            TextView tvBlock = findViewById(R.id.tv_block);
            TextView tvOdn = findViewById(R.id.tv_odn);
            TextView tvOdnCity = findViewById(R.id.tv_odn_city);
            TextView tvOdnDate = findViewById(R.id.tv_odi_date);
            TextView tvApplicationNumber = findViewById(R.id.tv_application_no);
            TextView tvLicenceNumber = findViewById(R.id.tv_licence_number);
            TextView tvLicenceIssueDate = findViewById(R.id.tv_licence_issue_date);
            TextView tvpropertyType = findViewById(R.id.tv_property_type);

            TextView tvStatus = findViewById(R.id.tvStatus);
            TextView tvOwnerName = findViewById(R.id.tvOwnerName);
            TextView tvOwnerNumber = findViewById(R.id.tvOwnerNumber);
            ImageView tvOwnerNumberCall = findViewById(R.id.tvOwnerNumberCall);
            TextView tvContactName = findViewById(R.id.tvContactName);
            TextView tvContactNumber = findViewById(R.id.tvContactNumber);
            ImageView tvContactNumberCall = findViewById(R.id.tvContactNumberCall);
            CheckBox chEntry = findViewById(R.id.ch_entry);
            chEntry.setChecked(true);
            if (er.isEntryAllowed()) {
                chEntry.setText(getString(R.string.property_entry_label));
            } else {
                chEntry.setText(getString(R.string.property_no_entry_label));
            }
            if (er.getOwnerNumber() == null) {
                tvOwnerNumber.setVisibility(View.GONE);
                tvOwnerNumberCall.setVisibility(View.GONE);
            }

            if (er.getOwnerName() == null) {
                tvOwnerName.setVisibility(View.GONE);
            }

            if (er.getOtherContactName() == null || er.getOtherContactName().equals("")) {
                tvContactName.setVisibility(View.GONE);
                tvContactNumber.setVisibility(View.GONE);
                tvContactNumberCall.setVisibility(View.GONE);
            }

            if (er.getOdn() == null) {
                tvOdn.setVisibility(View.GONE);
                tvOdnCity.setVisibility(View.GONE);
                tvOdnDate.setVisibility(View.GONE);
            }

            if (er.getLicenseNo() == null || er.getLicenseNo().equals("")) {
                tvLicenceNumber.setVisibility(View.GONE);
                tvLicenceIssueDate.setVisibility(View.GONE);
            }
            if (!(er.getAddress() == null || er.getAddress().equals("null"))) {
                tvAddress.setText(er.getAddress());
            }
            if (!(er.getAddressDescription() == null || er.getAddressDescription().equals("null"))) {
                tvAddressDes.setText(er.getAddressDescription());
            }
            tvProvince.setText(Objects.requireNonNull(Utility.findDataById(App.provinces, er.getProvinceId())).getName());
            tvCity.setText(Objects.requireNonNull(Utility.findDataById(App.cities, er.getCityId())).getName());
            if (!(er.getDistrict() == null || er.getDistrict().equals("null"))) {
                tvDistrict.setText(er.getDistrict());
            }
            if (!(er.getLot() == null || er.getLot().equals("null"))) {
                tvLot.setText(er.getLot());
            }
            if (!(er.getBlock() == null || er.getBlock().equals("null"))) {
                tvBlock.setText(er.getBlock());
            }
            if (!(er.getPropertyType() == null || er.getPropertyType().equals("null"))) {
                tvpropertyType.setText(er.getPropertyType());
            }
            tvOdnDate.setText(Utility.getDate(er.getOdnDate()));

            // Set here without the "null"-text filter the Arabic branch applies; when getOdn is
            // null this view was already hidden above.
            tvOdn.setText(er.getOdn());

            CommonModel model = Utility.findDataById(App.cities, er.getOdiCity());
            if (model != null) tvOdnCity.setText(model.getName());

            tvApplicationNumber.setText(Utility.appNoFormat(er.getPropertyAppNo()));

            if (!(er.getLicenseNo() == null || er.getLicenseNo().equals("null"))) {
                tvLicenceNumber.setText(er.getLicenseNo());
            }
            tvLicenceIssueDate.setText(Utility.getDate(er.getLicenseIssueDate()));
            tvStatus.setText(Objects.requireNonNull(Utility.findDataById(App.stages, er.getStageId())).getName());

            if (!(er.getOwnerName() == null || er.getOwnerName().equals("null"))) {
                tvOwnerName.setText(er.getOwnerName());
            }
            if (!(er.getOwnerNumber() == null || er.getOwnerNumber().equals("null"))) {
                tvOwnerNumber.setText(er.getOwnerNumber());
            }
            if (!(er.getOtherContactName() == null || er.getOtherContactName().equals("null"))) {
                tvContactName.setText(er.getOtherContactName());
            }
            if (!(er.getOtherContactNumber() == null || er.getOtherContactNumber().equals("null"))) {
                tvContactNumber.setText(er.getOtherContactNumber());
            }

            tvOwnerNumberCall.setOnClickListener(view -> showCallDialog(er.getOwnerNumber()));
            tvContactNumberCall.setOnClickListener(view -> showCallDialog(er.getOtherContactNumber()));

        }
        // Restores the content view once both branches have run.
        hideProgress();
    }


    /**
     * Shows the progress view and hides the content; any exception, such as a missing view, is
     * printed and otherwise ignored, and hideProgress below does the reverse the same way.
     */
    private void showProgress() {
        try {
            progressLayout = findViewById(R.id.progressview);
            contentLayout = findViewById(R.id.content);
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            progressLayout = findViewById(R.id.progressview);
            contentLayout = findViewById(R.id.content);
            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home action finishes this screen, and the item is still passed to the superclass
        // afterwards.
        if (id == R.id.action_home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The four list filters return the chosen menu id under "type" with result code 101
            // and finish, leaving the calling activity to act on the choice.
            case R.id.nav_all:
            case R.id.nav_draft:
            case R.id.nav_in_process:
            case R.id.nav_new:
                Intent intent = new Intent();
                intent.putExtra("type", id);
                setResult(101, intent);
                finish();
                break;
            case R.id.nav_language:
                showChangeLangDialog();
                break;
            case R.id.nav_signout:
                // Sign-out clears every stored preference, including the token and the per-request
                // feedback flags, before opening the login screen.
                SharedPrefHelper.clearAll(context);
                startActivity(new Intent(context, LoginActivity.class));
                finish();
                break;
        }

        // The drawer is closed after any item, including those that have just finished the
        // activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPrpoertyForm:
                // The form button does not open the form directly: it first confirms and posts the
                // location, and postLocation opens the form only once that post succeeds.
                showLocationAlert();
                break;
            case R.id.btnReview:
                // Review mode opens the form with review set to true straight away, with no
                // location post.
                Intent intent = new Intent(context, PropertyFormActivity.class);
                intent.putExtra("request", er);
                intent.putExtra("review", true);
                startActivity(intent);
                break;
            case R.id.btnLocateOnMap:
                showGoogleMaps(er.getLatitude(), er.getLongitude());
                break;
            case R.id.btnAccept:
                accept(er.getId());
                break;
            case R.id.tv_feedback1:
                // The time picker starts at the current time in 24-hour mode, and the result is
                // sent as hour and minute joined without zero padding, for example 9 and 5 become
                // "9:5".
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(context, (timePicker, selectedHour, selectedMinute) -> setFeedbackCheck(R.id.tv_feedback1, selectedHour + ":" + selectedMinute), hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle(getString(R.string.select_time));
                mTimePicker.show();
                break;
            case R.id.tv_feedback2:
                // The second feedback option carries an empty message.
                setFeedbackCheck(R.id.tv_feedback2, "");

                break;
            case R.id.tv_feedback3:
                // The third option only reveals the text box and submit button; the confirmation
                // and send start from btn_submit.
                lyOther.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_submit:
                setFeedbackCheck(R.id.btn_submit, "");

                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void goToURL(String url) {

        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Builds the map link from Constant.map_url followed by latitude and longitude joined with a
     * comma, for example 24.7 and 46.6 append "24.7,46.6".
     */
    private void showGoogleMaps(Double lat, Double lon) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set dialog message
        alertDialogBuilder.setMessage(R.string.label_dialog_map).setCancelable(false).setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel()).setPositiveButton(R.string.label_ok, (dialog, id) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.map_url + lat + "," + lon));

            // setClassName pins the intent to the maps app package named here, so startActivity
            // throws when that app is not installed.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            context.startActivity(intent);
            dialog.dismiss();

        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * After OK, postLocation sends the device position, and on success it opens the property form.
     */
    private void showLocationAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set dialog message
        alertDialogBuilder.setMessage(R.string.label_dialog_location).setCancelable(false).setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel()).setPositiveButton(R.string.label_ok, (dialog, id) -> {
            postLocation();
            dialog.dismiss();

        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Sends the request id, the device latitude and longitude from SimpleLocation and the request
     * address as JSON with the saved bearer token, with a fifteen-minute timeout. On success it
     * shows the raw response text, opens the form with review set to false and finishes this
     * screen; on an error it shows a network message and stays. location is assigned in onCreate,
     * so the guard passes once the activity has been created.
     */
    private void postLocation() {
        if (location != null) {
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setMessage("Submitting Location ...");
            dialog.show();
            JsonObject body = new JsonObject();
            body.addProperty("id", er.getId());
            body.addProperty("latitude", location.getLatitude());
            body.addProperty("longitude", location.getLongitude());
            body.addProperty("address", er.getAddress());
            Ion.with(context).load("POST", ApiConstant.prLocation).setTimeout(15 * 60 * 1000 /*15minutes*/).addHeader("Content-Type", "application/json").addHeader("Authorization", "Bearer " + SharedPrefHelper.readString(context, "token")).setJsonObjectBody(body).asString().setCallback((e, result) -> {
                dialog.dismiss();
                if (e == null) {
                    Log.d("location", result);
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, PropertyFormActivity.class);
                    intent.putExtra("request", er);
                    intent.putExtra("review", false);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(context, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Calls the detail URL with the request id and the accept suffix appended. On a response it
     * sets the local stage to ACCEPTED and mirrors the accepted layout from loadPropertyDetail,
     * showing the feedback panel only when no "true" flag is stored under this request's id, the
     * flag sendFeedBackMessage writes.
     */
    private void accept(int evalReqId) {
        NetworkUtils.getInstance().basicRequestGet(context, ApiConstant.RequestDetailsById + evalReqId + ApiConstant.AcceptReqById, response -> {
            er.setStageId(Constant.ACCEPTED);
            btnAccept.setVisibility(View.GONE);

            if (SharedPrefHelper.readString(context, String.valueOf(er.getId())) == null || !SharedPrefHelper.readString(context, String.valueOf(er.getId())).equals("true")) {


                lyFeedback.setVisibility(View.VISIBLE);
            }

            btnPropertyForm.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The message is the feedback_call string followed by the number, and OK hands that number to
     * makeCall.
     */
    private void showCallDialog(final String number) {

        if (er != null && number != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(getString(R.string.feedback_call) + number).setCancelable(false).setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel()).setPositiveButton(R.string.label_ok, (dialog, id) -> makeCall(number));

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();


        }
    }

    /**
     * The id picks the feedback subject; the time text becomes the message for the first two
     * options, while the submit option takes the trimmed text from edtOther instead.
     */
    private void setFeedbackCheck(int id, String time) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // Sending runs from the button labelled yes, which sits in the negative slot, while the
        // button labelled no, in the positive slot, only cancels.
        alertDialogBuilder.setTitle(getString(R.string.submit_feedback)).setMessage(getString(R.string.are_you_sure_you)).setCancelable(false).setNegativeButton(getString(R.string.label_yes), (dialog, id1) -> {
            switch (id) {
                case R.id.tv_feedback1:
                    Feedback feedback1 = new Feedback();
                    feedback1.setSubject(getString(R.string.feedback1));
                    feedback1.setMessage(time);
                    sendFeedBackMessage(feedback1);
                    break;
                case R.id.tv_feedback2:
                    Feedback feedback2 = new Feedback();
                    feedback2.setSubject(getString(R.string.feedback2));
                    feedback2.setMessage(time);
                    sendFeedBackMessage(feedback2);

                    break;
                case R.id.btn_submit:

                    Feedback feedback3 = new Feedback();
                    feedback3.setSubject(getString(R.string.feedback3));
                    feedback3.setMessage(edtOther.getText().toString().trim());
                    sendFeedBackMessage(feedback3);


                    break;
            }
        }).setPositiveButton(getString(R.string.label_no), (dialog, id12) -> dialog.cancel());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Tags the feedback with the request id, serialises it with Gson and posts it with the saved
     * bearer token and a fifteen-minute timeout, behind a dialog that cannot be cancelled until
     * the callback runs.
     */
    private void sendFeedBackMessage(Feedback feedback) {
        if (feedback != null) {
            feedback.setEvaluationId(er.getId());

            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setMessage("Submitting data ...");
            dialog.show();

            Ion.with(context).load("POST", ApiConstant.Feedback).setTimeout(15 * 60 * 1000 /*15minutes*/).addHeader("Content-Type", "application/json").addHeader("Authorization", "Bearer " + SharedPrefHelper.readString(context, "token")).setStringBody(new Gson().toJson(feedback)).asString().withResponse().setCallback((e, response) -> {
                dialog.dismiss();
                // A failed send is shown and the panel stays, so the feedback can be sent again.
                if (Utility.failed(e, response)) {
                    Toast.makeText(context, getString(R.string.server_issue), Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success the panel is hidden and a flag is stored so that accept does not show
                // the panel again for this request.
                lyFeedback.setVisibility(View.GONE);

                // The key is the request id as text, for example request 42 writes "true" under
                // "42"; sign-out clears it along with the other preferences.
                SharedPrefHelper.writeString(context, String.valueOf(er.getId()), "true");

            });

        }
    }

    /**
     * ACTION_CALL dials straight away rather than opening the dialer, which is why CALL_PHONE is
     * checked; without it the method returns with no call and no message.
     */
    private void makeCall(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * The current language preselects an entry, "ar" giving index 1 and anything else index 0.
     * Picking index 1 sets "ar" and any other index sets "en", and recreate then reruns onCreate
     * with the same intent, so the same request is shown again.
     */
    private void showChangeLangDialog() {
        final String[] listItems = {"English", "\u0627\u0644\u0639\u0631\u0628\u06cc\u0629"};
        int selected = -1;
        if (localeHander.getLang().equals("ar")) selected = 1;
        else selected = 0;
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(R.string.choose_language);
        mBuilder.setNegativeButton(R.string.cancel, (dialog, i) -> mBuilder.setOnDismissListener(DialogInterface::dismiss));
        mBuilder.setSingleChoiceItems(listItems, selected, (dialog, i) -> {

            String lan = "en";
            if (i == 1) lan = "ar";
            else lan = "en";
            localeHander.setLocale(lan, getBaseContext());
            recreate(); //activity's recreation
            dialog.dismiss();

        });

        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    //Checking runtime permission
    private void checkPermissions() {
        // Only permissions not yet granted are collected and requested, and no request is made
        // when all are already granted.
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(context, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only an empty result array, which Android returns when the request is interrupted,
        // triggers the message; individual denials are not reported here.
        if (requestCode == MULTIPLE_PERMISSIONS) {
            if (grantResults.length == 0) {
                Toast.makeText(context, "All Permissions are Compulsory", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when all three permissions are granted, so a denied CALL_PHONE alone also
     * stops location updates from starting.
     */
    private boolean grantPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(context, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        return listPermissionsNeeded.isEmpty();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Updates start on resume and stop on pause, each only when every permission is granted at
        // that moment.
        if (grantPermissions()) location.beginUpdates();
    }

    @Override
    protected void onPause() {
        if (grantPermissions()) location.endUpdates();
        super.onPause();
    }
}
