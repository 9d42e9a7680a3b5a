/*
 * Uploads a batch of recorded UserLocations to the trucker userLocations sync endpoint in one
 * blocking POST and returns the parsed response. Each location becomes an object with latitude,
 * longitude and an ISO-formatted date, and these are collected under a "locations" array.
 */
package com.mivanix.trucker.gateways;

import com.mivanix.common.formatters.TimeFormatter;
import com.mivanix.common.gateways.BaseGateway;
import com.mivanix.common.modules.Log;
import com.mivanix.trucker.models.UserLocation;
import com.mivanix.trucker.models.gateway.SyncUserLocationsResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLocationsGateway extends BaseGateway {
    public UserLocationsGateway() {
        super();
    }

    public SyncUserLocationsResponse sync(List<UserLocation> locations) throws Exception {
        // An empty list skips the network call and returns an empty response object; a null list
        // fails here on size().
        if (locations.size() == 0) {
            Log.info("No locations to sync, moving on");
            return SyncUserLocationsResponse.emptyResponse();
        }

        JSONObject requestBody = new JSONObject();
        JSONArray jsonLocations = new JSONArray();

        for (int i = 0; i < locations.size(); ++i) {
            UserLocation location = locations.get(i);

            JSONObject jsonLocation = new JSONObject();
            try {
                jsonLocation.put("latitude", location.getLatitude());
                jsonLocation.put("longitude", location.getLongitude());
                jsonLocation.put("date", TimeFormatter.getIsoString(location.getDate()));

                jsonLocations.put(jsonLocation);
            } catch (JSONException ex) {
                // Any JSONException is rethrown unchecked, so one failing location aborts the
                // whole batch before anything is sent.
                throw new RuntimeException(ex);
            }
        }

        try {
            requestBody.put("locations", jsonLocations);
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }

        return getClient().post(buildTruckerUrl("/v1.0/userLocations/sync"), requestBody, new SyncUserLocationsResponse.Builder());
    }
}
