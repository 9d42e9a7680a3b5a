/*
 * Submits a four-star app rating with a comment, built from the application context, as a
 * signed-in driver. The test expects the backend to answer with an EmptyResponse; the assertion
 * message prints whatever came back otherwise, such as an error.
 */
package com.mivanix.trucker.gateways;

import static org.junit.Assert.assertTrue;

import com.mivanix.common.models.EmptyResponse;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.models.AppRating;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Rate the app: the rating with its comment and device details is accepted by the backend. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppRatingGatewayTest extends HostTest {

    @Test
    public void aRatingIsSubmitted() throws Exception {
        AppRating rating = new AppRating(RuntimeEnvironment.getApplication(), 4, "Fuel prices are handy");
        Backend.signIn(Backend.DRIVER);

        Object result = Backend.<EmptyResponse>await(h -> new AppRatingGateway().submit(rating, h));

        assertTrue(String.valueOf(result), result instanceof EmptyResponse);
    }
}
