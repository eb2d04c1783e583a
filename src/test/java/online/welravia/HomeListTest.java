/*
 * Drives the home screen under Robolectric against the test server's request data and checks what
 * each drawer list shows. startHome brings HomeActivity up only after App.provinces has loaded.
 * list polls until a tagged fragment's RecyclerView holds a RequestAdapter with the expected item
 * count. row scrolls a position into view and returns its bound item view, and assertRow checks
 * that item's texts and status icon. The second test edits server.data and then reloads by calling
 * the swipe layout's refresh listener directly.
 */
package online.welravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import online.welravia.activties.HomeActivity;
import online.welravia.adapters.RequestAdapter;

public class HomeListTest extends AppTest {

    /**
     * Starts Home for this user; its lookup lists arrive before the list is shown.
     */
    static HomeActivity startHome() throws Exception {
        // App.provinces is static, so an earlier test may have left it set; clearing it makes the
        // wait below see this activity's own load.
        App.provinces = null;
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create();
        waitFor(() -> App.provinces != null);
        // The remaining lifecycle steps run only after the lookup lists are in, so the first list
        // is built with them.
        return home.start().postCreate(null).resume().visible().get();
    }

    /**
     * The list of the fragment with this tag once it holds count requests.
     */
    static RecyclerView list(HomeActivity home, String tag, int count) throws Exception {
        // A one-slot array lets the polling lambda hand the found view back, since a lambda cannot
        // assign a local variable.
        RecyclerView[] rv = new RecyclerView[1];
        waitFor(() -> {
            var f = home.getSupportFragmentManager().findFragmentByTag(tag);
            // Before the fragment is added, or before its view exists, this yields null and the
            // poll simply tries again.
            rv[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rv_list);
            return rv[0] != null && rv[0].getAdapter() instanceof RequestAdapter
                    && rv[0].getAdapter().getItemCount() == count;
        });
        return rv[0];
    }

    static View row(RecyclerView rv, int position) throws Exception {
        // A RecyclerView binds holders only for laid-out positions, so asking for position 4 of a
        // five-row list needs the scroll first; the wait covers the layout pass that follows.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertRow(View row, String appNo, String type, int icon) {
        // The check uses endsWith because the shown text carries a label in front of the value.
        assertTrue(((TextView) row.findViewById(R.id.txt_property_title)).getText().toString().endsWith(appNo));
        assertTrue(((TextView) row.findViewById(R.id.txt_property_type)).getText().toString().endsWith(type));
        ImageView status = row.findViewById(R.id.imageViewReqStatus);
        // Compares the resource id the drawable was created from, which Robolectric's shadow
        // records.
        assertEquals(icon, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void drawerListsShowTheServersRequestsOfEachStage() throws Exception {
        signIn(1);
        HomeActivity home = startHome();
        // Tag "0" is the all-requests fragment; the drawer items below switch to the fragments
        // tagged "1", "2" and "9".
        RecyclerView all = list(home, "0", 5);
        assertRow(row(all, 0), "20210101001", "Land", R.drawable.ic_deactive);
        assertRow(row(all, 1), "20210102002", "Villa", R.drawable.ic_complete);
        assertRow(row(all, 2), "20210103003", "Flat/Apartment", R.drawable.ic_active);
        assertRow(row(all, 4), "20210105005", "Villa", R.drawable.ic_complete);

        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_new, 0);
        RecyclerView fresh = list(home, "1", 2);
        assertRow(row(fresh, 1), "20210104004", "Building", R.drawable.ic_deactive);
        nav.getMenu().performIdentifierAction(R.id.nav_in_process, 0);
        assertRow(row(list(home, "2", 1), 0), "20210102002", "Villa", R.drawable.ic_complete);
        nav.getMenu().performIdentifierAction(R.id.nav_draft, 0);
        assertRow(row(list(home, "9", 1), 0), "20210103003", "Flat/Apartment", R.drawable.ic_active);
        nav.getMenu().performIdentifierAction(R.id.nav_all, 0);
        // Going back to the all list must bring all five rows back.
        list(home, "0", 5);
    }

    @Test
    public void pullToRefreshReloadsAndAnEmptyListShowsNoRecords() throws Exception {
        signIn(1);
        HomeActivity home = startHome();
        list(home, "0", 5);
        SwipeRefreshLayout refresh = home.findViewById(R.id.refresh_layout);
        // The refresh listener sits in a private field; reading it by reflection lets the test
        // fire onRefresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);

        // Removing the first request leaves four, so row 0 becomes the request that was second
        // before.
        server.data.getAsJsonArray("requests").remove(0);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertRow(row(list(home, "0", 4), 0), "20210102002", "Villa", R.drawable.ic_complete);
        // The reload must turn the spinner off once its result has arrived.
        assertFalse(refresh.isRefreshing());

        // The server's 404 shows the no-records text too.
        server.data.remove("requests");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The reload finishes asynchronously, so the test polls for the visibility change.
        waitFor(() -> home.findViewById(R.id.tv_no_ers_records).getVisibility() == View.VISIBLE);

        server.data.add("requests", new JsonArray());
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        list(home, "0", 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_ers_records).getVisibility());
        // An empty list also hides the swipe layout itself, leaving only the no-records text.
        assertEquals(View.GONE, refresh.getVisibility());
    }
}
