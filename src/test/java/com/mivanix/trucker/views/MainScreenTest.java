/*
 * Covers the main screen's map tab, list tab and city search over the bundled places, with a
 * location-manager shadow installed through Config. Two tests store a fuel-only place filter and
 * check that the places around Screens.DALLAS are the two fuel stops. One then zooms out and
 * expects the zoom-in hint; the other switches to the list tab, reads its rows through rows, and
 * opens one. Another test places a GPS fix and checks the map's centre and markers, and the last
 * searches for a city and checks that the map moved. names and rows reduce places and laid-out
 * rows to plain name lists.
 */
package com.mivanix.trucker.views;

import static com.mivanix.trucker.views.Screens.DALLAS;
import static com.mivanix.trucker.views.Screens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.PlayServices;
import com.mivanix.trucker.R;
import com.mivanix.trucker.domain.TagFilter;
import com.mivanix.trucker.models.Place;
import com.mivanix.trucker.views.activities.MainActivity;
import com.mivanix.trucker.views.activities.PlaceDetailReadActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The main screen: map and list tabs over the bundled places, and the city search. */
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = TargetSdkLocationManager.class)
public class MainScreenTest extends HostTest {

    @Test
    public void mapAsksForTheStoredFiltersAndHintsToZoomInWhenZoomedOut() throws Exception {
        Screens.signIn(Backend.DRIVER);
        // Storing only the fuel filter before the screen opens limits the places asked for to fuel
        // stops.
        settings().setPlaceFilters(new ArrayList<>(List.of(TagFilter.FUEL_FILTER)));
        MainActivity main = Screens.main(false);

        // Comparing as sets ignores the order in which the places come back.
        assertEquals(Set.of("Lone Star Travel Center", "Trinity Fuel Stop"), Set.copyOf(names(main.getPlacesList(DALLAS))));

        Screens.showMap(main, DALLAS, 5f);
        // The main looper is advanced 600 ms so that work posted with a delay after the map move
        // runs before the hint is checked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, main.findViewById(R.id.zoom_in_text).getVisibility());
    }

    @Test
    public void theMapOpensAtTheGpsFixWithTheTruckStopsAroundIt() throws Exception {
        Screens.signIn(Backend.DRIVER);
        PlayServices.locate(PlayServices.DALLAS);
        MainActivity main = Screens.main(true);
        DatMapView map = main.findViewById(R.id.mapview);
        PlayServices.showMap(map);
        Screens.waitFor(() -> !PlayServices.markers(map).isEmpty());

        assertEquals(List.of("Lone Star Travel Center"), PlayServices.markers(map));
        // The map must be centred exactly on the fix it was given.
        assertEquals(PlayServices.DALLAS, map.getCenter());
    }

    @Test
    public void listTabShowsThePlacesInTheMapAndARowOpensThePlace() throws Exception {
        Screens.signIn(Backend.DRIVER);
        settings().setPlaceFilters(new ArrayList<>(List.of(TagFilter.FUEL_FILTER)));
        MainActivity main = Screens.main(false);
        Screens.showMap(main, DALLAS, 5f);

        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        assertEquals("Map", tabs.getTabAt(0).getText());
        tabs.getTabAt(1).select();
        Screens.idle();

        List<String> rows = rows(main);
        assertEquals(Set.of("Lone Star Travel Center", "Trinity Fuel Stop"), Set.copyOf(rows));
        RecyclerView list = main.findViewById(R.id.list);
        // rows has already laid the list out, so the RecyclerView has child views that can be
        // clicked.
        list.getChildAt(rows.indexOf("Trinity Fuel Stop")).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceDetailReadActivity.class.getName(), next.getComponent().getClassName());
        // The place is passed to the detail screen as its id string.
        assertEquals("1002", next.getStringExtra("place"));
    }

    @Test
    public void aCityFoundInTheSearchMovesTheMapThere() throws Exception {
        Screens.signIn(Backend.DRIVER);
        MainActivity main = Screens.main(true);

        shadowOf(main).clickMenuItem(R.id.action_search);
        Screens.idle();
        EditText search = main.getSupportFragmentManager().findFragmentByTag("citySearchDialog")
                .requireView().findViewById(R.id.citiessearchtext);
        // The partial name "Nash" must match exactly one city.
        search.setText("Nash");
        ListView cities = search.getRootView().findViewById(R.id.cities_search_list);
        Screens.waitFor(() -> cities.getAdapter().getCount() > 0);
        assertEquals(1, cities.getAdapter().getCount());
        // The adapter's item id is passed so the item listener receives the real id of the row.
        cities.performItemClick(null, 0, cities.getAdapter().getItemId(0));
        Screens.idle();

        // Picking a city dismisses the search dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("citySearchDialog"));
        // mLocation is read by reflection from the map view, so renaming it breaks this test only
        // at run time.
        Location moved = ReflectionHelpers.getField(main.findViewById(R.id.mapview), "mLocation");
        assertEquals(36.1627, moved.getLatitude(), 0.0001);
    }

    static List<String> names(List<Place> places) {
        // Names keep the order in which the places are listed.
        List<String> names = new ArrayList<>();
        for (Place place : places) {
            names.add(place.getName());
        }
        return names;
    }

    /** The names on the list tab's rows, laid out as on a phone screen. */
    static List<String> rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.list);
        // A RecyclerView creates child views only during layout, so it is measured and laid out by
        // hand; rows that fall beyond 4000 pixels would not be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name_text_view);
            // Children without a name view are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
