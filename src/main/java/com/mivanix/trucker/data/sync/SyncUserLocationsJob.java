/*
 * Uploads every locally stored user location to UserLocationsGateway in one call, clears the local
 * table only when the server reports the same number synced as were sent, and records that number
 * on the settings singleton.
 */
package com.mivanix.trucker.data.sync;

import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.data.repo.UserLocationsRepository;
import com.mivanix.trucker.gateways.UserLocationsGateway;
import com.mivanix.trucker.models.UserLocation;
import com.mivanix.trucker.models.gateway.SyncUserLocationsResponse;

import java.util.List;

public class SyncUserLocationsJob {
    private UserLocationsRepository mUserLocationsRepository;
    private UserLocationsGateway mUserLocationsGateway;

    public SyncUserLocationsJob() {
        mUserLocationsRepository = new UserLocationsRepository();
        mUserLocationsGateway = new UserLocationsGateway();
    }

    public SyncUserLocationsResponse execute() throws Exception {
        List<UserLocation> userLocations = mUserLocationsRepository.findAll();
        SyncUserLocationsResponse response = mUserLocationsGateway.sync(userLocations);

        // On a partial sync nothing is deleted, so all rows, including any the server did accept,
        // are sent again on the next run.
        if (response.getNumLocationsSynced() == userLocations.size()) {
            mUserLocationsRepository.deleteAll();
        }

        TruckerSettingsRepository settings = (TruckerSettingsRepository)TruckerSettingsRepository.getSingleton();
        settings.setLastSyncUserLocationsCount(response.getNumLocationsSynced());

        return response;
    }
}
