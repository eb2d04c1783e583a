/*
 * Checks three ways a session ends: the drawer's sign-out item, a token the server no longer
 * knows, and a reply flagged as an internal error. Each must leave the activity finishing, the
 * saved token gone and sign-in started next. assertSignedOut holds these shared checks.
 */
package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import online.welravia.activties.HomeActivity;
import online.welravia.activties.LoginActivity;
import online.welravia.activties.ProfileActivity;
import online.welravia.utli.SharedPrefHelper;

public class SessionTest extends AppTest {

    @Test
    public void signOutClearsSessionAndOpensSignIn() throws Exception {
        signIn(1);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Fires the sign-out item through the menu, as a tap would, without opening the drawer.
        home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_signout, 0);
        assertSignedOut(home);
        // Sign-out must empty the whole preferences file, not only the token; mode 0 is
        // MODE_PRIVATE.
        assertEquals(0, context.getSharedPreferences("welravia_prefs", 0).getAll().size());
    }

    @Test
    public void expiredTokenOrInternalErrorSendsBackToSignIn() throws Exception {
        signIn(1);
        server.tokens.clear();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The sign-out follows a network reply, so the test waits for finishing instead of
        // asserting at once.
        waitFor(() -> home.isFinishing());
        assertSignedOut(home);

        signIn(1);
        // A reply holding "InternalError" signs out as well.
        server.tokens.get("test-token-1").addProperty("error", "InternalError");
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        waitFor(() -> profile.isFinishing());
        assertSignedOut(profile);
    }

    private void assertSignedOut(Activity activity) {
        assertTrue(activity.isFinishing());
        assertNull(SharedPrefHelper.readString(context, "token"));
        // This is null if nothing was started, and the next line then throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
