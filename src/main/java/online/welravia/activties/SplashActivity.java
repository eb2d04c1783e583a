/*
 * Shows the splash layout, applies the stored language, then after a timer either opens login when
 * no token is stored or registers the stored token on the UI thread. The timer is cancelled when
 * the screen is destroyed.
 */
package online.welravia.activties;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import online.welravia.R;
import online.welravia.network.Constant;
import online.welravia.network.NetworkUtils;
import online.welravia.utli.SharedPrefHelper;

public class SplashActivity extends AppCompatActivity {

    Context context;
    /**
     * Delay in milliseconds before the timer task runs.
     */
    int DELAY = 2000;
    private final Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        loadLocale();
        // TimerTask runs on a background thread after DELAY (2000 ms), so the token registration
        // is posted to the UI thread. The timer ends with the screen, so a screen closed before
        // the delay opens nothing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                String token = SharedPrefHelper.readString(context, "token");
                // Only this branch finishes the splash screen; the token branch leaves it open
                // here.
                if (token == null) {
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                }
                else {

                    runOnUiThread(() -> {
                        NetworkUtils
                                .getInstance()
                                .registerToken(context);
                    });
                }
            }
        }, DELAY);

    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Falls back to "en" when no language is stored, makes that locale the default and pushes it
     * into the resources configuration; onCreate calls it after setContentView.
     */
    public void loadLocale() {
        String lang = SharedPrefHelper.readString(context, Constant.my_lang);
        if (lang == null) {
            lang = "en";
        }

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }
}
