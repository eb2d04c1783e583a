/*
 * Login screen. It validates the username and password fields and sends them through NetworkUtils.
 * On success it stores the returned user's id, email, token and role in shared preferences, then
 * registers the device token. It also offers the same language dialog as the home screen and asks
 * for confirmation before exiting. HomeActivity later reads the stored email and clears all of
 * these values on sign-out.
 */
package online.welravia.activties;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import online.welravia.R;
import online.welravia.handler.LocaleHander;
import online.welravia.models.User;
import online.welravia.network.NetworkUtils;
import online.welravia.utli.SharedPrefHelper;
import online.welravia.utli.Utility;

public class LoginActivity extends AppCompatActivity {
    Context context;
    EditText editTextUsername, editTextPassword;
    LocaleHander localeHander;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;


        localeHander = new LocaleHander();

        localeHander.loadLocale(context);
        editTextUsername = findViewById(R.id.user);
        editTextPassword = findViewById(R.id.password);
        editTextUsername.requestFocus();

        TextView tvChangeLanguge = findViewById(R.id.tvChangeLanguge);
        tvChangeLanguge.setOnClickListener(v -> showChangeLangDialog());

        Button btnLogin = findViewById(R.id.user_sign_in_button);
        btnLogin.setOnClickListener(v -> loginAuth());
    }

    /**
     * Hides the keyboard and the invalid-credentials message, then checks the username before the
     * password, so only one field error shows at a time; with both fields filled it sends the
     * login request.
     */
    private void loginAuth() {
        Utility.hideKeyboard(this);
        final TextView t = findViewById(R.id.txt_invalid);
        t.setVisibility(View.INVISIBLE);
        try {
            String username = editTextUsername.getText().toString();
            String password = editTextPassword.getText().toString();
            if (editTextUsername.getText().toString().isEmpty()) {
                editTextUsername.setError("Please input username");
            } else if (editTextPassword.getText().toString().isEmpty()) {
                editTextPassword.setError("Please input password");
            } else
                NetworkUtils.getInstance().requestLogin(context, username, password, response -> {
                    // Any response containing the text "InternalError" counts as a failed login
                    // and shows the message; any other response is parsed as a User.
                    if (!response.contains("InternalError")) {
                        Gson gson = new GsonBuilder().create();
                        Type type = new UserToken(this).getType();
                        User user = gson.fromJson(response, type);
                        addToSharePreferences(context, user);

                        // Called only for a successful response, after the user's preferences have
                        // been written.
                        NetworkUtils.getInstance().registerToken(context);

                    } else {
                        t.setVisibility(View.VISIBLE);
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes under the keys user_id, user, token and userRole; HomeActivity shows the "user" email
     * in its drawer header, and its sign-out clears all of them.
     */
    private void addToSharePreferences(Context context, User model) {
        SharedPrefHelper.writeInteger(context, "user_id", model.getId());
        SharedPrefHelper.writeString(context, "user", model.getEmail());
        SharedPrefHelper.writeString(context, "token", model.getToken());
        SharedPrefHelper.writeString(context, "userRole", model.getRoleName());

    }

    /**
     * Uses the same dialog logic as HomeActivity: "ar" preselects the second item and any other
     * language the first, and choosing index 1 sets "ar" while any other choice sets "en" before
     * the screen is recreated.
     */
    private void showChangeLangDialog() {
        final String[] listItems = {"English", "\u0627\u0644\u0639\u0631\u0628\u06cc\u0629"};
        int selected = -1;

        if (localeHander.getLang().equals("ar")) selected = 1;
        else selected = 0;

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle(R.string.choose_language);

        mBuilder.setNegativeButton(R.string.cancel,
                (dialog1, which) -> mBuilder.setOnDismissListener(DialogInterface::dismiss));

        mBuilder.setSingleChoiceItems(listItems, selected, (dialog, which) -> {
            String selectedLanguage = which == 1 ? "ar" : "en";
            localeHander.setLocale(selectedLanguage, getBaseContext());

            recreate();

            dialog.dismiss();
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * With no drawer on this screen, Back always shows the confirmation, and its negative "Yes"
     * button finishes the activity.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("exit");
        builder.setMessage("Are you sure you want to exit?").setCancelable(false)
                .setNegativeButton("Yes", (dialog, id) ->
                        {
                            finish();
                        }
                )
                .setPositiveButton("No", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Gives Gson the User type for the login response; being static, it holds no implicit
     * reference to the activity.
     */
    private static class UserToken extends TypeToken<User> {
        final LoginActivity loginActivity;

        UserToken(LoginActivity loginActivity) {
            super();
            this.loginActivity = loginActivity;
        }
    }
}
