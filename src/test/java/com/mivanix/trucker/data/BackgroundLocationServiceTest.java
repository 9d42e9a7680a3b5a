/*
 * Starts the background location service under Robolectric and feeds it three fixes, at 0, 15 and
 * 16 minutes, through the location manager's listener path. It then expects only the first and the
 * last fix in the user locations repository. The fix at exactly 15 minutes is dropped, so a gap of
 * 15 minutes does not count as enough. The report helper writes straight into the manager
 * singleton's private fields, so it depends on those field names staying as they are.
 */
package com.mivanix.trucker.data;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.mivanix.common.interfaces.DatLocationListener;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.data.repo.UserLocationsRepository;
import com.mivanix.trucker.models.UserLocation;
import com.mivanix.trucker.services.BackgroundLocationService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/** Background location logging: a fix is kept at most every 15 minutes, in userLocations. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundLocationServiceTest extends HostTest {

    @Test
    public void aFixIsSavedAtMostEveryFifteenMinutes() {
        RuntimeEnvironment.getApplication();
        // report reaches the service only through the manager's listener list, so the service has
        // to be created before any fix is reported.
        Robolectric.buildService(BackgroundLocationService.class).create();
        // Only the gaps between fix times matter, so a wall-clock start keeps the test independent
        // of the date.
        long start = System.currentTimeMillis();

        report(fix(32.70, -96.80, start));
        // Exactly 15 minutes after the kept fix; the expected result shows this one is not saved.
        report(fix(32.72, -96.82, start + 15 * 60000));
        // 16 minutes after the first kept fix, so this one is saved.
        report(fix(32.73, -96.83, start + 16 * 60000));

        List<Double> saved = new ArrayList<>();
        for (UserLocation location : new UserLocationsRepository().findAll()) {
            saved.add(location.getLatitude());
        }
        // The repository's order is not relied on; a null comparator sorts the latitudes in
        // natural order.
        saved.sort(null);
        assertEquals(List.of(32.70, 32.73), saved);
    }

    /**
     * What DatLocationManager.onLocationChanged does once the fused provider (Play services, absent
     * here) holds a new fix: it keeps that fix as its location and tells its listeners.
     */
    private static void report(Location fix) {
        DatLocationManager manager = DatLocationManager.getSingleton();
        // onLocationChanged takes no argument, so listeners can only see the fix through this
        // field, and it must be set before they are told.
        ReflectionHelpers.setField(manager, "mLastLocation", fix);
        // The live listener list of the singleton, as registered by the created service.
        List<DatLocationListener> listeners = ReflectionHelpers.getField(manager, "mListeners");
        for (DatLocationListener listener : listeners) {
            listener.onLocationChanged();
        }
    }

    private static Location fix(double latitude, double longitude, long time) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }
}
