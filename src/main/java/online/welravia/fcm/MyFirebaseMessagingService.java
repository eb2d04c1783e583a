package online.welravia.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.util.Objects;

import online.welravia.R;
import online.welravia.activties.HomeActivity;
import online.welravia.network.ApiConstant;
import online.welravia.utli.SharedPrefHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Every incoming message goes straight to a system notification.
        sendNotification(remoteMessage);
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // The token is read back from FirebaseInstanceId rather than taken from s.
        String token = FirebaseInstanceId.getInstance().getToken();
        registerToken(getApplicationContext(), token);
    }

    private void registerToken(Context context, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        // The timeout is 1000 * 60 * 15 = 900,000 ms, which is fifteen minutes. The bearer value
        // is the stored "token" pref, separate from the FCM token in the body. The callback
        // ignores both the error and the result.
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
        // With CLEAR_TOP, an existing HomeActivity is reused and the activities above it are
        // finished. The "push" extra marks a launch from a notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("push", true);
        // With FLAG_ONE_SHOT, this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // The second setContentTitle replaces the app name, so the message's own title is shown.
        // requireNonNull throws if the message carries no notification payload.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentTitle(Objects.requireNonNull(remoteMessage.getNotification()).getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_logo, 1);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notificationBuilder.build());
    }
}
