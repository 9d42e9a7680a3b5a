/*
 * Searches loads as a new driver from the city nearest a Dallas location, with Texas as
 * destination. Searches repeat until the backend reports none remaining for the day. The daily
 * limit is expected to be 3, with no more than 3 loads seen. One further search must return no
 * loads.
 */
package com.mivanix.trucker.gateways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.mivanix.common.models.location.Point;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.models.State;
import com.mivanix.trucker.models.gateway.LoadsNearbyRequest;
import com.mivanix.trucker.models.gateway.LoadsNearbyResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Find loads: a search from the nearest city, until the daily limit of a new driver is used up. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoadsNearbyGatewayTest extends HostTest {

    @Test
    public void searchesReturnLoadsUntilNoneRemainForTheDay() throws Exception {
        RuntimeEnvironment.getApplication();
        // NEW_DRIVER is the account expected to have a daily limit of 3.
        Backend.signIn(Backend.NEW_DRIVER);
        Location here = new Location("gps");
        here.setLatitude(32.78);
        here.setLongitude(-96.80);
        LoadsNearbyRequest request = new LoadsNearbyRequest();
        request.setOrigin(Point.getNearestPointToLocation(here));
        // Sets the destination to each state whose short name is TX, so the request ends with the
        // Texas state.
        State.Build().stream().filter(s -> s.getShortName().equals("TX")).forEach(request::setDestination);

        // Other tests may have used some of today's loads; the limit still ends at 3.
        int seen = 0;
        LoadsNearbyResponse response;
        do {
            response = (LoadsNearbyResponse) Backend.<LoadsNearbyResponse>await(h -> search(request, h));
            seen += response.getLoads().size();
            response.getLoads().forEach(load -> assertEquals("TX", load.getDestination().getState()));
        } while (response.getNumLoadsRemaining() > 0 && seen < 10);

        assertEquals(0, response.getNumLoadsRemaining());
        assertEquals(3, response.getMaxLoadsPerDay());
        assertTrue(seen <= 3);
        LoadsNearbyResponse after = (LoadsNearbyResponse) Backend.<LoadsNearbyResponse>await(h -> search(request, h));
        assertTrue(after.getLoads().isEmpty());
        assertEquals(0, after.getNumLoadsRemaining());
    }

    private static void search(LoadsNearbyRequest request,
                               com.mivanix.common.interfaces.AsyncResultHandler<LoadsNearbyResponse> handler) {
        try {
            new LoadsNearbyGateway().searchAsync(request, handler);
        } catch (Exception e) {
            // searchAsync can throw before the handler is ever called; passing the exception to
            // the handler lets await finish instead of waiting.
            handler.handleError(e);
        }
    }
}
