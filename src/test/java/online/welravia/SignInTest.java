/*
 * Walks the sign-in form through its checks in order. An empty username and then an empty password
 * each show a field error. Wrong credentials show the invalid label and store no token. Valid ones
 * open home and save the token, role and user id. It ends by opening home with that intent and
 * checking that the drawer header shows the email.
 */
package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import online.welravia.activties.HomeActivity;
import online.welravia.activties.LoginActivity;
import online.welravia.utli.SharedPrefHelper;

public class SignInTest extends AppTest {

    @Test
    public void signInChecksFieldsAndCredentialsThenOpensHome() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText user = login.findViewById(R.id.user);
        EditText password = login.findViewById(R.id.password);
        View button = login.findViewById(R.id.user_sign_in_button);
        View invalid = login.findViewById(R.id.txt_invalid);

        button.performClick();
        assertEquals("Please input username", String.valueOf(user.getError()));
        user.setText("valuer@example.com");
        button.performClick();
        assertEquals("Please input password", String.valueOf(password.getError()));

        password.setText("wrong");
        button.performClick();
        // The credential check answers asynchronously, so the test polls until the label shows.
        waitFor(() -> invalid.getVisibility() == View.VISIBLE);
        assertNull(SharedPrefHelper.readString(context, "token"));

        password.setText("valuer123");
        button.performClick();
        // A one-slot array lets the lambda both store and test the started intent, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // The saved token must be one the server issued at this login.
        assertTrue(server.tokens.containsKey(SharedPrefHelper.readString(context, "token")));
        assertEquals("ROLE_VALUER", SharedPrefHelper.readString(context, "userRole"));
        // getInt returns 0 when the key is missing, so reading 1 proves the id was written.
        assertEquals(1, context.getSharedPreferences("welravia_prefs", Context.MODE_PRIVATE).getInt("user_id", 0));

        // Building home from the captured intent passes along whatever sign-in put in it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        TextView email = home.<com.google.android.material.navigation.NavigationView>findViewById(R.id.nav_view)
                .getHeaderView(0).findViewById(R.id.textViewEmail);
        assertEquals("valuer@example.com", email.getText().toString());
    }
}
