/*
 * Drives the truck stop screens the way a user would. Each test clicks a dashboard button, builds
 * the activity that the click started, waits for its list to fill and compares the row names. It
 * then taps a row and reads views from the detail screen's pager pages. The helpers build on each
 * other: open clicks and builds the next screen, rows waits until the list's adapter has at least
 * one row, tap goes through rows so it never taps an empty list, and names reads the name view of
 * every row. The second test also checks the outgoing correction mail and that a saved rating is
 * kept when the screen is built again.
 */
package com.drarevo.android.LoadBoard;

import static com.drarevo.android.LoadBoard.OldApp.page;
import static com.drarevo.android.LoadBoard.OldApp.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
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

/**
 * The dashboard's truck stop and fuel buttons (the list, a stop's tabs, its site correction e-mail and
 * rating), and its other stop lists: fuel network, rest stops, Walmart, scales, truck washes.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TruckStopsTest extends HostTest {

    @Test
    public void localListsTheStopsNearestFirstAndFuelCheapestFirst() throws Exception {
        // The one dashboard is reused for both buttons, and each click starts its own list screen.
        StartForm start = OldApp.dashboard().get();
        ListView local = rows(open(start, R.id.list_local_button, TruckMainActivity.class));
        // These are the four stops, nearest first. The fuel list below holds the same four stops
        // in another order, so the test catches a list sorted on the wrong key.
        assertEquals(Arrays.asList("Lone Star Travel Center", "Trinity Crossing Travel Stop", "Red River Truck Plaza",
                "Prairie Fuel Stop"), names(local));

        ListView fuel = rows(open(start, R.id.list_fuel_button, TruckMainActivity.class));
        assertEquals(Arrays.asList("Prairie Fuel Stop", "Trinity Crossing Travel Stop", "Lone Star Travel Center",
                "Red River Truck Plaza"), names(fuel));
        // Row 0 of the fuel list is the cheapest stop, and its price shows as the fuel name, a
        // dollar sign and three decimals.
        assertEquals("Diesel $3.789", ((TextView) row(fuel, 0).findViewById(R.id.row_price)).getText().toString());
    }

    @Test
    public void aStopsTabsAndMapThenASiteCorrectionMailAndAKeptRating() throws Exception {
        // Called before any screen is built, so that the detail's Map page can be shown through
        // PlayServices.showMap further down.
        PlayServices.install(RuntimeEnvironment.getApplication());
        StartForm start = OldApp.dashboard().get();
        BaseActivity local = open(start, R.id.list_local_button, TruckMainActivity.class);
        // tap returns the list screen itself, so OldApp.next can take the activity started by
        // tapping row 0, the nearest stop.
        TruckDetailActivity detail = OldApp.next(tap(local, 0), TruckDetailActivity.class).get();

        List<String> titles = new ArrayList<String>();
        // The loop reads a title for each page the adapter reports, and the next line expects
        // exactly five.
        for (int i = 0; i < detail.pagerAdapter.getCount(); i++) {
            titles.add(detail.pagerAdapter.getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("General", "Amenities", "Parking", "Food & Drink", "Map"), titles);
        // Pages are indexed in title order: 0 General, 1 Amenities, 2 Parking, 3 Food & Drink, 4
        // Map.
        assertEquals("Lone Star Travel Center", text(page(detail, 0), R.id.name));
        assertEquals("Yes", text(page(detail, 1), R.id.wifi));
        assertEquals("150", text(page(detail, 2), R.id.parking));
        assertEquals("Grill", text(page(detail, 3), R.id.food_option_1));
        // The Map page is a ViewGroup whose first child is the MapView.
        MapView map = (MapView) ((ViewGroup) page(detail, 4)).getChildAt(0);
        PlayServices.showMap(map);
        // The map carries a marker for each of the four stops, and the stop being viewed is listed
        // last.
        assertEquals(Arrays.asList("Trinity Crossing Travel Stop", "Red River Truck Plaza", "Prairie Fuel Stop",
                "Lone Star Travel Center"), PlayServices.markers(map));

        // The feedback menu item opens Feedback, and only the showers, address and interstate
        // fields are edited.
        shadowOf(detail).clickMenuItem(R.id.feedback);
        Feedback feedback = OldApp.next(detail, Feedback.class).get();
        ((EditText) feedback.findViewById(R.id.feedback_showers)).setText("0");
        ((EditText) feedback.findViewById(R.id.feedback_address)).setText("4102 I-20 Service Rd");
        ((EditText) feedback.findViewById(R.id.feedback_interstate)).setText("I-20 W");
        feedback.findViewById(R.id.feedback_submit).performClick();
        // The started intent wraps the mail in EXTRA_INTENT, the way a chooser does, so the
        // ACTION_SEND intent is taken out of it.
        Intent mail = (Intent) Browser.nextStarted(feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {feedback.getString(R.string.emailSupportAddress)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each report line holds the field name, the stop's stored value in brackets, then the
        // form's value. Showers goes from Y to the typed 0, while the untouched SiteName repeats
        // its stored value.
        assertTrue(report, report.contains("\nShowers:(Y) 0\n"));
        assertTrue(report, report.contains("\nSiteName:(Lone Star Travel Center) Lone Star Travel Center\n"));
        assertTrue(report, report.contains("\nAddress:(4100 I-20 Service Rd) 4102 I-20 Service Rd\n"));
        assertTrue(report, report.contains("\nInterstate:(I-20) I-20 W\n"));

        // The rate button on the General page starts the ratings screen, and the same intent
        // builds a second RatingsActivity at the next step. The values must therefore have been
        // saved, not just held by the first screen.
        page(detail, 0).findViewById(R.id.general_rate).performClick();
        Intent rate = Browser.nextStarted(detail);
        RatingsActivity ratings = OldApp.show(RatingsActivity.class, rate).get();
        ((RatingBar) ratings.findViewById(R.id.rate_food)).setRating(4);
        ((RatingBar) ratings.findViewById(R.id.rate_overall)).setRating(3);
        ratings.findViewById(R.id.rate_save).performClick();
        RatingsActivity again = OldApp.show(RatingsActivity.class, rate).get();
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.rate_food)).getRating(), 0f);
        assertEquals(3f, ((RatingBar) again.findViewById(R.id.rate_overall)).getRating(), 0f);
        // Parking was never set, so it reads back as 0.
        assertEquals(0f, ((RatingBar) again.findViewById(R.id.rate_parking)).getRating(), 0f);
    }

    @Test
    public void theOtherStopListsOpenAStopsDetail() throws Exception {
        StartForm start = OldApp.dashboard().get();
        // Each row holds the button id, the list activity class, the detail's action bar title and
        // then the names the list must show in order. Index 3 is also the row that gets tapped.
        Object[][] buttons = {
                {R.id.list_pacpride_button, PacPrideMainActivity.class, "Fuel Network", "Fuel Network Cardlock", "Fuel Network Arlington"},
                {R.id.list_reststops_button, ReststopMainActivity.class, "Rest Stops", "I-20 Eastbound Rest Area", "I-35E Southbound Rest Area"},
                {R.id.list_walmart_button, WalmartMainActivity.class, "Walmart", "Supercenter Garland"},
                {R.id.list_scales_button, ScalesMainActivity.class, "Scales", "Ennis Weigh Station"},
                {R.id.list_truckwash_button, TruckwashMainActivity.class, "Truck Washes", "Blue Bay Truck Wash"}};
        for (Object[] button : buttons) {
            // The casts undo the Object[] storage and fail on a row whose types are out of place.
            BaseActivity stops = open(start, (Integer) button[0], (Class<? extends BaseActivity>) button[1]);
            // subList(3, length) keeps only the expected names, one or two per row.
            assertEquals(Arrays.asList(button).subList(3, button.length), names(rows(stops)));
            // All five lists open GenericDetailActivity, so the action bar title is what tells
            // them apart.
            GenericDetailActivity detail = OldApp.next(tap(stops, 0), GenericDetailActivity.class).get();
            assertEquals(button[2], detail.getSupportActionBar().getTitle());
            assertEquals(button[3], text(page(detail, 0), R.id.name));
            if (button[1] == ScalesMainActivity.class) {
                // the weigh station's price is 0 (the list shows none), it has scales and no laundry
                assertEquals("", text(page(detail, 0), R.id.general_extra));
                assertEquals("Yes", text(page(detail, 1), R.id.scales));
            }
        }
    }

    /** The screen a dashboard button opens. */
    private static <T extends BaseActivity> T open(StartForm start, int button, Class<T> type) {
        start.findViewById(button).performClick();
        // OldApp.next takes the activity that the click started from start and builds it as the
        // given type.
        return OldApp.next(start, type).get();
    }

    /** The screen's list, once loaded. */
    private static ListView rows(BaseActivity screen) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The list fills asynchronously, so the helper polls until an adapter is set and reports
        // at least one row.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static BaseActivity tap(BaseActivity screen, int position) {
        // Going through rows first means the tap lands only after the list has loaded.
        OldApp.tap(rows(screen), position);
        return screen;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row of the adapter must have an R.id.name TextView.
            names.add(text(row(list, i), R.id.name));
        }
        return names;
    }

    private static String text(View view, int id) {
        // findViewById returns null for an id the view lacks, so a missing id fails here on the
        // getText call.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
