package online.welravia.activties;

import com.google.gson.reflect.TypeToken;

import online.welravia.models.User;

/**
 * Type token that tells Gson to parse the login response as a User.
 */
class LoginActivity$1 extends TypeToken<User> {
    final LoginActivity loginActivity;

    LoginActivity$1(LoginActivity loginActivity) {
        super();
        this.loginActivity = loginActivity;
    }
}
