/*
 * Pulls place data from the trucker API page by page and submits user-created places, either
 * blocking or asynchronously. A null lastSyncId selects the /all sync route; otherwise the id is
 * sent along with the plain sync route.
 */
package com.mivanix.trucker.gateways;

import com.mivanix.common.gateways.BaseGateway;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.models.EmptyResponse;
import com.mivanix.trucker.models.UserPlace;
import com.mivanix.trucker.models.gateway.SyncPlacesResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PlacesGateway extends BaseGateway {
    /**
     * Submits go to /v1 rather than the /v1.0 form the sync routes use; both submit methods share
     * this route.
     */
    private static final String SUBMIT_USER_PLACE_ROUTE = "/v1/userPlaces";

    /**
     * @param lastSyncId The ID for the last place synced
     * @param pageSize   The page size
     */
    public SyncPlacesResponse sync(String lastSyncId, int pageSize) throws Exception
    {
        String url = "";
        // Example: sync(null, 100) requests /v1.0/places/sync/all?maxPlaces=100, while sync("42",
        // 100) requests /v1.0/places/sync?maxPlaces=100&lastSyncId=42.
        if (lastSyncId == null) {
            url = "/v1.0/places/sync" + "/all";
        } else {
            url = "/v1.0/places/sync";
        }
        url += "?maxPlaces=" + pageSize;
        if (lastSyncId != null) {
            url += "&lastSyncId=" + lastSyncId;
        }

        SyncPlacesResponse response = getClient().get(buildTruckerUrl(url), new SyncPlacesResponse.Builder());
        return response;
    }

    /**
     * Submit a trucker user place.
     *
     * @param userPlace The place object to submit.
     *
     * @return EmptyResponse
     * @throws Exception
     */
    public EmptyResponse submitUserPlace(UserPlace userPlace) throws Exception
    {
        // This call blocks. The async variant below posts the same body to the same route and
        // reports to the handler instead.
        JSONObject requestBody = userPlace.toJSON();
        return getClient().post(buildTruckerUrl(SUBMIT_USER_PLACE_ROUTE), requestBody, new EmptyResponse.Builder());
    }

    public void submitUserPlaceAsync(UserPlace userPlace, AsyncResultHandler<EmptyResponse> handler) throws IOException, JSONException
    {
        JSONObject userPlaceJSON = userPlace.toJSON();
        getClient().postAsync(buildTruckerUrl(SUBMIT_USER_PLACE_ROUTE), userPlaceJSON, new EmptyResponse.Builder(), handler);
    }
}
