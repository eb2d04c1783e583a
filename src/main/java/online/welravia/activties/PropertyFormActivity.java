/*
 * Runs a step-by-step property evaluation form for one request taken from the starting intent. It
 * builds an ordered list of step fragments from the request's property type and shows one at a
 * time, with Next and Back buttons moving between them. For draft requests it first loads the
 * saved record and its extras from the server into the shared App estimate. A camera action
 * captures or picks a photo, asks for an area and floor, and uploads it; a successful upload sends
 * a broadcast that this screen listens for while resumed. The drawer handles list filters,
 * language and sign-out.
 */
package online.welravia.activties;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import online.welravia.App;
import online.welravia.R;
import online.welravia.adapters.CommonSpinnerAdapter;
import online.welravia.fragments.ReviewFragment;
import online.welravia.fragments.StepFoursFragment;
import online.welravia.fragments.StepOneFragment;
import online.welravia.fragments.StepSevenFragment;
import online.welravia.fragments.StepSixFragment;
import online.welravia.fragments.StepThreeFragment;
import online.welravia.fragments.StepTwoFragment;
import online.welravia.handler.LocaleHander;
import online.welravia.models.CommonModel;
import online.welravia.models.EvaluationRequest;
import online.welravia.models.Extras;
import online.welravia.models.Land;
import online.welravia.models.PropertyImage;
import online.welravia.network.ApiConstant;
import online.welravia.network.Constant;
import online.welravia.network.NetworkUtils;
import online.welravia.utli.SharedPrefHelper;
import online.welravia.utli.StepperFragment;
import online.welravia.utli.Utility;

public class PropertyFormActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Action of the broadcast sent after an image upload succeeds; the receiver registered in
     * onResume filters on it.
     */
    public static String BROADCAST_ACTION = "online.welravia.restservices.FORM_SUBMITTED";
    private static final String TAG = "PFORMACTIVITY";
    /**
     * Request code for the single batch permission request; onRequestPermissionsResult matches on
     * it.
     */
    private static final int MULTIPLE_PERMISSIONS = 3;
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request from the starting intent; its id, property type and stage decide which steps are
     * built, which URL is fetched and where images are posted.
     */
    public EvaluationRequest er;
    /**
     * Index into formFragemts of the step on screen. It is static, so all instances of this
     * activity share it, and addImage reads it to choose the area options.
     */
    public static int counter;
    Button btnNext;
    Button btnBack;
    LocaleHander localeHander;
    TextView tvNavEmail;
    Context context;
    /**
     * Camera output path, set before the capture intent is launched and read back when the
     * REQUEST_CAMERA result arrives.
     */
    private String imagePath = "";
    private final Integer REQUEST_CAMERA = 1;
    private final Integer SELECT_FILE = 0;
    /**
     * Step on screen; null until loadScreen runs, which for drafts happens only after both network
     * responses arrive.
     */
    StepperFragment currentFragment = null;
    /**
     * Ordered steps; the last entry is always a ReviewFragment.
     */
    final List<StepperFragment> formFragemts = new ArrayList<>();
    /**
     * When true, the list holds only the review step.
     */
    private boolean isReview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try, so any exception is logged and the screen stays as far as
        // setup got.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_property_form);
            context = this;

            if (getIntent() != null) {
                er = getIntent().getParcelableExtra("request");
                isReview = getIntent().getBooleanExtra("review", false);
            }

            // App.eval is replaced by a fresh Land that carries only this request's id; addImage
            // later reads its floor count.
            App.eval = new Land();
            App.eval.setId(er.getId());

            localeHander = new LocaleHander();
            localeHander.loadLocale(context);

            // Missing permissions are requested right away; the outcome is handled only in
            // onRequestPermissionsResult.
            checkPermissions();
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            btnBack = findViewById(R.id.btnBack);
            btnNext = findViewById(R.id.btnNext);


            // The locale is loaded a second time, on the base context, through a local handler
            // that shadows the field.
            LocaleHander localeHander = new LocaleHander();
            localeHander.loadLocale(getBaseContext());

            /*DRAWER*/
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            View headerView = navigationView.getHeaderView(0);

            // Opens the profile screen, then runs this screen's back handling.
            headerView.setOnClickListener(view -> {
                Intent i = new Intent(context, ProfileActivity.class);
                startActivity(i);
                onBackPressed();
            });

            // The email stored under "user" is shown in the drawer header.
            String email = SharedPrefHelper.readString(context, "user");
            tvNavEmail = headerView.findViewById(R.id.textViewEmail);
            tvNavEmail.setText(email);

            /*STEPPER FRAGMENT METHODS*/
            if (!isReview) {
                formFragemts.add(new StepOneFragment());
                if (!er.getPropertyType().contains("Land")) {
                    formFragemts.add(new StepTwoFragment());
                    if (!er.getPropertyType().contains("Flat/Apartment")) {
                        formFragemts.add(new StepThreeFragment());
                    }
                    formFragemts.add(new StepFoursFragment());
                    formFragemts.add(new StepSixFragment());
                }
                if (er.getPropertyType().contains("Land")) {
                    formFragemts.add(new StepFoursFragment());
                }
                formFragemts.add(new StepSevenFragment());
            }

            formFragemts.add(new ReviewFragment());

            // For drafts, getRequest calls loadScreen once both responses have arrived; requests
            // at other stages show the first step at once.
            if (er.getStageId() == Constant.DRAFT) {
                getRequest();
            } else {
                loadScreen();
            }

            // The current step handles its input first; the form moves forward only when that
            // handler returns true.
            btnNext.setOnClickListener(view -> {
                if (currentFragment.onNextButtonHandler()) {
                    moveFwd();
                }
            });

            btnBack.setOnClickListener(view -> moveBack());
            Utility.hideKeyboard(PropertyFormActivity.this);//to prevent keyboard to pop up automatically
        } catch (Exception e) {
            Log.d(TAG, "Exc: onCreate: " + e.getMessage());
        }

    }

    /**
     * Loads the saved record and its extras with two chained GET requests; the second starts only
     * inside the first callback.
     */
    private void getRequest() {

        // This non-cancelable dialog is dismissed only in the inner callback, so it blocks the
        // form until both responses are in.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();

        String url;

        // Uses exact string matches, unlike the contains checks in onCreate; any unlisted type
        // falls through to the building endpoint.
        switch (er.getPropertyType()) {
            case "Agricultural Land":
            case "Land":
                url = ApiConstant.land;
                break;

            case "Flat/Apartment":
                url = ApiConstant.flat;
                break;

            case "Villa":
                url = ApiConstant.villa;
                break;

            case "Building":
            default:
                url = ApiConstant.building;
                break;
        }

        // For example, an id of 42 gives url + "/42".
        String urlPr = url + "/" + er.getId();

        NetworkUtils
                .getInstance()
                .basicRequestGet(context, urlPr, response -> {

                    Gson gson = new Gson();
                    // The response is parsed as a Land whatever endpoint was used.
                    Land land = gson.fromJson(response, new TypeToken<Land>() {
                    }.getType());

                    // The id is appended straight to erextras, with no separator added here.
                    String extrasPath = ApiConstant.erextras + er.getId();

                    NetworkUtils
                            .getInstance()
                            .basicRequestGet(context, extrasPath, extrasResponse -> {

                                Extras extras = gson.fromJson(extrasResponse, new TypeToken<Extras>() {
                                }.getType());

                                progressDialog.dismiss();

                                // Areas, value-added fields and streets from the extras are merged
                                // into the record before it is stored as the App estimate and the
                                // first step is shown.
                                land.setEstimateAreas(extras.getAreas());
                                land.setValueAddedFields(extras.getValueadded());
                                land.setmStreets(extras.getPrstreets());
                                App.setEstimate(land);
                                loadScreen();
                            });

                });

    }

    /**
     * Resets to the first step and hides Back; Next's visibility is not touched here.
     */
    private void loadScreen() {
        //load first screen
        counter = 0;
        currentFragment = formFragemts.get(0);
        btnBack.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.containerFragment, currentFragment).commit();
    }


    @Override
    protected void onResume() {
        // The receiver is registered here and unregistered in onPause, so it is live only while
        // the screen is in front; both calls must stay paired, because unregistering a receiver
        // that was never registered throws.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION);
        registerReceiver(receiver, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Hears the upload broadcast; the step on screen stays as it is.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            try {
                if (Objects.equals(intent.getAction(), BROADCAST_ACTION)) {
                    Log.d(TAG, "broadcast received " + BROADCAST_ACTION);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Next is hidden on the last step and Back on the first; with one step, as in review mode,
     * both are hidden.
     */
    private void showHideNavButtons() {
        try {
            if (counter == formFragemts.size() - 1) {
                btnNext.setVisibility(View.GONE);
            } else
                btnNext.setVisibility(View.VISIBLE);

            if (counter == 0)
                btnBack.setVisibility(View.GONE);
            else
                btnBack.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void moveFwd() {
        try {
            // This toast shows on every forward move.
            Toast.makeText(context, getString(R.string.images_add_message), Toast.LENGTH_LONG).show();
            btnBack.setVisibility(View.VISIBLE);
            // The check runs before the increment, so it hides Next only when the form is already
            // on the last step; showHideNavButtons then sets the final state.
            if (counter == formFragemts.size() - 1) {
                btnNext.setVisibility(View.GONE);
            }
            // Increment, then clamp: with 7 steps, a counter of 5 becomes 6, and at 6 it stays 6.
            counter = Math.min(++counter, formFragemts.size() - 1);

            currentFragment = formFragemts.get(counter);
            getSupportFragmentManager().beginTransaction().replace(R.id.containerFragment, currentFragment).commit();
            showHideNavButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void moveBack() {
        try {
            // Decrement clamped at 0. The fragment is replaced even when the index stays 0.
            counter = Math.max(--counter, 0);
            currentFragment = formFragemts.get(counter);
            getSupportFragmentManager().beginTransaction().replace(R.id.containerFragment, currentFragment).commit();
            showHideNavButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home asks for confirmation. "Yes" is wired as the negative button and finishes the
        // screen; "No" is the positive button and cancels the dialog.
        if (id == R.id.action_home) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Back");
            builder.setMessage("Are you sure you want to go to home?")
                    .setCancelable(false)
                    .setNegativeButton("Yes", (dialog, which) -> finish())
                    .setPositiveButton("No", (dialog, which) -> dialog.cancel());

            AlertDialog alert = builder.create();
            alert.show();
        } else if (id == R.id.action_camera) {
            imageDialog();
        }
        // Returns the superclass result whichever item was handled.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {

            // The four list filters return result code 101 with the menu id under "type" and close
            // the form, leaving the caller to show that list.
            case R.id.nav_new:
            case R.id.nav_in_process:
            case R.id.nav_draft:
            case R.id.nav_all:
                Intent intent = new Intent();
                intent.putExtra("type", id);
                setResult(101, intent);
                finish();
                break;
            case R.id.nav_language: {
                showChangeLangDialog();
                break;
            }
            case R.id.nav_signout: {
                // Sign-out clears every stored preference before it opens the login screen.
                SharedPrefHelper.clearAll(context);
                startActivity(new Intent(context, LoginActivity.class));
                finish();
                break;
            }
        }

        // The drawer closes after every item, including those that finish the screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void imageDialog() {
        final CharSequence[] options = {getString(R.string.capture), getString(R.string.gallery), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.select_action));
        // The chosen item is matched by its label text, compared with the same string resources
        // used to build the options.
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals(getString(R.string.capture))) {
                CaptureImage();
            } else if (options[item].equals(getString(R.string.gallery))) {
                SelectImageFromGallery();

            } else if (options[item].equals(getString(R.string.cancel))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void CaptureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Runs only when some app handles the capture intent; if the image file can't be created,
        // nothing is launched.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = Utility.createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                imagePath = imageFile.getAbsolutePath();
                // The camera app gets a content Uri of the file; a file Uri would throw on Android 7
                // and later.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", imageFile));
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
            }
        }
    }

    private void SelectImageFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        // The picked image comes back to onActivityResult under SELECT_FILE.
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are used. Gallery picks are turned into a file path by getPath; camera
        // results use the path stored before launch.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                if ((data.getData()) != null) {
                    String path = getPath(data.getData());
                    addImage(path);
                }
            } else if (requestCode == REQUEST_CAMERA) {
                addImage(imagePath);
            }
        }
    }

    /**
     * Shows a full-screen preview with an area spinner, and a floor spinner that stays hidden
     * until an area is chosen, then uploads the image on save.
     */
    private void addImage(String imagePath) {
        try {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.add_caption_dialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(getString(R.string.add_image_description));
            ImageView ivPropImage = dialog.findViewById(R.id.imageViewPropImage);
            Glide.with(context)
                    .load(imagePath)
                    .into(ivPropImage);

            Button saveImage = dialog.findViewById(R.id.btnAddCaption);
            Spinner spin = dialog.findViewById(R.id.spinnerArea);
            final Spinner spFloor = dialog.findViewById(R.id.spFloor);

            spFloor.setVisibility(View.GONE);

            // With a null or empty area list, neither spinner gets an adapter, but the dialog
            // still shows and Save still works.
            if (App.areaType != null && App.areaType.size() > 0) {
                List<CommonModel> data = new ArrayList<>();

                // Area options depend on the step index. Example: for a Villa at step 3 they are
                // areaType indexes 5, 0, 1, 2, 3, 4, 6, 7, 8; for a Flat/Apartment at the same
                // step, only 5 and 0. Steps past index 5 get an empty list.
                switch (counter) {
                    case 0:
                        data.add(App.areaType.get(5));
                        break;
                    case 1:
                        data.add(App.areaType.get(5));
                        // This uses contains, but the check at 485 uses an exact match.
                        if (!er.getPropertyType().contains("Land")) {
                            data.add(App.areaType.get(0));
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        data.add(App.areaType.get(5));
                        data.add(App.areaType.get(0));

                        if (!er.getPropertyType().contains("Land")) {
                            if (!er.getPropertyType().equals("Flat/Apartment")) {
                                data.add(App.areaType.get(1));
                                data.add(App.areaType.get(2));
                                data.add(App.areaType.get(3));
                                data.add(App.areaType.get(4));
                                data.add(App.areaType.get(6));
                                data.add(App.areaType.get(7));
                                data.add(App.areaType.get(8));
                            }
                        }
                        break;
                }

                List<CommonModel> floors = new ArrayList<>();
                // One entry per floor: 3 floors give ids 0, 1, 2 named "1", "2", "3". With zero
                // floors the list stays empty.
                if (App.eval.getNoOfFloors()!=0){
                    int counts = App.eval.getNoOfFloors();
                    for (int i = 0; i < counts; i++) {
                        CommonModel model = new CommonModel();
                        model.setId(i);
                        model.setName(String.valueOf(i + 1));
                        floors.add(model);
                    }
                }

                spFloor.setAdapter(new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, floors));

                CommonSpinnerAdapter adapter = new CommonSpinnerAdapter(context, android.R.layout.simple_spinner_item, data);
                spin.setAdapter(adapter);
                spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 1 of the area list shows the floor spinner; choosing another
                        // area later does not hide it again.
                        if (i == 1) {
                            spFloor.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            }

            dialog.show();
            // Save builds the image record from the path, the selected area id and the floor id,
            // then uploads it.
            saveImage.setOnClickListener(view -> {
                //upload image to the sever
                dialog.dismiss();
                PropertyImage image = new PropertyImage();
                image.setFileName(imagePath);
                int selectedAreaId = Utility.getSelectedItemId(spin);
                image.setEstimateAreaId(selectedAreaId);

                // The id of the floor picked: 0 for the first floor, and 0 when no floor is listed.
                int floor = Utility.getSelectedItemId(spFloor);

                image.setFloorNumber(floor);
                uploadFile(image);

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void uploadFile(PropertyImage propertyImage) {
        // Posts to areaImage + "/" + the request id with the stored bearer token. The timeout of
        // 900000 ms is 15 minutes.
        Builders.Any.B ionCall = Ion.with(context)
                .load("POST", ApiConstant.areaImage + "/" + er.getId());
        ionCall.setTimeout(900000);
        ionCall.addHeader("Authorization", "Bearer " + SharedPrefHelper.readString(context, "token"));
        // The image is sent as the multipart part "file", alongside the area id and floor number
        // as text parameters.
        ionCall.setMultipartFile("file", new File(propertyImage.getFileName()));
        ionCall.setMultipartParameter("estimateAreaId", String.valueOf(propertyImage.getEstimateAreaId()));
        ionCall.setMultipartParameter("floorNumber", String.valueOf(propertyImage.getFloorNumber()));
        ionCall.asString().withResponse().setCallback((e, response) -> {
            // A transport error or an answer with other than a 2xx status is shown and ends the
            // callback without a broadcast.
            if (Utility.failed(e, response)) {
                if (e != null) {
                    e.printStackTrace();
                }
                Toast.makeText(context, getString(R.string.server_issue), Toast.LENGTH_SHORT).show();
                return;
            }
            // On success the response body is logged, and the broadcast goes out through the
            // application context.
            Log.d("response", response.getResult());
            Intent intent = new Intent();
            intent.setAction(BROADCAST_ACTION);
            context.getApplicationContext().sendBroadcast(intent);
        });
    }

    /*Checking for all required permission*/
    private void checkPermissions() {
        // Collects only the permissions not yet granted and requests them in one batch; when none
        // are missing, no request is made.
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(context, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[1]), MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Warns only when the result array is empty; individual denials in a non-empty result are
        // not checked.
        if (requestCode == MULTIPLE_PERMISSIONS && grantResults.length == 0) {
            Toast.makeText(context, "All Permissions are Compulsory", Toast.LENGTH_LONG).show();
        }
    }

    private void showChangeLangDialog() {

        final String[] listItems = {"English", "\u0627\u0644\u0639\u0631\u0628\u06cc\u0629"};
        int selectedItem = 0;

        // A stored code of "ar" preselects the second item; anything else preselects the first.
        String lang = localeHander.getLang();
        if (lang.equals("ar")) {
            selectedItem = 1;
        }

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(R.string.choose_language);
        mBuilder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            // The cancel handler only installs a dismiss listener; the dialog button itself closes
            // the dialog.
            mBuilder.setOnDismissListener(dialogInterface1 -> dialogInterface1.dismiss());
        });
        // Picking an item saves the locale through the handler and recreates the activity, so its
        // views reload in the new language.
        mBuilder.setSingleChoiceItems(listItems, selectedItem, (dialogInterface, i) -> {
            String langCodeStr = "en";
            if (i == 1) {
                langCodeStr = "ar";
            }
            localeHander.setLocale(langCodeStr, getBaseContext());

            recreate();

            dialogInterface.dismiss();
        });

        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * Returns the file path from the media DATA column; without one, the path of a copy of the
     * image, or the text "Not found" when that fails too; it never returns null.
     */
    private String getPath(Uri contentUri) {
        final String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        // The query asks only for the DATA column, and the cursor is closed whether or not a row
        // was found.
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index =
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        if (result == null) {
            // Used when the query gives no cursor, no row or a null value; the image is copied and
            // that copy's path is returned.
            result = Utility.copyToFile(context, contentUri);
        }
        if (result == null) {
            result = "Not found";
        }
        return result;
    }
}
