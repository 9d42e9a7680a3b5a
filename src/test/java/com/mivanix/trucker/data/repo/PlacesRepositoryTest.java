/*
 * Tests the local places repository against the bundled database, covering queries by map bounds
 * with tag filters and fuel price updates. The public helpers TEXAS, filter and freshPrice are
 * shared with PlacesRepositoryCacheTest. ids drains and closes a cursor and sorts the ids, so the
 * assertions never depend on query order.
 */
package com.mivanix.trucker.data.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.data.PlacesCursor;
import com.mivanix.trucker.domain.TagFilter;
import com.mivanix.trucker.models.FuelPrice;
import com.mivanix.trucker.models.Place;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Local places: the map's bounds + tag query over the bundled DB, and fuel price updates. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlacesRepositoryTest extends HostTest {
    /**
     * Southwest corner 32.0,-97.6 and northeast corner 33.5,-96.0, a box that holds the bundled
     * Dallas–Fort Worth places.
     */
    public static final LatLngBounds TEXAS = new LatLngBounds(new LatLng(32.0, -97.6), new LatLng(33.5, -96.0));

    @Test
    public void boundsAndTagFiltersPickThePlaces() throws Exception {
        RuntimeEnvironment.getApplication();
        PlacesRepository places = new PlacesRepository();
        TagFilter disabledRest = filter("FILTER_REST");
        // A disabled filter selects nothing. Alone it gives an empty result, and next to TRUCK and
        // HOTEL it adds no places.
        disabledRest.setDisabled(true);
        // A filter built from a name plus an explicit tag list instead of a FILTER_ name; it
        // matches only 1008.
        TagFilter mobileTires = new TagFilter("fts", new ArrayList<>(Arrays.asList("fts", "Mobile Tire Repair")));

        assertEquals(List.of("1001", "1002"), ids(places.findByBounds(TEXAS, List.of(filter("FILTER_FUEL")))));
        assertEquals(List.of("1001", "1004"),
                ids(places.findByBounds(TEXAS, List.of(filter("FILTER_TRUCK"), disabledRest, filter("FILTER_HOTEL")))));
        assertEquals(List.of("1008"), ids(places.findByBounds(TEXAS, List.of(mobileTires))));
        assertEquals(List.of(), ids(places.findByBounds(TEXAS, List.of(disabledRest))));
        // A null filter list yields no places, not every place in the bounds.
        assertEquals(List.of(), ids(places.findByBounds(TEXAS, null)));
    }

    @Test
    public void aFuelUpdateGivesAnExistingPlaceAFreshPriceAndAddsNoPlace() throws Exception {
        RuntimeEnvironment.getApplication();
        PlacesRepository places = new PlacesRepository();
        // 1002 has a bundled price, but it is too old for hasFuelPrice to report it.
        assertFalse(places.findById("1002").hasFuelPrice()); // the bundled price is old

        // 9999 matches no place, so its price must be skipped rather than create a place; the
        // count stays at 26.
        places.updateFuelPrices(List.of(freshPrice("1002", 3.459), freshPrice("9999", 3.1)));

        Place updated = places.findById("1002");
        assertTrue(updated.hasFuelPrice());
        assertEquals(3.459, updated.getFuelPrice().getPrice().doubleValue(), 0.0001);
        assertNull(places.findById("9999"));
        assertEquals(26, places.getCount());
    }

    public static TagFilter filter(String name) {
        return new TagFilter(name);
    }

    public static FuelPrice freshPrice(String placeId, double price) throws Exception {
        // ISO-8601 with milliseconds and a literal Z suffix.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without UTC, local time would be written under the Z suffix and the price date would be
        // off by the zone offset.
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new FuelPrice.Builder().build(new JSONObject().put("placeId", placeId).put("price", price)
                .put("date", iso.format(new Date())));
    }

    private static List<String> ids(PlacesCursor cursor) throws Exception {
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getItem().getId());
        }
        // The cursor is closed here once drained, so callers get only the sorted ids.
        cursor.close();
        ids.sort(null);
        return ids;
    }
}
