/*
 * Covers two session flows. The first starts Backend and Browser, lets Browser.completeLogin
 * finish the login that LoginActivity opens, and checks the stored permission, email, user and
 * scheduled jobs. It then hits a 401 route through JSONHttpClientTest.shownError, whose OK press
 * leads to sign-out, and checks that the token, user and jobs are all cleared and that login is
 * started again. The second test signs in directly, backdates the token's expiry and makes a
 * gateway call, which must first renew the token and then fetch the roles in the background.
 */
package com.mivanix.common.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;

import com.mivanix.common.data.enums.Permission;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.common.http.JSONHttpClientTest;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.Browser;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerApplication;
import com.mivanix.trucker.gateways.TruckerUserGateway;
import com.mivanix.trucker.models.TruckerUser;
import com.mivanix.trucker.views.activities.DeveloperSettingsActivity;
import com.mivanix.trucker.views.activities.LoginActivity;
import com.mivanix.trucker.views.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Sign-in, renewal and sign-out: the hosted login page against the stub sign-in
 * server, the authorizations fetched after it, the refresh-token renewal and the forced sign-out.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Auth0SessionManagerTest extends HostTest {

    @Test
    public void hostedSignInStoresPermissionsAndA401SignsOut() throws Exception {
        TruckerApplication app = (TruckerApplication) RuntimeEnvironment.getApplication();
        // Both are set up before LoginActivity is built, because building it opens the login page.
        Backend.start();
        Browser.install();

        // The login page opens in the browser; the stub's page signs the first user in at once.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // completeLogin returns the intent started once login is done, and that intent must target
        // MainActivity.
        assertEquals(MainActivity.class.getName(), Browser.completeLogin(login).getComponent().getClassName());
        assertTrue(Auth0SessionManager.getSingleton().hasPermission(Permission.CAN_ADD_USER_PLACES));
        assertEquals(Backend.DRIVER, app.getTruckerSettingsRepository().getLastSignedInEmail());
        assertEquals("tu-1001", app.getTruckerSettingsRepository().getTruckerUser().getId());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Sign-in schedules at least one job, and the sign-out below must leave none pending.
        assertFalse(jobs.getAllPendingJobs().isEmpty());

        // A 401 from the backend signs the user out once the alert is closed.
        DeveloperSettingsActivity settings = Robolectric.buildActivity(DeveloperSettingsActivity.class).setup().get();
        assertEquals("The request is not authenticated.", JSONHttpClientTest.shownError(settings, R.id.hit_four_zero_one_route));
        assertFalse(Auth0SessionManager.getSingleton().isSessionValid());
        assertNull(AuthSettingsRepository.getSingleton().getAccessToken());
        assertNull(app.getTruckerSettingsRepository().getTruckerUser());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        // After sign-out, the settings screen's next started activity is LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredTokenIsRenewedWithTheRefreshTokenAndAuthorizationsAreFetched() throws Exception {
        // With lazy application loading, this call creates the application before anything reads
        // its settings.
        RuntimeEnvironment.getApplication();
        Backend.signIn(Backend.NEW_DRIVER);
        AuthSettingsRepository authSettings = AuthSettingsRepository.getSingleton();
        // The expiry is one second in the past, so the next request finds an expired access token.
        authSettings.setTokenExpiresAt(System.currentTimeMillis() - 1000);

        // Backend.await hands the call a handler h and returns whatever reached it. The result is
        // typed Object, and the check below prints it if it is not a TruckerUser.
        Object user = Backend.<TruckerUser>await(h -> new TruckerUserGateway().getUser(new TruckerUser.Builder(), h));
        // The renewal fetches the authorizations in the background.
        Backend.waitFor(() -> authSettings.getRoles() != null);

        assertTrue(String.valueOf(user), user instanceof TruckerUser);
        assertFalse(Auth0SessionManager.getSingleton().isAccessTokenExpired());
        // NEW_DRIVER's only role is "trucker", so unlike DRIVER in the first test it lacks
        // CAN_ADD_USER_PLACES.
        assertArrayEquals(new String[] {"trucker"}, authSettings.getRoles());
        assertFalse(Auth0SessionManager.getSingleton().hasPermission(Permission.CAN_ADD_USER_PLACES));
    }
}
