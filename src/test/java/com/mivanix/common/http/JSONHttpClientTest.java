/*
 * Signs a user in, presses the developer settings' test route buttons and reads the alert each one
 * shows, through shownError, which presses OK and idles the main looper before returning. Pointing
 * the server setting at a port with no listener turns a route into a connection failure. The
 * second test opens the profile screen as a user whose subscription lacks the app, finds the
 * support number in the dialog, taps it, grants the call permission and checks the dial intent.
 */
package com.mivanix.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.R;
import com.mivanix.trucker.views.activities.DeveloperSettingsActivity;
import com.mivanix.trucker.views.activities.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/**
 * Error statuses through the developer settings' test routes: each status becomes the
 * exception that DatActivity.handleError and ErrorTextBuilder turn into the text the user sees;
 * and the backend's answer to a user whose subscription lacks the app.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JSONHttpClientTest extends HostTest {

    @Test
    public void eachErrorStatusShowsItsOwnText() throws Exception {
        RuntimeEnvironment.getApplication();
        Backend.signIn(Backend.DRIVER);
        DeveloperSettingsActivity activity = Robolectric.buildActivity(DeveloperSettingsActivity.class).setup().get();

        // A 503 shows a fixed string resource, and a 500 with a message shows that message. A 500
        // without a message falls back to the 50x resource.
        assertEquals(activity.getString(R.string.error_message_503), shownError(activity, R.id.hit_five_zero_three_route));
        assertEquals("The server hit an unexpected error.", shownError(activity, R.id.hit_five_hundred_route));
        assertEquals(activity.getString(R.string.error_message_50x),
                shownError(activity, R.id.hit_five_hundred_no_message_route));

        int closedPort;
        // Port 0 asks for a free port. Closing the socket in try-with-resources leaves a port
        // nothing listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SettingsRepository.getSingleton().setServer("http://localhost:" + closedPort);
        // The same 503 route now fails before any status arrives, and the alert shows the socket
        // connection text instead.
        assertEquals(activity.getString(R.string.error_socket_connection_message),
                shownError(activity, R.id.hit_five_zero_three_route));
    }

    @Test
    public void aUserWhoseSubscriptionLacksTheAppIsGivenTheSupportNumberToCall() throws Exception {
        RuntimeEnvironment.getApplication();
        Backend.signIn(Backend.UNSUBSCRIBED);
        // The profile screen asks the backend for the driver as it opens.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Polls until the latest dialog exists and has its message view, since the profile request
        // answers asynchronously.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(message.getText().toString().contains(activity.getString(R.string.dat_subscription_support_phone_number)));
        // No activity is started, so the user stays on the profile screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A tap on the number asks for the call permission; the grant places the call.
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The test delivers the grant itself, with request code 4, instead of going through a
        // permission dialog.
        activity.onRequestPermissionsResult(4, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(activity.getString(R.string.dat_subscription_support_phone_number_uri), call.getDataString());
    }

    /** Taps the button, waits for the error alert, reads its message and closes it with OK. */
    public static String shownError(DeveloperSettingsActivity activity, int button) {
        // The dialog shown before the click is kept so the wait below ignores an alert that is
        // already open.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(button).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dismissal before the text is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }
}
