/*
 * Tests each sync job on its own. SyncPlacesJob must pick its starting sync id from stored
 * settings first, then from the prebuilt database's metadata, and from neither when both are
 * absent. Places and fuel jobs must keep paging until a short page arrives; stub gateways record
 * every request to check this. SyncUserLocationsJob must keep rows the backend does not accept,
 * and uploaded dates must be UTC even when the device zone is not.
 */
package com.mivanix.trucker.data.sync;

import static com.mivanix.trucker.data.sync.SyncJobServiceTest.location;
import static com.mivanix.trucker.data.sync.SyncJobServiceTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivanix.common.http.AuthenticatedJSONHttpClient;
import com.mivanix.common.models.ModelBuilder;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.data.repo.MetadataRepository;
import com.mivanix.trucker.data.repo.PlacesRepository;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.data.repo.UserLocationsRepository;
import com.mivanix.trucker.gateways.FuelPricesGateway;
import com.mivanix.trucker.gateways.PlacesGateway;
import com.mivanix.trucker.gateways.UserLocationsGateway;
import com.mivanix.trucker.models.UserLocation;
import com.mivanix.trucker.models.gateway.SyncFuelPricesResponse;
import com.mivanix.trucker.models.gateway.SyncPlacesResponse;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The sync jobs' rules: where a places sync starts, paging, kept user locations and their time. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SyncJobsTest extends HostTest {

    @Test
    public void placesSyncStartsFromTheBundledSyncIdUnlessOneIsStored() throws Exception {
        RuntimeEnvironment.getApplication();
        Backend.signIn(Backend.DRIVER);
        TruckerSettingsRepository settings = settings();
        PlacesRepository places = new PlacesRepository();
        MetadataRepository metadata = new MetadataRepository();

        // No stored id, so the job starts from the prebuilt database's id 102. The 1002 and 1010
        // changes are not synced, while the deletion of 3006 is applied.
        metadata.setLastSyncIdForPrebuiltDatabase("102");
        new SyncPlacesJob().execute();
        assertFalse(places.findById("1002").getDetail().getOpen24Hours());
        assertNull(places.findById("1010"));
        assertNull(places.findById("3006"));
        assertNotNull(places.findById("3009"));
        assertEquals("104", settings.getLastSyncId());

        // A stored id wins over the metadata id, which is still 102. Starting from 100 brings 1
        // insert (1010) and 2 updates, and 0 deletions since 3006 is already gone.
        settings.setLastSyncId("100");
        new SyncPlacesJob().execute();
        assertTrue(places.findById("1002").getDetail().getOpen24Hours());
        assertNotNull(places.findById("1010"));
        assertEquals(1, settings.getLastSyncPlacesInserted());
        assertEquals(2, settings.getLastSyncPlacesUpdated());
        assertEquals(0, settings.getLastSyncPlacesDeleted());

        // No id anywhere: the whole set, without deletions
        settings.setLastSyncId(null);
        metadata.deleteAll();
        assertNull(metadata.getLastSyncIdForPrebuiltDatabase());
        new SyncPlacesJob().execute();
        assertEquals(0, settings.getLastSyncPlacesInserted());
        // The whole set comes back as 27 updates and 0 inserts, because every returned place
        // already exists locally.
        assertEquals(27, settings.getLastSyncPlacesUpdated());
        assertEquals("104", settings.getLastSyncId());
    }

    @Test
    public void placesAndFuelSyncAskForTheNextPageUntilAShortOne() throws Exception {
        RuntimeEnvironment.getApplication();
        TruckerSettingsRepository settings = settings();
        List<String> asked = new ArrayList<>();
        PlacesGateway placesGateway = new PlacesGateway() {
            @Override
            public SyncPlacesResponse sync(String lastSyncId, int pageSize) throws Exception {
                // Each request is logged as "id/pageSize". The first reply's deleted list is a
                // full page, so a second page is asked for with the returned "p1"; the second
                // reply has 3, which ends paging, and "p2" is stored.
                asked.add(lastSyncId + "/" + pageSize);
                return new SyncPlacesResponse.Builder().build(new JSONObject().put("lastSyncId", "p" + asked.size())
                        .put("newAndUpdated", new JSONArray()).put("deleted", page(asked.size() == 1 ? pageSize : 3, null)));
            }
        };
        FuelPricesGateway fuelGateway = new FuelPricesGateway() {
            @Override
            public SyncFuelPricesResponse sync(String lastPlaceId, int pageSize) throws Exception {
                asked.add(lastPlaceId + "/" + pageSize);
                // Fuel requests are the 3rd and 4th logged. The 3rd starts from a null place id
                // and gets a full page of 1000 prices, the 4th starts from the returned "f3" and
                // gets 0, so paging stops and 1000 prices are counted.
                return new SyncFuelPricesResponse.Builder().build(new JSONObject().put("lastPlaceId", "f" + asked.size())
                        .put("prices", page(asked.size() == 3 ? pageSize : 0, new JSONObject()
                                .put("price", 3.5).put("date", "2024-06-01T12:00:00.000Z"))));
            }
        };

        new SyncPlacesJob(settings, placesGateway, new PlacesRepository(), new MetadataRepository()).execute();
        assertEquals("p2", settings.getLastSyncId());
        new SyncFuelJob(settings, fuelGateway, new PlacesRepository()).execute();
        // Worked sequence: places 100 then p1, fuel null then f3, each asking 1000 per page.
        assertEquals(Arrays.asList("100/1000", "p1/1000", "null/1000", "f3/1000"), asked);
        assertEquals(1000, settings.getLastSyncFuelCount());
    }

    @Test
    public void userLocationsStayWhenTheBackendDoesNotAcceptThemAll() throws Exception {
        RuntimeEnvironment.getApplication();
        Backend.signIn(Backend.DRIVER);
        UserLocationsRepository repository = new UserLocationsRepository();
        repository.create(new UserLocation(location(32.70, -96.80)));
        // Latitude 95 is outside the valid -90..90 range. The backend accepts only the other row,
        // yet both rows stay stored locally.
        repository.create(new UserLocation(location(95.0, -96.80)));

        assertEquals(1, new SyncUserLocationsJob().execute().getNumLocationsSynced());
        assertEquals(2, repository.findAll().size());
        assertEquals(1, settings().getLastSyncUserLocationsCount());
    }

    @Test
    public void userLocationsGoOutWithTheirUtcTimeFromADeviceOutsideUtc() throws Exception {
        RuntimeEnvironment.getApplication();
        Backend.signIn(Backend.DRIVER);
        TimeZone deviceZone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is restored in finally to keep it from leaking into
        // other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        try {
            UserLocationsRepository repository = new UserLocationsRepository();
            repository.create(new UserLocation(location(32.70, -96.80)));
            List<JSONObject> sent = new ArrayList<>();
            // An anonymous gateway whose initializer swaps in a client that records each posted
            // body and then does the real post.
            new UserLocationsGateway() {
                {
                    setClient(new AuthenticatedJSONHttpClient() {
                        @Override
                        public <T> T post(String url, JSONObject json, ModelBuilder<T> builder) throws Exception {
                            sent.add(json);
                            return super.post(url, json, builder);
                        }
                    });
                }
            }.sync(repository.findAll());

            String date = sent.get(0).getJSONArray("locations").getJSONObject(0).getString("date");
            // Instant.parse needs an explicit offset or Z. Being within 60 seconds of now shows
            // the date is true UTC, not Chicago time labelled as UTC, which would be 5 or 6 hours
            // off.
            assertEquals(date, System.currentTimeMillis(), Instant.parse(date).toEpochMilli(), 60000);
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    /** count ids "x0".., or count fuel prices for those ids when price is given. */
    private static JSONArray page(int count, JSONObject price) throws Exception {
        JSONArray page = new JSONArray();
        for (int i = 0; i < count; i++) {
            // Each price entry is a fresh copy. Putting placeId into one shared object would leave
            // every entry of the page with the last id.
            page.put(price == null ? "x" + i : new JSONObject(price.toString()).put("placeId", "x" + i));
        }
        return page;
    }
}
