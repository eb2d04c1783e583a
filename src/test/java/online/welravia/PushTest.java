/*
 * Feeds Firebase messages and a new token straight into MyFirebaseMessagingService. The tests then
 * check the posted notification's texts, content intent and channel, and that the token reaches
 * the test server.
 */
package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        // The gcm.n.* keys make RemoteMessage carry a notification payload; the next test leaves
        // them out to send a data-only message.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Request 101");
        bundle.putString("gcm.n.body", "A new request is waiting");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Request 101", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new request is waiting", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open HomeActivity.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The notification's channel must exist, so the service has to create it before posting.
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
    }

    @Test
    public void dataOnlyMessageNotifiesWithItsData() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Request 104");
        bundle.putString("body", "Accepted by the bank");
        // Without the gcm.n.* keys, the title and body can come only from the message's data map.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Request 104", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Accepted by the bank", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsSentToServer() throws Exception {
        // The token is stored for the signed-in user, so signing in comes first.
        signIn(1);
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("new-token");
        // The token lands under the user's id, 1.
        waitFor(() -> server.data.getAsJsonObject("fcmtokens").has("1"));
    }
}
