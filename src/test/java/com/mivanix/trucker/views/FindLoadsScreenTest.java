/*
 * Runs the find-loads screen with a faked last location in Dallas and drives its fragment
 * container through three steps: the state list, the loads for the chosen state, and a load's
 * detail. search finds a state's row by its short name in State.Build's order, taps it, and waits
 * until either the loads adapter is set or an alert shows. alert returns the latest dialog only
 * while it is a showing AlertDialog. The first test opens a load's detail. The second gives a new
 * driver a van and searches until the daily-limit alert appears; its upgrade button starts the
 * load board and finishes the screen.
 */
package com.mivanix.trucker.views;

import static com.mivanix.trucker.views.Screens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.mivanix.common.models.Truck;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.R;
import com.mivanix.trucker.models.State;
import com.mivanix.trucker.models.TruckerUser;
import com.mivanix.trucker.views.activities.FindLoadsActivity;
import com.mivanix.trucker.views.fragments.LoadDetailFragment;
import com.mivanix.trucker.views.fragments.LoadsNearbyListFragment;
import com.mivanix.trucker.views.fragments.StateListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Find loads near me: a destination state, the loads going there, one load's detail, the daily limit. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FindLoadsScreenTest extends HostTest {

    @Test
    public void aStateListsTheLoadsGoingThereAndALoadOpensItsDetail() throws Exception {
        Screens.signIn(Backend.DRIVER);
        FindLoadsActivity screen = findLoadsInDallas();

        ListView loads = search(screen, "TX");
        assertEquals(2, loads.getAdapter().getCount()); // vans from Dallas to Houston and to El Paso
        // With a null view the click still reaches the list's item listener; the detail fragment
        // must then fill the container.
        loads.performItemClick(null, 0, 0);
        // Executing pending transactions makes the detail the container's current fragment before
        // it is looked up.
        screen.getSupportFragmentManager().executePendingTransactions();
        Fragment detail = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(detail instanceof LoadDetailFragment);
        assertEquals("Van", ((TextView) detail.requireView().findViewById(R.id.detail_item_value_equipmentType)).getText());
    }

    @Test
    public void pastTheDailyLimitTheUpgradeOpensTheLoadBoard() throws Exception {
        Screens.signIn(Backend.NEW_DRIVER);
        TruckerUser user = settings().getTruckerUser();
        // The van is saved on the stored user before the screen opens, so the searches run for a
        // driver with that equipment type.
        Truck van = new Truck();
        van.setEquipmentType("Van");
        user.setTruck(van);
        settings().setTruckerUser(user);
        FindLoadsActivity screen = findLoadsInDallas();

        // three loads a day: the second search of two loads reaches it (sooner if others used some)
        for (int i = 0; i < 3 && alert() == null; i++) {
            // The loop stops as soon as an alert is showing, and runs at most three searches;
            // popping the back stack returns to the state list for the next search.
            search(screen, "TX");
            screen.getSupportFragmentManager().popBackStackImmediate();
        }
        AlertDialog limit = alert();
        // If three searches never reach the limit, alert() returns null and the test fails here.
        assertNotNull(limit);
        assertEquals(screen.getString(R.string.load_limit_reached_upgrade_button),
                limit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getString(R.string.load_board_for_trucker_production_url), next.getDataString());
        assertTrue(screen.isFinishing());
    }

    /** The screen as the drawer opens it, with a GPS fix in Dallas from the fused provider (absent here). */
    private static FindLoadsActivity findLoadsInDallas() {
        // The singleton must exist before reflection can overwrite its last location.
        DatLocationManager.initializeSingleton(RuntimeEnvironment.getApplication(), settings());
        Location fix = new Location("fused");
        fix.setLatitude(32.78);
        fix.setLongitude(-96.80);
        // mLastLocation is private and set by reflection, so renaming it breaks this helper only
        // at run time.
        ReflectionHelpers.setField(DatLocationManager.getSingleton(), "mLastLocation", fix);
        FindLoadsActivity screen = Robolectric.buildActivity(FindLoadsActivity.class).setup().get();
        // Idling lets the screen commit its first fragment, the state list that search expects in
        // the container.
        Screens.idle();
        return screen;
    }

    /** Taps the state and waits for the loads list (or an alert); returns the list. */
    private static ListView search(FindLoadsActivity screen, String state) throws Exception {
        ListFragment states = (StateListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        int row = 0;
        // The row index assumes the screen lists states in the same order as State.Build(); a
        // state that is not there runs the index past the end and throws.
        while (!State.Build().get(row).getShortName().equals(state)) {
            row++;
        }
        states.getListView().performItemClick(null, row, row);
        screen.getSupportFragmentManager().executePendingTransactions();
        ListView loads = ((LoadsNearbyListFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getListView();
        // The list view is captured before the wait, so the check reads that fragment's adapter.
        // An alert ends the wait too, and the adapter may then still be null.
        Screens.waitFor(() -> loads.getAdapter() != null || alert() != null);
        return loads;
    }

    private static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so the isShowing check keeps a closed alert
        // from counting.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }
}
