/*
 * Requests the current rate for a lane, either blocking or through a result handler, with both
 * forms sharing one URL builder.
 */
package com.mivanix.common.gateways;

import com.mivanix.common.http.AuthenticatedJSONHttpClient;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.interfaces.DatSettings;
import com.mivanix.common.models.requests.CurrentLaneRateRequest;
import com.mivanix.common.models.responses.CurrentLaneRateResponse;

public class RatesGateway extends BaseGateway {
    private static final String ROUTE = "/v1/rates/currentLaneRate";

    public RatesGateway() {
    }

    public RatesGateway(DatSettings datSettings, AuthenticatedJSONHttpClient httpClient) {
        super(datSettings, httpClient);
    }

    public void getCurrentLaneRateAsync(CurrentLaneRateRequest request,
                                                   AsyncResultHandler<CurrentLaneRateResponse> handler) {
        String url = getUrl(request);

        getClient().getAsync(url, new CurrentLaneRateResponse.Builder(), handler);
    }

    public CurrentLaneRateResponse getCurrentLaneRate(CurrentLaneRateRequest request) throws Exception {
        String url = getUrl(request);

        return getClient().get(url, new CurrentLaneRateResponse.Builder());
    }

    /**
     * The request builds its own query string, which is appended after "?" to the fixed route;
     * this method adds no encoding or validation of its own.
     */
    private String getUrl(CurrentLaneRateRequest request) {
        return buildTruckerUrl(ROUTE + "?" + request.getUrlParams());
    }
}
