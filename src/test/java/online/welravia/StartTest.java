/*
 * Checks how the splash screen routes. With no saved token it starts sign-in. With one it
 * registers a push token with the server and starts home. If it is destroyed before its delay
 * ends, it starts nothing.
 */
package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import online.welravia.activties.HomeActivity;
import online.welravia.activties.LoginActivity;
import online.welravia.activties.SplashActivity;

public class StartTest extends AppTest {

    @Test
    public void withoutTokenSplashOpensSignIn() throws Exception {
        ShadowActivity splash = shadowOf(Robolectric.setupActivity(SplashActivity.class));
        Intent[] next = new Intent[1];
        // The splash hands off only after a delay, so the started intent is polled instead of read
        // once.
        waitFor(() -> (next[0] = splash.getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void withTokenSplashRegistersDeviceAndOpensHome() throws Exception {
        signIn(1);
        ShadowActivity splash = shadowOf(Robolectric.setupActivity(SplashActivity.class));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = splash.getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // The server stores push tokens keyed by user id as text, so the entry is looked up under
        // "1".
        assertTrue(server.data.getAsJsonObject("fcmtokens").has("1"));
    }

    @Test
    public void splashClosedBeforeTheDelayOpensNothing() throws Exception {
        // Runs the lifecycle through to destroy at once, so the activity is gone before its delay
        // ends.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        // The 2.5 s sleep outlasts the delay, so any handoff still queued would be due before the
        // assertion.
        Thread.sleep(2500);
        waitFor(() -> true);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
