/*
 * Posts an AppRating's JSON to the trucker appRatings endpoint asynchronously, expecting an empty
 * response; the outcome goes to the given handler.
 */
package com.mivanix.trucker.gateways;

import com.mivanix.common.gateways.BaseGateway;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.models.EmptyResponse;
import com.mivanix.trucker.models.AppRating;

public class AppRatingGateway extends BaseGateway {

    public void submit(AppRating rating, final AsyncResultHandler<EmptyResponse> handler)
    {
        getClient().postAsync(
                buildTruckerUrl("/v1.0/appRatings"),
                rating.toJSON(),
                new EmptyResponse.Builder(),
                handler
        );
    }
}
