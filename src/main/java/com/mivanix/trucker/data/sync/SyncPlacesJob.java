/*
 * Brings the local places table in line with the server in pages of up to 1000: each page's new or
 * changed places are inserted or replaced, its deleted ids are removed, and the returned sync id
 * becomes the cursor for the next page. The first cursor comes from settings, or from the prebuilt
 * database's metadata when settings hold none. After the loop, recordStats splits the upserts into
 * inserted and updated counts and saves them with the delete count.
 */
package com.mivanix.trucker.data.sync;

import com.mivanix.common.modules.Log;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.repo.MetadataRepository;
import com.mivanix.trucker.data.repo.PlacesRepository;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.gateways.PlacesGateway;
import com.mivanix.trucker.models.Place;
import com.mivanix.trucker.models.gateway.SyncPlacesResponse;

import java.util.List;

public class SyncPlacesJob {
    private final static int MAX_PLACES_PER_REQUEST = 1000;

    private PlacesGateway mPlacesGateway;
    private PlacesRepository mPlacesRepo;
    private MetadataRepository mMetadataRepo;
    private TruckerSettings mSettings;

    private int mInsertAndUpdateCount;
    private int mDeleteCount;
    private int mPlacesBeforeSyncCount;

    public SyncPlacesJob() {
        this((TruckerSettings) TruckerSettingsRepository.getSingleton(), new PlacesGateway(), new PlacesRepository(), new MetadataRepository());
    }

    public SyncPlacesJob(TruckerSettings settings, PlacesGateway placesGateway, PlacesRepository placesRepo, MetadataRepository metadataRepo) {
        mSettings = settings;
        mPlacesGateway = placesGateway;
        mPlacesRepo = placesRepo;
        mMetadataRepo = metadataRepo;
    }

    public void execute() throws Exception {
        boolean ranToCompletion = false;
        String lastSyncId = getLastSyncId();

        // Taken before any write, because recordStats compares it with the final count to find how
        // many rows were new.
        mPlacesBeforeSyncCount = mPlacesRepo.getCount();

        while (!ranToCompletion) {
            SyncPlacesResponse response = mPlacesGateway.sync(lastSyncId, MAX_PLACES_PER_REQUEST);
            List<Place> newAndUpdatedPlaces = response.getNewAndUpdatedPlaces();
            mPlacesRepo.insertOrReplace(newAndUpdatedPlaces);
            mInsertAndUpdateCount += newAndUpdatedPlaces.size();

            List<String> deleteIds = response.getDeletedPlaceIds();
            mDeleteCount += mPlacesRepo.delete(deleteIds);
            lastSyncId = response.getLastSyncId();

            ranToCompletion = (response.getNumSynced() < MAX_PLACES_PER_REQUEST);
            // Saving the cursor after each page means a later run, which reads settings first,
            // carries on after the last page written even if this run throws.
            mSettings.setLastSyncId(response.getLastSyncId());
        }

        recordStats();
    }

    private void recordStats() {
        // Deletes lower the final count, so they are added back to the net growth. Example: 100
        // rows before, 120 after and 5 deleted gives 25 inserted; with 40 upserts that leaves 15
        // updated.
        int inserted = (mPlacesRepo.getCount() - mPlacesBeforeSyncCount) + mDeleteCount;
        int updated = mInsertAndUpdateCount - inserted;

        mSettings.setLastSyncPlacesInserted(inserted);
        mSettings.setLastSyncPlacesUpdated(updated);
        mSettings.setLastSyncPlacesDeleted(mDeleteCount);

        Log.info("Sync places complete.  " + getTotalSyncCount() + " places synced\n"
                        + inserted + " inserted\n" + updated + " updated\n" + mDeleteCount + " deleted"
        );
    }

    public int getTotalSyncCount() {
        return mInsertAndUpdateCount + mDeleteCount;
    }

    private String getLastSyncId() {
        String lastSyncId = mSettings.getLastSyncId();
        if (lastSyncId == null) lastSyncId = mMetadataRepo.getLastSyncIdForPrebuiltDatabase();
        return lastSyncId;
    }

}
