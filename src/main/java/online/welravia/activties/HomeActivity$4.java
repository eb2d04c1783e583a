package online.welravia.activties;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import online.welravia.models.CommonModel;

/**
 * Type token for List<CommonModel>, used for the "airconditions" array.
 */
class HomeActivity$4 extends TypeToken<List<CommonModel>> {
    final HomeActivity homeActivity;

    HomeActivity$4(HomeActivity homeActivity) {
        super();
        this.homeActivity = homeActivity;
    }
}
