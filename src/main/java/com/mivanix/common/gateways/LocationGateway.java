/*
 * Asks the location service for suggestions that match a typed term, either blocking or through a
 * result handler. The term is URL-encoded into the query before the route goes through
 * buildTruckerUrl.
 */
package com.mivanix.common.gateways;

import com.mivanix.common.http.AuthenticatedJSONHttpClient;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.interfaces.DatSettings;
import com.mivanix.common.models.responses.LocationSuggestionResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LocationGateway extends BaseGateway {

    private static final String ROUTE_FORMAT = "/v1/location/suggestions?term=%s";

    public LocationGateway() {
    }

    public LocationGateway(DatSettings datSettings, AuthenticatedJSONHttpClient httpClient) {
        super(datSettings, httpClient);
    }

    public void getSuggestions(String search, AsyncResultHandler<LocationSuggestionResponse> handler) {
        getClient().getAsync(getUrl(search), new LocationSuggestionResponse.Builder(), handler);
    }

    public LocationSuggestionResponse getSuggestions(String search) throws Exception {
        return getClient().get(getUrl(search), new LocationSuggestionResponse.Builder());
    }

    private String getUrl(String search) {
        String encodedSearchTerm = "";
        try {
            // Encoding keeps spaces and punctuation from breaking the query string; for example,
            // "San Jose, CA" becomes "San+Jose%2C+CA".
            encodedSearchTerm = URLEncoder.encode(search, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String formattedUrl = String.format(ROUTE_FORMAT, encodedSearchTerm);
        return buildTruckerUrl(formattedUrl);
    }
}
