/*
 * Shared setup for property-form tests. open signs in as the request's valuer, fills App's static
 * lookup lists from the server's "static" data, starts PropertyFormActivity with the request as an
 * extra and waits for the first step fragment. Subclasses then drive the form through type, click,
 * fillStepOne and step.
 */
package online.welravia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;

import java.util.List;

import online.welravia.activties.PropertyFormActivity;
import online.welravia.models.CommonModel;
import online.welravia.models.EvaluationRequest;

/**
 * Opens the property form on a request of the stand-in server, with the lookup lists HomeActivity
 * would have loaded.
 */
abstract class FormBase extends AppTest {
    /**
     * Activity of the latest open, or of an activity a subclass built itself; replaced on each
     * open.
     */
    PropertyFormActivity form;

    static void loadLists() throws Exception {
        // Pairs of names: even index is a key in the server's "static" object, odd index the
        // public static field of App it fills.
        String[] keys = {"areatypes", "areaType", "cities", "cities", "provinces", "provinces", "stages", "stages",
                "architectures", "architectures", "streets", "streets", "floortypes", "floorTypes",
                "interfaces", "interfaceTypes", "doortypes", "doorTypes", "rooftypes", "roofTypes",
                "structures", "propertyStructures", "airconditions", "airconditions"};
        JsonObject lists = server.data.getAsJsonObject("static");
        for (int i = 0; i < keys.length; i += 2) {
            // getField finds only public fields, and set(null, ...) requires them to be static.
            // The TypeToken keeps the element type, so Gson builds CommonModel items.
            App.class.getField(keys[i + 1]).set(null, new Gson().fromJson(lists.get(keys[i]),
                    new TypeToken<List<CommonModel>>() { }.getType()));
        }
    }

    Intent intentFor(Class<?> screen, int requestId) {
        // A deep copy, so removing pathOfDocuments does not change the request the server keeps.
        JsonObject er = server.request(requestId).deepCopy();
        er.remove("pathOfDocuments");
        return new Intent(context, screen).putExtra("request", new Gson().fromJson(er, EvaluationRequest.class));
    }

    Fragment open(int requestId) throws Exception {
        // The form opens as the valuer assigned to the request.
        signIn(server.request(requestId).get("valuerId").getAsInt());
        loadLists();
        form = Robolectric.buildActivity(PropertyFormActivity.class, intentFor(PropertyFormActivity.class, requestId)).setup().get();
        // The first step fragment is attached after setup returns, so step() is polled until it
        // appears.
        waitFor(() -> step() != null);
        return step();
    }

    Fragment step() {
        return form.getSupportFragmentManager().findFragmentById(R.id.containerFragment);
    }

    void type(int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    void click(int id) {
        form.findViewById(id).performClick();
        // Runs what the click posted, such as a fragment switch, before the caller inspects
        // step().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the required fields of step one: lot, land area and the four side lengths. */
    void fillStepOne(String landArea) {
        type(R.id.editTextlot, "17");
        type(R.id.editTxtLandArea, landArea);
        for (int id : new int[]{R.id.editTxtNorthLength, R.id.editTxtSouthLength, R.id.editTxtEastLength, R.id.editTxtWestLength}) {
            type(id, "20");
        }
    }
}
