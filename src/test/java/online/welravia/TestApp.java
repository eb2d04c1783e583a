package online.welravia;

import com.google.firebase.FirebaseApp;

/**
 * The app under Robolectric, which keeps static state between tests: a FirebaseApp left by an
 * earlier test is dropped before App initialises its own.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        super.onCreate();
    }
}
