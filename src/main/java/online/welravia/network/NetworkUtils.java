/*
 * Runs the app's basic HTTP calls through one shared instance. basicRequestGet fetches a URL with
 * the stored bearer token and passes the body to a ResponseListener. If the body reports a bad
 * token or a server error, it clears saved preferences and returns to login instead. requestLogin
 * posts the credentials without a token, and registerToken posts the Firebase messaging token with
 * build and device details, then opens home. Every call is asynchronous through Ion. Callbacks
 * that navigate cast the context to AppCompatActivity, so callers must pass an activity.
 */
package online.welravia.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import online.welravia.BuildConfig;
import online.welravia.R;
import online.welravia.activties.HomeActivity;
import online.welravia.activties.LoginActivity;
import online.welravia.interfaces.ResponseListener;
import online.welravia.utli.SharedPrefHelper;

public class NetworkUtils {
    /**
     * Holds the single shared instance, which is created on the first getInstance call.
     */
    private static NetworkUtils networkUtils;

    private NetworkUtils() {
    }

    /**
     * The whole check runs under the class lock, so two threads calling at the same time still get
     * one instance between them.
     */
    public static NetworkUtils getInstance() {
        synchronized (NetworkUtils.class) {
            if (networkUtils == null) {
                synchronized (NetworkUtils.class) {
                    if (networkUtils == null) {
                        networkUtils = new NetworkUtils();
                    }
                }
            }
            return networkUtils;
        }
    }


    /**
     * The listener may be null. Then a successful body is dropped, but the token check below is
     * also skipped.
     */
    public void basicRequestGet(final Context context, final String url, final ResponseListener listener) {


        Builders.Any.B request = Ion.with(context).load("GET", url);
        request.addHeader("Authorization", "Bearer " + SharedPrefHelper.readString(context, Constant.token));
        request.setTimeout(60 * 15 * 1000);
        request.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String response) {
                try {


                    // A transport failure only shows a toast. The listener is not called, so the
                    // caller gets no callback at all.
                    if (e != null) {
                        showError(context);

                    } else if (listener != null) {
                        Log.d("url", url);
                        Log.d("response", response);
                        // The match is on substrings anywhere in the body. For example, data that
                        // merely contains "InternalError" still logs the user out.
                        if (response.contains("Expired or invalid JWT token") || response.contains("InternalError")) {
                            setLogin(context);
                        } else {
                            listener.onResponseReceived(response);
                        }

                    }
                } catch (Exception exP) {
                    // Exceptions thrown by the listener or by navigation are only printed.
                    exP.printStackTrace();
                }
            }
        });
    }

    ///////////// Helper Method ///////////////////////
    void showError(Context context) {
        // This is package-private so that ApiHelper's callbacks can show the same network toast.
        Toast.makeText(context, context.getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
    }


    /**
     * No Authorization header is sent, since this call is made to get a token. The raw body goes
     * to the listener, which must store whatever it needs.
     */
    public void requestLogin(final Context context, String username, String password, final ResponseListener listener) {
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setCancelable(false);
        progress.setMessage("Authenticating ...");
        progress.show();

        String url = ApiConstant.login;
        Builders.Any.B request = Ion.with(context).load("POST", url);

        request.addHeader("Content-Type", "application/json");
        request.setTimeout(60 * 15 * 1000);
        JsonObject json = new JsonObject();


        json.addProperty("username", username);
        json.addProperty("password", password);
        request.setJsonObjectBody(json);
        request.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String response) {
                progress.dismiss();
                try {

                    if (e != null) {
                        // A failed login clears all saved preferences, so an old token doesn't
                        // outlive the attempt.
                        SharedPrefHelper.clearAll(context);
                        showError(context);

                    } else if (listener != null) {
                        listener.onResponseReceived(response);
                    }
                } catch (Exception exP) {
                    exP.printStackTrace();
                }
            }
        });
    }


    public void registerToken(final Context context) {
        Builders.Any.B request = Ion.with(context).load("POST", ApiConstant.fcmToken);
        request.setTimeout(60 * 15 * 1000);
        String token = FirebaseInstanceId.getInstance().getToken();

        int osVers = Build.VERSION.SDK_INT;
        // The ANDROID_ID value is sent in the deviceGsf field.
        String gsf = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        request.addHeader("Authorization", "Bearer " + SharedPrefHelper.readString(context, Constant.token));
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("versionCode", BuildConfig.VERSION_CODE);
        json.addProperty("versionName", BuildConfig.VERSION_NAME);
        json.addProperty("deviceGsf", gsf);
        json.addProperty("androidBuild", osVers);
        request.setJsonObjectBody(json);
        request.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String response) {
                try {
                    // String.valueOf turns a null response into "null", so logging still works
                    // when the request failed.
                    Log.d("response", String.valueOf(response));
                    // Home opens whether or not the registration succeeded, because e is never
                    // checked.
                    setHome(context);
                } catch (Exception exP) {
                    exP.printStackTrace();
                }
            }
        });
    }


    private void setLogin(Context context) {
        // Clearing everything removes the stored token along with the user keys, so later requests
        // carry no valid token until the next login.
        SharedPrefHelper.clearAll(context);
        Intent intent = new Intent(context, LoginActivity.class);
        // The calling activity is finished after the new one starts, so Back does not return to a
        // screen that needs a session.
        context.startActivity(intent);
        ((AppCompatActivity) context).finish();
    }

    private void setHome(Context context) {

        // The calling screen is finished after home starts, so Back does not lead back to it.
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
        ((AppCompatActivity) context).finish();
    }
}
