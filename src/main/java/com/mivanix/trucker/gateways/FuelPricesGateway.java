/*
 * Fetches one page of fuel-price data from the trucker API with a blocking GET. The page size and
 * an optional lastPlaceId go in as query parameters.
 */
package com.mivanix.trucker.gateways;

import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.gateways.BaseGateway;
import com.mivanix.common.http.AuthenticatedJSONHttpClient;
import com.mivanix.trucker.models.gateway.SyncFuelPricesResponse;

public class FuelPricesGateway extends BaseGateway {
    public FuelPricesGateway() {
        super();
    }

    public FuelPricesGateway(SettingsRepository settingsRepository, AuthenticatedJSONHttpClient client) {
        super(settingsRepository, client);
    }

    public SyncFuelPricesResponse sync(String lastPlaceId, int pageSize) throws Exception {

        // Example: sync("abc", 50) requests /v1.0/places/fuel/sync?maxPlaces=50&lastPlaceId=abc,
        // while sync(null, 50) leaves out the lastPlaceId parameter.
        String url = "/v1.0/places/fuel/sync?maxPlaces=" + pageSize;
        // lastPlaceId is optional
        if (lastPlaceId != null) {
            url += "&lastPlaceId=" + lastPlaceId;
        }
        SyncFuelPricesResponse response = getClient().get(buildTruckerUrl(url), new SyncFuelPricesResponse.Builder());

        return response;
    }
}
