/*
 * Creates the application and queries the bundled points DB three ways: the cursor search used for
 * typed city input, the search that returns City objects, and Point's nearest-point lookup for a
 * Location.
 */
package com.mivanix.common.data.repos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.location.Location;

import com.mivanix.common.models.location.City;
import com.mivanix.common.models.location.Point;
import com.mivanix.trucker.HostTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Local cities: the city search and the nearest city, over the bundled points DB. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PointsRepositoryTest extends HostTest {

    @Test
    public void citySearchMatchesNameAndStateHoweverTheyAreSeparated() {
        RuntimeEnvironment.getApplication();
        PointsRepository points = new PointsRepository();

        Cursor cursor = points.findByNameWithCursor("Nash");
        cursor.moveToFirst();
        // The prefix "Nash" matches a single row, which is read once moveToFirst has positioned
        // the cursor.
        assertEquals(1, cursor.getCount());
        assertEquals("Nashville, TN", cursor.getString(cursor.getColumnIndexOrThrow("name_state")));
        assertEquals("Davidson County", cursor.getString(cursor.getColumnIndexOrThrow("county")));
        cursor.close();
        // City and state are split by a space, a bare comma, a comma with a partial state, and
        // spaces around a comma. Each form must match exactly one row.
        for (String typed : new String[] {"Fort Worth TX", "Stockton,CA", "dallas, t", "Lodi , CA"}) {
            cursor = points.findByNameWithCursor(typed);
            assertEquals(typed, 1, cursor.getCount());
            cursor.close();
        }
        List<String> named = new ArrayList<>();
        // "ville" matches inside names, not only at the start. The names are sorted before
        // comparing because the test does not fix the order of the results.
        for (City city : points.findByName("ville")) {
            named.add(city.getName());
        }
        named.sort(null);
        assertEquals(List.of("Clarksville", "Nashville"), named);
    }

    @Test
    public void theNearestPointIsTheClosestListedCityWithinADegree() {
        RuntimeEnvironment.getApplication();

        // The location lies near Dallas, and the point's toString is the city and state.
        assertEquals("Dallas, TX", Point.getNearestPointToLocation(location(32.68, -96.73)).toString());
        // Hermitage is nearer but its zip code status is A
        Point nashville = Point.getNearestPointToLocation(location(36.20, -86.62));
        assertEquals("Nashville", nashville.getCity());
        // The id, county and city all come from the Nashville row, which is chosen over the nearer
        // Hermitage.
        assertEquals(7, nashville.getId());
        assertEquals("Davidson", nashville.getCounty());
        // No listed city lies within a degree of this location, so the lookup returns null.
        assertNull(Point.getNearestPointToLocation(location(45.0, -100.0)));
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
