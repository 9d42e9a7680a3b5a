/*
 * Looks up the signed-in user's record from a fixed "me" route, either blocking or through a
 * result handler.
 */
package com.mivanix.common.gateways;

import com.mivanix.common.http.AuthenticatedJSONHttpClient;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.interfaces.DatSettings;
import com.mivanix.common.models.responses.LookupCsbUserResponse;

public class UserGateway extends BaseGateway {
    /**
     * The route takes no id; the user is whoever the authenticated client's credentials identify.
     */
    private final String lookupCsbUserRoute = "/v1/users/csb/me";

    public UserGateway() {
    }

    public UserGateway(DatSettings datSettings, AuthenticatedJSONHttpClient httpClient) {
        super(datSettings, httpClient);
    }

    public void lookupCsbUserAsync(AsyncResultHandler<LookupCsbUserResponse> handler) {
        getClient().getAsync(buildTruckerUrl(lookupCsbUserRoute), new LookupCsbUserResponse.Builder(), handler);
    }

    public LookupCsbUserResponse lookupCsbUser() throws Exception {
        return getClient().get(buildTruckerUrl(lookupCsbUserRoute), new LookupCsbUserResponse.Builder());
    }
}
