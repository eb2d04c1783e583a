/*
 * Receives Firebase Cloud Messaging pushes and shows each one as a system notification that opens
 * HomeActivity. It also sends every refreshed device token to the backend, together with the
 * user's saved bearer token. Notifications use one fixed channel and one fixed id, and the token
 * upload runs asynchronously through Ion.
 */
package online.welravia.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import online.welravia.R;
import online.welravia.activties.HomeActivity;
import online.welravia.network.ApiConstant;
import online.welravia.utli.SharedPrefHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The channel creation and the builder share this id; they must match, or the notification is
     * not shown on Android 8 and later.
     */
    private static final String CHANNEL_ID = "notifications";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Every incoming message is turned into a notification, whether it carries a notification
        // payload or only data.
        sendNotification(remoteMessage);
    }

    @Override
    public void onNewToken(@NonNull String newToken) {
        super.onNewToken(newToken);
        // The token is read back from FirebaseInstanceId rather than taken from newToken.
        String token = FirebaseInstanceId.getInstance().getToken();
        registerToken(getApplicationContext(), token);
    }

    private void registerToken(Context context, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        // The timeout is 1000*60*15 ms = 900000 ms, which is 15 minutes; the empty callback
        // discards both the response and any error, so a failed upload is not retried here.
        Ion.with(context).load("POST", ApiConstant.fcmToken)
                .setTimeout(1000 * 60 * 15)
                .addHeader("Authorization", "Bearer " + SharedPrefHelper.readString(context, "token"))
                .setJsonObjectBody(body)
                .asString()
                .setCallback((e, result) -> {
                });
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("push", true);
        // FLAG_ONE_SHOT lets this pending intent be sent only once; CLEAR_TOP brings an existing
        // HomeActivity to the top instead of stacking another one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // The second setContentTitle replaces the app name, so the message's own title is shown.
        // A message with a data payload only gives its "title" and "body" data instead.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // From Android 8 a notification shows only on a channel, created here on first use.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentTitle(notification != null ? notification.getTitle() : remoteMessage.getData().get("title"))
                .setContentText(notification != null ? notification.getBody() : remoteMessage.getData().get("body"))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_logo, 1);
        // The fixed id 0 means each new push replaces the notification still showing rather than
        // adding another.
        manager.notify(0, notificationBuilder.build());
    }
}
