/*
 * Drives the dashboard's loads, hotels and services buttons from start to finish under
 * Robolectric. Each test goes through open, which runs OldApp's first run to the dashboard with
 * Play services installed and clicks one button. It then taps list rows and follows each started
 * activity with OldApp.next. waitForRows waits until the list's adapter holds the expected count,
 * because rows arrive after the screen is set up. Detail screens are checked through their pager:
 * titles reads the page titles from the adapter, and OldApp.page selects a page and idles the main
 * looper before its view is read.
 */
package com.drarevo.android.LoadBoard;

import static com.drarevo.android.LoadBoard.OldApp.page;
import static com.drarevo.android.LoadBoard.OldApp.row;
import static com.drarevo.android.LoadBoard.OldApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.Browser;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.PlayServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The dashboard's loads, hotels and services buttons, from the list to a load's or place's detail and its tabs. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoadsHotelsServicesTest extends HostTest {

    @Test
    public void loadsToAStateFromTheFeedServerOpenToNavigateAndCall() throws Exception {
        StatesList states = open(R.id.list_loads_button, StatesList.class);
        // The state's position is found by looking up "OK" in the state_abbr array, not fixed, so
        // a reordered array still taps the same state.
        tap(states.getListView(), Arrays.asList(states.getResources().getStringArray(R.array.state_abbr)).indexOf("OK"));
        LoadMainActivity loads = OldApp.next(states, LoadMainActivity.class).get();
        // The feed server gives two loads for this state; only the first row is checked and tapped
        // below.
        ListView list = waitForRows(loads, 2);

        TextView from = (TextView) row(list, 0).findViewById(R.id.row_from);
        assertEquals("Fort Worth, TX", from.getText().toString());
        ImageView logo = (ImageView) row(list, 0).findViewById(R.id.row_icon);
        // The row's icon must not be the no_logo placeholder, which shows that a logo downloaded
        // during the first run reached this row.
        assertNotEquals(R.drawable.no_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        tap(list, 0);
        LoadDetailActivity detail = OldApp.next(loads, LoadDetailActivity.class).get();
        assertEquals("Fort Worth, TX to Oklahoma City, OK", text(detail, R.id.detail_from));
        assertEquals("Red River Logistics", text(detail, R.id.detail_company));
        detail.findViewById(R.id.detail_navigate).performClick();
        // Browser.nextStarted takes the next intent the detail started, so each click is checked
        // right after it is made.
        assertEquals("google.navigation:ll=32.7555,-97.3308", Browser.nextStarted(detail).getData().toString());
        detail.findViewById(R.id.detail_call).performClick();
        Intent dial = Browser.nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:8175550402", dial.getData().toString());

        // a load that came without a company name calls all the same
        DatabaseHelper.openDatabase(loads).execSQL("UPDATE loads SET companyName = NULL");
        // Tapping row 0 again opens a new detail after the company name was cleared, and the
        // dialed number must stay the same.
        tap(list, 0);
        detail = OldApp.next(loads, LoadDetailActivity.class).get();
        detail.findViewById(R.id.detail_call).performClick();
        assertEquals("tel:8175550402", Browser.nextStarted(detail).getData().toString());
    }

    @Test
    public void hotelsNearestFirstWithDiscountToCall() throws Exception {
        HotelsMainActivity hotels = open(R.id.list_hotels_button, HotelsMainActivity.class);
        // Three hotels are expected, and the first row must be the one nearest the Dallas fix that
        // OldApp.device sets.
        ListView list = waitForRows(hotels, 3);
        assertEquals("Road King Inn", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());

        tap(list, 0);
        HotelsDetailActivity detail = OldApp.next(hotels, HotelsDetailActivity.class).get();
        // The hotel detail has five pages, so Discount is page 1 and Map is page 4, the indices
        // used below.
        assertEquals(Arrays.asList("General", "Discount", "Amenities", "Parking", "Map"), titles(detail));
        View discount = page(detail, 1);
        assertEquals("10% off for drivers with a CDL", ((TextView) discount.findViewById(R.id.deal)).getText().toString());
        discount.findViewById(R.id.phone_call_btn).performClick();
        Intent dial = Browser.nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:8005550201", dial.getData().toString());

        // The Map page's first child is taken as the MapView; PlayServices.showMap runs before
        // PlayServices.markers reads the marker titles.
        MapView map = (MapView) ((ViewGroup) page(detail, 4)).getChildAt(0);
        PlayServices.showMap(map);
        assertEquals(Arrays.asList("Red Oak Motel", "Interstate Lodge", "Road King Inn"), PlayServices.markers(map));
    }

    @Test
    public void servicesOfASubCategoryWithTheirHours() throws Exception {
        ServicesList categories = open(R.id.list_services_button, ServicesList.class);
        tap(categories.getListView(), 1); // Repair Shops
        ServicesSubList subCategories = OldApp.next(categories, ServicesSubList.class).get();
        tap(subCategories.getListView(), 0); // Truck Repair Shops
        ServicesMainActivity services = OldApp.next(subCategories, ServicesMainActivity.class).get();
        // This sub-category is expected to hold a single service.
        ListView list = waitForRows(services, 1);

        tap(list, 0);
        ServicesDetailActivity detail = OldApp.next(services, ServicesDetailActivity.class).get();
        // Service details have only two pages, so Hours is page 1.
        assertEquals(Arrays.asList("General", "Hours"), titles(detail));
        assertEquals("Truck Repair Shops", ((TextView) page(detail, 0).findViewById(R.id.general_extra)).getText().toString());
        View hours = page(detail, 1);
        // Each day shows its opening and closing text separated by a space, so a closed day reads
        // closed twice.
        assertEquals("7am 6pm", ((TextView) hours.findViewById(R.id.monday)).getText().toString());
        assertEquals("closed closed", ((TextView) hours.findViewById(R.id.sunday)).getText().toString());
    }

    /** The dashboard after the first run (on a phone with Play services), then one of its buttons. */
    private static <T extends Activity> T open(int button, Class<T> type) throws Exception {
        // Play services are installed before the first run, so the dashboard starts as it would on
        // a phone that has them.
        PlayServices.install(RuntimeEnvironment.getApplication());
        // OldApp.dashboard runs the device setup, the splash, the first-run dialogs and the update
        // download, and returns once the download has finished.
        StartForm start = OldApp.dashboard().get();
        start.findViewById(button).performClick();
        // The button must start exactly the requested activity type, or the assertion in
        // OldApp.next fails.
        return OldApp.next(start, type).get();
    }

    private static ListView waitForRows(Activity screen, int rows) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Waits until the adapter exists and has exactly this count; the assertion after it
        // reports the actual count if the wait ended without it.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> titles(BaseDetailActivity detail) {
        List<String> titles = new ArrayList<String>();
        // Titles come from the pager adapter rather than its views, so pages that were never shown
        // are included.
        for (int i = 0; i < detail.pagerAdapter.getCount(); i++) {
            titles.add(detail.pagerAdapter.getPageTitle(i).toString());
        }
        return titles;
    }
}
