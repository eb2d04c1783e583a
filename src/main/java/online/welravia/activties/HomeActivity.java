/*
 * Main screen after login. A navigation drawer picks which ListFragment status filter fills the
 * main container, and the screen also offers language switching, sign-out and an exit
 * confirmation. onCreate requests missing location permissions, loads the saved locale, wires the
 * drawer and header, shows the stored email, starts a fetch of static lookup data and shows the
 * ALL list. The fetch callback parses each known key of the JSON response into its App list
 * through a Gson TypeToken subclass. Drawer selections and results for request code 101 both end
 * in setFragment, which replaces the container with a fresh ListFragment.
 */
package online.welravia.activties;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import online.welravia.App;
import online.welravia.R;
import online.welravia.fragments.ListFragment;
import online.welravia.models.CommonModel;
import online.welravia.handler.LocaleHander;
import online.welravia.network.ApiConstant;
import online.welravia.network.Constant;
import online.welravia.network.NetworkUtils;
import online.welravia.utli.SharedPrefHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The activity itself, stored once in onCreate and passed as the Context for dialogs,
     * preferences, permission checks and network calls.
     */
    private Activity context;
    private final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Request code for the location permission request; onRequestPermissionsResult reacts only to
     * this code.
     */
    private static final int MULTIPLE_PERMISSIONS = 2;
    private LocaleHander localeHander;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;
        // Runs on every create, including the one triggered by recreate() after a language change,
        // so a permission that is still missing is requested again.
        checkPermissions();

        localeHander = new LocaleHander();

        localeHander.loadLocale(context);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer indicator match the drawer's current open or closed
        // state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);
        // Clicking the header opens the profile screen, then onBackPressed closes the drawer if it
        // is open; if the drawer were closed, that call would show the exit dialog instead.
        header.setOnClickListener(v -> {
            Intent intent = new Intent(context, ProfileActivity.class);
            startActivity(intent);
            this.onBackPressed();
        });
        // The "user" key holds the email that LoginActivity writes at sign-in; clearAll on
        // sign-out removes it.
        String email = SharedPrefHelper.readString(context, "user");
        TextView textViewEmail = header.findViewById(R.id.textViewEmail);
        textViewEmail.setText(email);
        // This catch covers only errors raised while issuing the request; JSON errors in the
        // response callback are caught inside the callback.
        try {

            loadSpinnerDataFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ALL list is shown whenever the activity is created, including after a language
        // change.
        setFragment(Constant.ALL);

    }

    /**
     * Builds a new ListFragment on each call and passes the status in its "type" argument. The
     * fragment tag is the same number as text, so a type of 2 gets the tag "2".
     */
    private void setFragment(int type) {
        Fragment newFragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        newFragment.setArguments(bundle);
        changeFragment(newFragment, String.valueOf(type));
    }

    /**
     * Fetches the static lookup data and, for each key found in the response, replaces the
     * matching App list. A missing key leaves that list as it was: null on the first load, or the
     * value from an earlier load. Keys are checked in the order below. A JSONException on one key,
     * such as a value that is not an array, skips every later key, so earlier lists are updated
     * and later ones are left unchanged.
     */
    public void loadSpinnerDataFromServer() {
        String url = ApiConstant.staticData;
        NetworkUtils.getInstance().basicRequestGet(context, url, response -> {
            try {
                JSONObject obj = new JSONObject(response);

                //areatypes,airconditions,floortypes,rooftypes,doortypes,architectures,cities,interfaces,propertyTypes,structures,provinces,streets,stages
                if (obj.has("areatypes")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("areatypes");
                    // The TypeToken subclass records the generic type List<CommonModel>, so Gson
                    // builds CommonModel items rather than generic maps. Every token class here
                    // yields that same type, and this inside the lambda is the activity.
                    Type listType = new AreaTypesToken(this).getType();
                    App.areaType = gson.fromJson(jsonArray.toString(), listType);
                }

                if (obj.has("propertyTypes")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("propertyTypes");
                    Type listType = new PropertyTypesToken(this).getType();
                    App.propertyTypes = gson.fromJson(jsonArray.toString(), listType);
                }

                if (obj.has("cities")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("cities");
                    Type listType = new CitiesToken(this).getType();
                    App.cities = gson.fromJson(jsonArray.toString(), listType);
                }

                if (obj.has("airconditions")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("airconditions");
                    Type listType = new AirConditionsToken(this).getType();
                    App.airconditions = gson.fromJson(jsonArray.toString(), listType);
                }

                if (obj.has("architectures")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("architectures");
                    Type listType = new ArchitecturesToken(this).getType();
                    App.architectures = gson.fromJson(jsonArray.toString(), listType);
                }

                if (obj.has("doortypes")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("doortypes");
                    Type listType = new DoorTypesToken(this).getType();
                    App.doorTypes = gson.fromJson(jsonArray.toString(), listType);
                }

                if (obj.has("floortypes")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("floortypes");
                    Type listType = new FloorTypesToken(this).getType();
                    App.floorTypes = gson.fromJson(jsonArray.toString(), listType);
                }

                // The response key "interfaces" fills App.interfaceTypes and "structures" below
                // fills App.propertyStructures; as with "areatypes" and App.areaType, the key and
                // the field names differ.
                if (obj.has("interfaces")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("interfaces");
                    Type listType = new InterfacesToken(this).getType();
                    App.interfaceTypes = gson.fromJson(jsonArray.toString(), listType);
                }

                if (obj.has("structures")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("structures");
                    Type listType = new StructuresToken(this).getType();
                    App.propertyStructures = gson.fromJson(jsonArray.toString(), listType);
                }

                if (obj.has("rooftypes")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("rooftypes");
                    Type listType = new RoofTypesToken(this).getType();
                    App.roofTypes = gson.fromJson(jsonArray.toString(), listType);
                }

                if (obj.has("streets")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("streets");
                    Type listType = new StreetsToken(this).getType();
                    App.streets = gson.fromJson(jsonArray.toString(), listType);
                }

                if (obj.has("stages")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("stages");
                    Type listType = new StagesToken(this).getType();
                    App.stages = gson.fromJson(jsonArray.toString(), listType);
                }

                if (obj.has("provinces")) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = obj.getJSONArray("provinces");
                    Type listType = new ProvincesToken(this).getType();
                    App.provinces = gson.fromJson(jsonArray.toString(), listType);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Every selection, including an id that matches no case below, closes the drawer and returns
     * true so the item is shown as selected. The in-process item maps to the ACCEPTED status.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_language:
                showChangeLangDialog();
                break;
            case R.id.nav_all:
                setFragment(Constant.ALL);
                break;
            case R.id.nav_new:
                setFragment(Constant.INITIATED);
                break;
            case R.id.nav_draft:
                setFragment(Constant.DRAFT);
                break;
            case R.id.nav_in_process:
                setFragment(Constant.ACCEPTED);
                break;
            // Clears all stored preferences, including the email, opens the login screen and
            // finishes this activity; the drawer close below still runs on the finishing activity.
            case R.id.nav_signout:
                SharedPrefHelper.clearAll(context);
                startActivity(new Intent(context, LoginActivity.class));
                finish();
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * replace is used without addToBackStack, so Back never returns to an earlier list and reaches
     * onBackPressed instead. The fragment manager applies the commit asynchronously.
     */
    private void changeFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.ly_main, fragment, tag)
                .commit();
    }

    /**
     * Shows a single-choice dialog with English at index 0 and the second entry at index 1. The
     * second entry is preselected only when the current language is "ar"; any other code checks
     * English.
     */
    private void showChangeLangDialog() {
        final String[] listItems = {"English", "\u0627\u0644\u0639\u0631\u0628\u06cc\u0629"};
        int selected = -1;

        if (localeHander.getLang().equals("ar")) selected = 1;
        else selected = 0;

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(R.string.choose_language);

        mBuilder.setNegativeButton(R.string.cancel,
                (dialog1, which) -> mBuilder.setOnDismissListener(DialogInterface::dismiss));

        mBuilder.setSingleChoiceItems(listItems, selected, (dialog, which) -> {
            // Index 1 maps to "ar" and any other index to "en". The locale is applied through
            // LocaleHander and the activity is recreated, so its views are inflated again under
            // the new language.
            String selectedLanguage = which == 1 ? "ar" : "en";
            localeHander.setLocale(selectedLanguage, getBaseContext());

            recreate();

            dialog.dismiss();
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * Back first closes an open drawer; otherwise it asks for confirmation in a dialog that Back
     * or an outside tap cannot dismiss.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("exit");
            builder.setMessage("Are you sure you want to exit?").setCancelable(false)
                    .setNegativeButton("Yes", (dialog, id) ->
                            {
                                finish();
                            }
                    )
                    .setPositiveButton("No", (dialog, id) -> dialog.cancel());
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Collects only the location permissions not yet granted and requests them together; when both
     * are already granted, no request or prompt occurs.
     */
    private void checkPermissions() {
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

    /**
     * Handles only request code 101 when result data is present. The "type" extra holds a drawer
     * menu id and defaults to nav_all. The drawer item is checked first, and only the four list
     * ids switch the fragment, so any other id changes the checked item but keeps the current
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && data != null) {
            int type = data.getIntExtra("type", R.id.nav_all);
            navigationView.setCheckedItem(type);
            switch (type) {
                case R.id.nav_all:
                    setFragment(Constant.ALL);
                    break;
                case R.id.nav_new:
                    setFragment(Constant.INITIATED);
                    break;
                case R.id.nav_draft:
                    setFragment(Constant.DRAFT);
                    break;
                case R.id.nav_in_process:
                    setFragment(Constant.ACCEPTED);
                    break;
            }
        }
    }

    /**
     * Only an empty result array, which Android delivers when the request is interrupted, shows
     * the toast; results that carry grants or denials show nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MULTIPLE_PERMISSIONS) {
            if (grantResults.length == 0) {
                Toast.makeText(context, "All Permissions are Compulsory", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Private static, so it keeps no implicit reference to the activity; Gson reads the type
     * argument from the generic superclass when the token is constructed. The token classes below
     * follow the same pattern for their own lists.
     */
    private static class AreaTypesToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        AreaTypesToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }

    private static class PropertyTypesToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        PropertyTypesToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }

    private static class CitiesToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        CitiesToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }

    private static class AirConditionsToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        AirConditionsToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }

    private static class ArchitecturesToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        ArchitecturesToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }

    private static class DoorTypesToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        DoorTypesToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }

    private static class FloorTypesToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        FloorTypesToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }

    private static class InterfacesToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        InterfacesToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }

    private static class StructuresToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        StructuresToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }

    private static class RoofTypesToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        RoofTypesToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }

    private static class StreetsToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        StreetsToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }

    private static class StagesToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        StagesToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }

    /**
     * Used for the "provinces" key, the last one parsed.
     */
    private static class ProvincesToken extends TypeToken<List<CommonModel>> {
        final HomeActivity homeActivity;

        ProvincesToken(HomeActivity homeActivity) {
            super();
            this.homeActivity = homeActivity;
        }
    }
}
