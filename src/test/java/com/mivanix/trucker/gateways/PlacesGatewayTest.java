/*
 * Builds an edited place the way the place-detail screen does, by wrapping place 1002 in its view
 * model and converting it back. It submits the result as a signed-in driver. Exceptions thrown
 * while starting the request go to the handler, so await always gets a result, and the test
 * expects an EmptyResponse.
 */
package com.mivanix.trucker.gateways;

import static org.junit.Assert.assertTrue;

import com.mivanix.common.models.EmptyResponse;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.data.repo.PlacesRepository;
import com.mivanix.trucker.models.UserPlace;
import com.mivanix.trucker.views.viewmodels.PlaceDetailViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Edit a place: the edited place, as the input screen builds it, is accepted by the backend. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlacesGatewayTest extends HostTest {

    @Test
    public void anEditedPlaceIsSubmitted() throws Exception {
        RuntimeEnvironment.getApplication();
        Backend.signIn(Backend.DRIVER);
        // The round trip through PlaceDetailViewModel gives the same object the input screen would
        // send.
        UserPlace place = new PlaceDetailViewModel(new UserPlace(new PlacesRepository().findById("1002"))).toUserPlace();

        Object result = Backend.<EmptyResponse>await(h -> {
            try {
                new PlacesGateway().submitUserPlaceAsync(place, h);
            } catch (Exception e) {
                h.handleError(e);
            }
        });

        assertTrue(String.valueOf(result), result instanceof EmptyResponse);
    }
}
