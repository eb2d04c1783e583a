package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import online.welravia.activties.HomeActivity;
import online.welravia.fcm.MyFirebaseMessagingService;

public class PushTest extends AppTest {

    @Test
    public void messageNotifiesAndOpensHome() {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Request 101");
        bundle.putString("gcm.n.body", "A new request is waiting");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Request 101", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new request is waiting", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenIsSentToServer() throws Exception {
        signIn(1);
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("new-token");
        waitFor(() -> server.data.getAsJsonObject("fcmtokens").has("1"));
    }
}
