package com.mivanix.trucker.data;

import static com.mivanix.trucker.data.repo.PlacesRepositoryTest.TEXAS;
import static com.mivanix.trucker.data.repo.PlacesRepositoryTest.filter;
import static com.mivanix.trucker.data.repo.PlacesRepositoryTest.freshPrice;
import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.data.enums.PlaceSortOption;
import com.mivanix.trucker.data.repo.PlacesRepository;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.domain.TagFilter;
import com.mivanix.trucker.models.Place;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The places list's sort orders, over the bundled Dallas–Fort Worth places 1001–1007. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlacesRepositoryCacheTest extends HostTest {

    @Test
    public void placesSortByDistanceDirectionInterstateFuelAndName() throws Exception {
        RuntimeEnvironment.getApplication();
        TruckerSettingsRepository settings = (TruckerSettingsRepository) SettingsRepository.getSingleton();
        // 1002 keeps its bundled price, which is too old to count
        new PlacesRepository().updateFuelPrices(List.of(freshPrice("1007", 3.50), freshPrice("1001", 3.899)));
        List<TagFilter> everyKind = new ArrayList<>();
        for (String kind : new String[] {"TRUCK", "FUEL", "REST", "HOTEL", "WALMART", "SCALES", "TRUCKWASH"}) {
            everyKind.add(filter("FILTER_" + kind));
        }
        Location dallas = new Location("test");
        dallas.setLatitude(32.7767);
        dallas.setLongitude(-96.797);
        PlacesRepositoryCache cache = new PlacesRepositoryCache(settings);

        assertEquals(List.of("1002", "1001", "1004", "1006", "1007", "1003", "1005"),
                ids(cache.getSortedPlacesListForBounds(PlaceSortOption.distance, dallas, TEXAS, everyKind)));
        // compass points compare as text (E, N, NE, NW, S, SE, SW, W), then by distance
        assertEquals(List.of("1007", "1002", "1003", "1006", "1001", "1004", "1005"),
                ids(cache.getSortedPlacesListForBounds(PlaceSortOption.direction, dallas, TEXAS, everyKind)));
        // I-20 < I-30 < I-35E < I-35W, each by distance
        assertEquals(List.of("1001", "1007", "1004", "1005", "1002", "1006", "1003"),
                ids(cache.getSortedPlacesListForBounds(PlaceSortOption.interstate, dallas, TEXAS, everyKind)));
        // fresh prices first, cheapest first, then the rest by distance
        assertEquals(List.of("1007", "1001", "1002", "1004", "1006", "1003", "1005"),
                ids(cache.getSortedPlacesListForBounds(PlaceSortOption.fuel, dallas, TEXAS, everyKind)));
        // with no sort given, the one saved in settings
        settings.setPlaceSort(PlaceSortOption.name);
        assertEquals(List.of("1006", "1003", "1001", "1007", "1004", "1002", "1005"),
                ids(cache.getSortedPlacesListForBounds(dallas, TEXAS, everyKind)));
    }

    private static List<String> ids(List<Place> places) {
        List<String> ids = new ArrayList<>();
        for (Place place : places) {
            ids.add(place.getId());
        }
        return ids;
    }
}
