/*
 * Fetches a batch of cities from the sync endpoint, either blocking or through a result handler,
 * with both forms building the same URL.
 */
package com.mivanix.common.gateways;

import com.mivanix.common.http.AuthenticatedJSONHttpClient;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.interfaces.DatSettings;
import com.mivanix.common.models.responses.SyncCitiesResponse;

public class CitiesGateway extends BaseGateway {

    public CitiesGateway() {
    }

    public CitiesGateway(DatSettings datSettings, AuthenticatedJSONHttpClient httpClient) {
        super(datSettings, httpClient);
    }

    public void sync(int lastCityId, int maxCities, AsyncResultHandler<SyncCitiesResponse> handler) {
        getClient().getAsync(getUrl(lastCityId, maxCities), new SyncCitiesResponse.Builder(), handler);
    }

    public SyncCitiesResponse sync(int lastCityId, int maxCities) throws
            Exception {
        return getClient().get(getUrl(lastCityId, maxCities), new SyncCitiesResponse.Builder());
    }

    private String getUrl(int lastCityId, int maxCities) {
        String url = "/v1.0/cities/sync?maxCities=" + maxCities;

        // lastCityId is added only when positive; for example, (0, 500) gives
        // "/v1.0/cities/sync?maxCities=500".
        if (lastCityId > 0) {
            url += "&lastCityId=" + lastCityId;
        }

        return buildTruckerUrl(url);
    }

}
