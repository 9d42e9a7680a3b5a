/*
 * Reports a view and a call of listing 1008 through FtsApiGateway, using the user key from the
 * app's resources. Both are expected to return 200, and the view's body must name the listing. A
 * request with any other key is expected to get 401.
 */
package com.mivanix.trucker.gateways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivanix.common.http.HttpResult;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.R;
import com.mivanix.trucker.data.repo.PlacesRepository;
import com.mivanix.trucker.models.Place;
import com.mivanix.trucker.models.gateway.FtsApiRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Find-truck-service reports: a view and a call of a listing are counted for the app's key only. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FtsApiGatewayTest extends HostTest {

    @Test
    public void viewsAndCallsOfAListingAreReportedWithTheAppsKey() throws Exception {
        String key = RuntimeEnvironment.getApplication().getString(R.string.fts_api_user_key);
        // No sign-in is made: these calls rely on the key alone.
        Backend.start();
        Place place = new PlacesRepository().findById("1008");
        FtsApiGateway gateway = new FtsApiGateway();

        HttpResult view = gateway.view(new FtsApiRequest(key, place));
        FtsApiRequest call = new FtsApiRequest(key, place);
        // A call report carries the dialled number, while a view report does not.
        call.setPhoneNumber("(214) 555-0108");
        HttpResult called = gateway.call(call);

        assertEquals(200, view.getStatusCode());
        assertTrue(view.getResponseBody(), view.getResponseBody().contains("\"id\":\"1008\""));
        assertEquals(200, called.getStatusCode());
        assertEquals(401, gateway.view(new FtsApiRequest("another-key", place)).getStatusCode());
    }
}
