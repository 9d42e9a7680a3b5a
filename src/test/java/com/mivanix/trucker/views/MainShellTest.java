/*
 * Drives MainActivity through a first run and then through a loss of network under Robolectric,
 * reading what it starts and shows through the activity's shadow. The first test signs in, sets
 * the activity up, then feeds back the results in the order the app would get them: the tutorial's
 * result, the special message screen's own setup, and a permission denial. Each of those steps is
 * followed by a pause and resume, so the next step can be checked. The second test opens the main
 * screen past its first-run steps, shows the map, then clears the active network and idles the
 * main looper.
 */
package com.mivanix.trucker.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.R;
import com.mivanix.trucker.views.activities.MainActivity;
import com.mivanix.trucker.views.activities.SpecialMessageActivity;
import com.mivanix.trucker.views.activities.TutorialActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen's first resumes and the device state it reads (StateReporter):
 * tutorial, special message, the location permission, and the network.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainShellTest extends HostTest {
    /** The names the system's permission request carries. */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * Started intents come off the shadow's queue in order: the special message first, then the
     * tutorial, and nothing else is started by the first setup.
     */
    @Test
    public void firstRunShowsTutorialAndSpecialMessageOnceThenAsksForLocation() throws Exception {
        Screens.signIn(Backend.DRIVER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity main = shadowOf(controller.get());
        Intent special = main.getNextStartedActivity();
        Intent tutorial = main.getNextStartedActivity();
        assertEquals(SpecialMessageActivity.class.getName(), special.getComponent().getClassName());
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertNull(main.getNextStartedActivity());

        // Cancelling the tutorial still stamps the interstitial time; the check allows up to 60000
        // ms between that stamp and now.
        main.receiveResult(tutorial, Activity.RESULT_CANCELED, null);
        assertTrue(System.currentTimeMillis() - Screens.settings().getLastInterstitialShownTime() < 60000);
        // The special message screen is built from the intent the main screen started, so it runs
        // as it would after a real start, before the main screen resumes again.
        Robolectric.buildActivity(SpecialMessageActivity.class, special).setup();
        // A resume asks for location only once both first-run screens are done; both location
        // permissions go in one request, coarse first, and nothing else is started alongside it.
        controller.pause().resume();
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        assertArrayEquals(location, main.getNextStartedActivity().getStringArrayExtra(PERMISSION_NAMES));
        assertNull(main.getNextStartedActivity());

        // Denied once: the next resume explains instead of asking again.
        controller.get().onRequestPermissionsResult(123, location,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        // Idling lets the explaining dialog be shown before its message text is read.
        Screens.idle();
        assertEquals("DAT Trucker requires location to run.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theMapSaysNoConnectionWhileTheNetworkIsDown() throws Exception {
        Screens.signIn(Backend.DRIVER);
        MainActivity main = Screens.main(false);
        View noConnection = main.findViewById(R.id.no_connection_text);
        Screens.showMap(main, Screens.DALLAS, 5f);
        // The 600 ms idle runs the main looper's delayed work, so visibility is read after it has
        // settled.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, noConnection.getVisibility());

        // A null active network info is how ConnectivityManager reports no connection; the
        // following idle gives the screen time to react before visibility is read.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, noConnection.getVisibility());
    }
}
