/*
 * Supplies Gson with the User type through a TypeToken subclass that holds its ProfileActivity.
 */
package online.welravia.activties;

import com.google.gson.reflect.TypeToken;

import online.welravia.models.User;

class UserTypeToken extends TypeToken<User> {
    final ProfileActivity activity;
    UserTypeToken(ProfileActivity profileActivity) {
        super();
        activity = profileActivity;
    }
}
