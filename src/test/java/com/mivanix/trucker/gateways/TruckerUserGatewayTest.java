/*
 * Checks the user gateway against the test backend. With a driver signed in, a fetched profile
 * carries the stored number, and an edit sent through the gateway is read back by a second fetch.
 * With the backend started but no sign-in, the fetch yields an authentication exception instead of
 * a user. The result of Backend.await is not typed as the model: it is cast to TruckerUser, or
 * checked with instanceof.
 */
package com.mivanix.trucker.gateways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivanix.common.http.AuthenticationException;
import com.mivanix.common.models.EmptyResponse;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.models.TruckerUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Profile: the signed-in user's trucker profile comes from the backend and an edit is kept. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TruckerUserGatewayTest extends HostTest {

    @Test
    public void profileComesBackFromTheBackendAndAnEditIsKept() throws Exception {
        // Getting the application first makes the lazily loaded application exist before Backend
        // and the gateway use it.
        RuntimeEnvironment.getApplication();
        Backend.signIn(Backend.DRIVER);
        TruckerUserGateway gateway = new TruckerUserGateway();

        TruckerUser user = (TruckerUser) Backend.<TruckerUser>await(h -> gateway.getUser(new TruckerUser.Builder(), h));
        assertEquals("1234567", user.getDotNumber());

        user.setDotNumber("7654321");
        // The update's answer is only checked for its type; the proof that the edit was kept is
        // the fresh fetch below, made with a new builder.
        assertTrue(Backend.<EmptyResponse>await(h -> gateway.updateUser(user, h)) instanceof EmptyResponse);
        TruckerUser again = (TruckerUser) Backend.<TruckerUser>await(h -> gateway.getUser(new TruckerUser.Builder(), h));
        assertEquals("7654321", again.getDotNumber());
    }

    @Test
    public void withoutASessionTheBackendRefusesTheProfile() throws Exception {
        RuntimeEnvironment.getApplication();
        Backend.start();

        Object result = Backend.<TruckerUser>await(h -> new TruckerUserGateway().getUser(new TruckerUser.Builder(), h));
        assertTrue(String.valueOf(result), result instanceof AuthenticationException);
    }
}
