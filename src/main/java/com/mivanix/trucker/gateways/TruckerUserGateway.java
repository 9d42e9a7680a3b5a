/*
 * Reads and updates the user record at the /v2/users/me route, both asynchronously. getUser parses
 * the reply with whatever builder the caller passes, and updateUser sends the user's JSON with a
 * PUT and expects an empty reply.
 */
package com.mivanix.trucker.gateways;

import com.mivanix.common.gateways.BaseGateway;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.models.EmptyResponse;
import com.mivanix.common.models.ModelBuilder;
import com.mivanix.trucker.models.TruckerUser;

public class TruckerUserGateway extends BaseGateway {
    private final String userRoute = "/v2/users/me";

    public TruckerUserGateway()
    {
    }

    /**
     * The ModelBuilder and handler are raw types, so the caller's builder sets the result type and
     * nothing here checks it.
     */
    public void getUser(ModelBuilder builder, AsyncResultHandler handler) {
        getClient().getAsync(buildTruckerUrl(userRoute), builder, handler);
    }

    public void updateUser(TruckerUser user, AsyncResultHandler<EmptyResponse> handler)
    {
        getClient().putAsync(buildTruckerUrl(userRoute), user.toJSON(), new EmptyResponse.Builder(), handler);
    }
}
