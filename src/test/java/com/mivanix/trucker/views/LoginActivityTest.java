/*
 * Walks the sign-in screen through one failure and a retry. The backend is started and an email
 * remembered, and the login screen is built before any browser is installed, so the hosted login
 * fails with the session error alert. After Browser.install, the alert's positive button retries,
 * and Browser.completeLogin finishes the login, which must start the main screen. The session must
 * then be valid for the remembered email with only the trucker role, and the periodic sync job
 * must be scheduled.
 */
package com.mivanix.trucker.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivanix.common.auth.Auth0SessionManager;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.Browser;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.TruckerApplication;
import com.mivanix.trucker.services.SyncJobService;
import com.mivanix.trucker.views.activities.LoginActivity;
import com.mivanix.trucker.views.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in on screen: a failed hosted login, the retry from its alert, and the login after it. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginActivityTest extends HostTest {

    @Test
    public void aFailedLoginShowsAnErrorWhoseOkSignsInTheLastSignedInUser() throws Exception {
        TruckerApplication app = (TruckerApplication) RuntimeEnvironment.getApplication();
        Backend.start();
        // The remembered email is what the final check expects the completed session to belong to.
        app.getTruckerSettingsRepository().setLastSignedInEmail(Backend.NEW_DRIVER);

        // No browser yet: the hosted login page cannot open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.idle();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(com.mivanix.common.R.string.session_manager_authenticated_failed),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());

        // Installing the browser only after the failure means the retry, not the first attempt, is
        // what reaches the login page.
        Browser.install();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), Browser.completeLogin(login).getComponent().getClassName());

        AuthSettingsRepository auth = AuthSettingsRepository.getSingleton();
        assertTrue(Auth0SessionManager.getSingleton().isSessionValid());
        assertEquals(Backend.NEW_DRIVER, auth.getUserEmail());
        // The role array must match exactly, so any extra role fails the check.
        assertArrayEquals(new String[] {"trucker"}, auth.getRoles());
        // A pending periodic sync job shows that a successful login also schedules background
        // sync.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(SyncJobService.JOB_ID_PERIODIC));
    }
}
