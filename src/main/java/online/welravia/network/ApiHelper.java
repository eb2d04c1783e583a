/*
 * Submits one estimate to the server and then its related lists. putEstimate POSTs the whole Land
 * as JSON with the stored bearer token while a progress dialog blocks the screen. If the server
 * accepts it, putEstimate starts three more POSTs for streets, areas and value-added entries,
 * shows a success toast, broadcasts BROADCAST_ACTION and closes the calling screen. The three
 * follow-ups run on their own, and nothing waits for them before the activity finishes. The
 * context must be an AppCompatActivity, because the success path casts it to one.
 */
package online.welravia.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.util.List;

import online.welravia.R;
import online.welravia.models.AreaType;
import online.welravia.models.Land;
import online.welravia.models.Street;
import online.welravia.models.ValueAdded;
import online.welravia.utli.SharedPrefHelper;
import online.welravia.utli.Utility;

public class ApiHelper {


    /**
     * A receiver registered for this action is told of each successful save, so its intent filter
     * must use this exact string.
     */
    public static String BROADCAST_ACTION =
            "online.welravia.restservices.STEP_POSTED";

    /**
     * A null land returns at once, so no dialog is shown and no request is made. The link is the
     * full endpoint URL, chosen by the caller.
     */
    public static void putEstimate(final Context context, final String link, final Land land) {

        if (land == null)
            return;
        // The dialog can't be cancelled, so the user stays on the screen until the callback
        // dismisses it.
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setCancelable(false);
        progress.setMessage("Submitting data ...");
        progress.show();

        Builders.Any.B request = Ion.with(context).load("POST", link);
        // 60 * 15 * 1000 = 900000 ms, which is a fifteen-minute timeout. Every request in this
        // file and in NetworkUtils uses the same value.
        request.setTimeout(60 * 15 * 1000);
        request.addHeader("Content-Type", "application/json");

        request.addHeader("Authorization", "Bearer " + SharedPrefHelper.readString(context, Constant.token));
        // Gson serialises the whole Land, nested lists included, and the same lists are posted
        // again on their own after success.
        request.setStringBody(new Gson().toJson(land));
        request.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(Exception e, Response<String> response) {
                // The dialog is dismissed before any branch, so every outcome, including a caught
                // exception, clears it.
                progress.dismiss();

                try {

                    if (e != null) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Saved only on a 2xx answer whose body holds no "InternalError"; a
                        // rejection such as an expired token keeps the screen open.
                        if (Utility.failed(e, response) || response.getResult().contains("InternalError")) {
                            Toast.makeText(context, context.getString(R.string.server_issue), Toast.LENGTH_SHORT).show();
                        } else {

                            // Each of these calls skips itself when its list is null. They are
                            // started without waiting, so their errors show up only as later
                            // toasts.
                            putStreets(context, land.getmStreets());
                            putArea(context, land.getEstimateAreas());
                            putValueAdded(context, land.getValueAddedFields());

                            Toast.makeText(context, context.getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();
                            // The broadcast goes out before the activity finishes, so listeners
                            // learn of the save while this screen is still alive.
                            Intent intent = new Intent();
                            intent.setAction(BROADCAST_ACTION);
                            context.sendBroadcast(intent);
                            ((AppCompatActivity) context).finish();
                        }

                    }
                } catch (Exception exP) {
                    // Exceptions thrown in the callback, such as a failed cast of the context, are
                    // only printed, and the screen stays open.
                    exP.printStackTrace();
                }
            }
        });

    }


    /**
     * Posts the street list as a JSON array to the street endpoint, with the same token and
     * timeout as putEstimate.
     */
    private static void putStreets(final Context context, List<Street> streets) {
        if (streets == null)
            return;

        Builders.Any.B request = Ion.with(context).load("POST", ApiConstant.prStreet);
        request.setTimeout(60 * 15 * 1000);
        request.addHeader("Content-Type", "application/json");

        request.addHeader("Authorization", "Bearer " + SharedPrefHelper.readString(context, Constant.token));
        request.setStringBody(new Gson().toJson(streets));
        // The plain string callback carries no status code, so only transport failures count as
        // errors here.
        request.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String response) {
                // A failure is shown; a result is only logged.
                if (e != null) NetworkUtils.getInstance().showError(context);
                else Log.e("test", response);
            }
        });
    }

    /**
     * Follows the same pattern as putStreets, sending the area list to the area endpoint.
     */
    private static void putArea(final Context context, List<AreaType> areas) {
        if (areas == null)
            return;

        Builders.Any.B request = Ion.with(context).load("POST", ApiConstant.areaFloor);
        request.setTimeout(60 * 15 * 1000);
        request.addHeader("Content-Type", "application/json");

        request.addHeader("Authorization", "Bearer " + SharedPrefHelper.readString(context, Constant.token));
        request.setStringBody(new Gson().toJson(areas));
        request.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String response) {
                if (e != null) NetworkUtils.getInstance().showError(context);
                else Log.e("test", response);
            }
        });
    }

    /**
     * Follows the same pattern, sending the value-added list. A null list sends nothing.
     */
    private static void putValueAdded(final Context context, List<ValueAdded> valueAdded) {
        if (valueAdded == null)
            return;

        Builders.Any.B request = Ion.with(context).load("POST", ApiConstant.valueAdded);
        request.setTimeout(60 * 15 * 1000);
        request.addHeader("Content-Type", "application/json");

        request.addHeader("Authorization", "Bearer " + SharedPrefHelper.readString(context, Constant.token));
        request.setStringBody(new Gson().toJson(valueAdded));
        request.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String response) {
                if (e != null) NetworkUtils.getInstance().showError(context);
                else Log.e("test", response);
            }
        });
    }
}
