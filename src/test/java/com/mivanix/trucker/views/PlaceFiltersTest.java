/*
 * Opens the main screen's sort, filter, trip intent and map option dialogs, and checks what each
 * stores in the trucker settings and what the places list then holds. The listTab helper signs in,
 * seeds the stored filters, opens the main screen, shows the map over Dallas at zoom 5 and selects
 * the second tab, so the list has rows to read. Dialogs are found among the activity's fragments
 * by their type. The touch helper sends a down and up pair as a finger would, and ok presses a
 * dialog's positive button whichever AlertDialog class built it. Each helper idles the main looper
 * after acting, so the dialog's work has run before the next step.
 */
package com.mivanix.trucker.views;

import static com.mivanix.trucker.views.MainScreenTest.names;
import static com.mivanix.trucker.views.MainScreenTest.rows;
import static com.mivanix.trucker.views.Screens.DALLAS;
import static com.mivanix.trucker.views.Screens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.R;
import com.mivanix.trucker.data.enums.PlaceSortOption;
import com.mivanix.trucker.domain.TagFilter;
import com.mivanix.trucker.views.activities.MainActivity;
import com.mivanix.trucker.views.fragments.FTSDialogFragment;
import com.mivanix.trucker.views.fragments.FilterDialogFragment;
import com.mivanix.trucker.views.fragments.IntentDialogFragment;
import com.mivanix.trucker.views.fragments.MapOptionsDialogFragment;
import com.mivanix.trucker.views.fragments.SingleSelectDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/** What the places show: sort, filters, trip intents, the service picker, map options. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlaceFiltersTest extends HostTest {

    /**
     * Starting with every filter lists every bundled place; the sort is then chosen by the label
     * of the name sort string.
     */
    @Test
    public void theChosenSortIsStoredAndTheListResorts() throws Exception {
        MainActivity main = listTab(new ArrayList<>(TagFilter.allFilters));

        shadowOf(main).clickMenuItem(R.id.action_sort);
        Screens.idle();
        Dialog sort = dialog(main, SingleSelectDialogFragment.class);
        RadioGroup options = sort.findViewById(R.id.chooser_layout);
        // The option is matched by its text rather than its index, so the order of the radio
        // buttons does not change which one is picked.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((TextView) options.getChildAt(i)).getText().toString().equals(main.getString(R.string.sort_name))) {
                options.getChildAt(i).performClick();
            }
        }
        ok(sort);

        // Sorting by name gives the seven rows in alphabetical order.
        assertEquals(PlaceSortOption.name, settings().getPlaceSort());
        assertEquals(List.of("Ellis County Weigh Station", "I-35W Northbound Rest Area", "Lone Star Travel Center",
                "Mesquite Truck Wash", "Prairie Rest Inn", "Trinity Fuel Stop", "Westside Supercenter"), rows(main));
    }

    @Test
    public void theFilterDialogStoresItsChecksAndServiceAndTheListFollows() throws Exception {
        // Only fuel is on at the start, so checking rest adds it after fuel in the stored list.
        MainActivity main = listTab(new ArrayList<>(List.of(TagFilter.FUEL_FILTER)));

        shadowOf(main).clickMenuItem(R.id.action_filter);
        Screens.idle();
        Dialog filter = dialog(main, FilterDialogFragment.class);
        // These checked views are toggled through touch events, as a finger would toggle them, not
        // through performClick.
        touch(filter.findViewById(R.id.filter_rest_checked_text));
        touch(filter.findViewById(R.id.fts_checked_text));
        pick(main, 2); // Towing Service: no sub-menu, its first service is taken
        CheckedTextView service = filter.findViewById(R.id.fts_checked_text);
        touch(service); // unchecked and checked again before OK: it shows checked and is saved so
        touch(service);
        assertTrue(service.isChecked());
        ok(filter);

        // The list then holds the fuel and rest places plus the one towing place; it is compared
        // as a set, so the order of the rows does not matter.
        assertEquals(List.of(TagFilter.FUEL_FILTER, TagFilter.REST_FILTER), settings().getPlaceFilters());
        assertEquals("Towing Service", settings().getFTSFilter().toString());
        assertEquals(Set.of("Lone Star Travel Center", "Trinity Fuel Stop", "I-35W Northbound Rest Area",
                "Big D Towing & Recovery"), Set.copyOf(rows(main)));
    }

    @Test
    public void tripIntentsSetTheFiltersAndGetServicePicksAService() throws Exception {
        Screens.signIn(Backend.DRIVER);
        MainActivity main = Screens.main(false);

        // The intent button opens the trip intent dialog; choosing sleep replaces the stored
        // filters with the sleep intent's list.
        main.findViewById(R.id.intent_map_fab).performClick();
        Screens.idle();
        dialog(main, IntentDialogFragment.class).findViewById(R.id.sleep_layout).performClick();
        Screens.idle();
        assertEquals(TagFilter.SLEEP_INTENT, settings().getPlaceFilters());

        main.findViewById(R.id.intent_map_fab).performClick();
        Screens.idle();
        // Get service opens the service picker; the first pick opens a sub-list in the same
        // picker, so the second row index counts within that sub-list.
        dialog(main, IntentDialogFragment.class).findViewById(R.id.get_service_layout).performClick();
        Screens.idle();
        pick(main, 0); // Mobile Repair
        pick(main, 1); // Mobile Tire Repair
        // The parent service is what gets stored, and the places for Dallas narrow to the one
        // mobile tire place.
        assertEquals("Mobile Repair", settings().getParentFts());
        assertEquals(List.of("Metroplex Mobile Tire"), names(main.getPlacesList(DALLAS)));
    }

    @Test
    public void mapOptionsAreStored() throws Exception {
        Screens.signIn(Backend.DRIVER);
        MainActivity main = Screens.main(false);
        // The map is shown over Dallas at zoom 9 before the layers button is tapped.
        Screens.showMap(main, DALLAS, 9f);

        main.findViewById(R.id.layers_fab).performClick();
        Screens.idle();
        Dialog options = dialog(main, MapOptionsDialogFragment.class);
        // Only satellite is tapped, so traffic must stay off after OK.
        options.findViewById(R.id.satellite_checked_text).performClick();
        ok(options);

        assertTrue(settings().isMapSatelliteEnabled());
        assertEquals(false, settings().isMapTrafficEnabled());
    }

    /**
     * Filters are stored before MainActivity is built, so the screen reads them as it starts; the
     * tab at index 1 is the one whose rows the tests read.
     */
    private static MainActivity listTab(ArrayList<TagFilter> filters) throws Exception {
        Screens.signIn(Backend.DRIVER);
        settings().setPlaceFilters(filters);
        MainActivity main = Screens.main(false);
        Screens.showMap(main, DALLAS, 5f);
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        Screens.idle();
        return main;
    }

    /**
     * Returns the dialog of the first fragment of the given type; when none is open, it fails the
     * test with the type's simple name.
     */
    private static Dialog dialog(MainActivity main, Class<? extends DialogFragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return ((DialogFragment) fragment).requireDialog();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not open");
    }

    /** Taps a row of the open find-truck-service picker. */
    private static void pick(MainActivity main, int row) {
        // Clicks with a null view and the row as both position and id; the picker's item click
        // listener gets those values unchanged.
        ListView services = dialog(main, FTSDialogFragment.class).findViewById(R.id.list);
        services.performItemClick(null, row, row);
        Screens.idle();
    }

    private static void touch(View view) {
        // A down event and then an up event, both at the origin, at time 0 and with no meta state;
        // sending them in that order is what makes a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Screens.idle();
    }

    private static void ok(Dialog dialog) {
        // The dialog may be a platform or an AndroidX AlertDialog; neither class's shared base
        // exposes getButton, so each is cast on its own, and any other dialog class throws
        // ClassCastException.
        View ok = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        Screens.idle();
    }
}
