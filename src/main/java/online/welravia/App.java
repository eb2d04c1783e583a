/*
 * Holds process-wide state: the application context captured when the process starts, lookup lists
 * of CommonModel entries for property form choices, and one shared Land. onCreate captures the
 * context and sets up Firebase before any activity runs. HomeActivity.loadSpinnerDataFromServer
 * fills the lists, and getEstimate and setEstimate read and replace the Land.
 */
package online.welravia;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import online.welravia.models.CommonModel;
import online.welravia.models.Land;

public class App extends Application {
    public static App app;

    /**
     * Null until onCreate runs, so getContext returns null if it is called earlier.
     */
    private static Context context;
    /**
     * Each list stays null until a server response containing its key has been parsed in
     * HomeActivity.
     */
    public static List<CommonModel> propertyTypes;
    public static List<CommonModel> cities;
    public static List<CommonModel> airconditions;
    public static List<CommonModel> architectures;
    public static List<CommonModel> doorTypes;
    public static List<CommonModel> floorTypes;
    public static List<CommonModel> interfaceTypes;
    public static List<CommonModel> propertyStructures;
    public static List<CommonModel> roofTypes;
    public static List<CommonModel> streets;
    public static List<CommonModel> areaType;
    public static List<CommonModel> stages;
    public static List<CommonModel> provinces;
    public static Land eval;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FirebaseApp.initializeApp(context);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A Builder with nothing enabled yields a policy that detects nothing, so this replaces
        // any VM policy set earlier in the process.
        StrictMode.setVmPolicy(builder.build());
    }
    public static Context getContext() {
        return context;
    }

    public static Land getEstimate() {
        return eval;
    }

    public static void setEstimate(Land land) {
        App.eval = land;
    }

}
