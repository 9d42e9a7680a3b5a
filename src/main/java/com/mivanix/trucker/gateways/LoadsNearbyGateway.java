/*
 * Searches freight loads through the freightMatching search endpoint, either blocking or
 * asynchronously. Both paths build the body with buildRequestBody, so the wire format stays the
 * same for either call style.
 */
package com.mivanix.trucker.gateways;

import com.mivanix.common.gateways.BaseGateway;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.trucker.models.gateway.LoadsNearbyRequest;
import com.mivanix.trucker.models.gateway.LoadsNearbyResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadsNearbyGateway extends BaseGateway {
    private final String url = "/v1.0/freightMatching/search";

    public LoadsNearbyResponse search(LoadsNearbyRequest request) throws Exception
    {
        JSONObject requestBody = buildRequestBody(request);
        return getClient().post(buildTruckerUrl(url), requestBody, new LoadsNearbyResponse.Builder());
    }

    public void searchAsync(LoadsNearbyRequest request, final AsyncResultHandler<LoadsNearbyResponse> handler) throws IOException, JSONException
    {
        JSONObject requestBody = buildRequestBody(request);
        getClient().postAsync(buildTruckerUrl(url), requestBody, new LoadsNearbyResponse.Builder(), handler);
    }

    /**
     * The body shape is {"criteria": {...}}, with request.toJSON() as the inner object. A
     * JSONException from put propagates to both callers.
     */
    private JSONObject buildRequestBody(LoadsNearbyRequest request) throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("criteria", request.toJSON());
        return json;
    }
}
