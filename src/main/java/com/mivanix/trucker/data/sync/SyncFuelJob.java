/*
 * Downloads fuel prices from FuelPricesGateway page by page and writes each page into
 * PlacesRepository, then stores the total in settings and logs it. execute() starts with a null
 * cursor and sends the last place id from each response as the cursor for the next request.
 * mNumSynced is only ever added to, so running execute() twice on one instance reports the sum of
 * both runs.
 */
package com.mivanix.trucker.data.sync;

import com.mivanix.common.modules.Log;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.repo.PlacesRepository;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.gateways.FuelPricesGateway;
import com.mivanix.trucker.models.FuelPrice;
import com.mivanix.trucker.models.gateway.SyncFuelPricesResponse;

import java.util.List;

public class SyncFuelJob {
    private final static int MAX_PLACES_PER_REQUEST = 1000;
    private FuelPricesGateway mFuelPricesGateway;
    private PlacesRepository mPlacesRepo;
    private TruckerSettings mSettings;
    private int mNumSynced;

    public SyncFuelJob() {
        this((TruckerSettings) TruckerSettingsRepository.getSingleton(), new FuelPricesGateway(), new PlacesRepository());
    }

    public SyncFuelJob(TruckerSettings settings, FuelPricesGateway fuelPricesGateway, PlacesRepository placesRepo) {
        mSettings = settings;
        mFuelPricesGateway = fuelPricesGateway;
        mPlacesRepo = placesRepo;
    }

    public void execute() throws Exception {
        String lastPlaceId = null;
        boolean ranToCompletion = false;

        while (!ranToCompletion) {
            SyncFuelPricesResponse response = mFuelPricesGateway.sync(lastPlaceId, MAX_PLACES_PER_REQUEST);
            List<FuelPrice> fuelPrices = response.getFuelPrices();

            mPlacesRepo.updateFuelPrices(fuelPrices);

            lastPlaceId = response.getLastPlaceId();

            // A short page means the server has nothing more; a page of exactly 1000 forces one
            // more request, and an empty follow-up (size 0) then ends the loop.
            ranToCompletion = (fuelPrices.size() < MAX_PLACES_PER_REQUEST);

            mNumSynced += fuelPrices.size();
        }

        recordStats();
    }

    private void recordStats() {
        mSettings.setLastSyncFuelCount(mNumSynced);
        Log.info("Sync fuel complete.  " + getSyncCount() + " fuel prices synced");
    }

    public int getSyncCount() {
        return mNumSynced;
    }

}
