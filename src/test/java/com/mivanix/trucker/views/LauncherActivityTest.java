/*
 * Checks what the launcher shows for a given app version, which launch stores as the developer
 * override after starting the backend and before building the activity. A version below the
 * minimum fills the container with the update fragment, whose button starts exactly one store
 * intent. A version between the minimum and the current one shows an upgrade alert, whose negative
 * button starts the main screen and finishes the launcher.
 */
package com.mivanix.trucker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivanix.trucker.Backend;
import com.mivanix.trucker.Browser;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerApplication;
import com.mivanix.trucker.views.activities.LauncherActivity;
import com.mivanix.trucker.views.activities.MainActivity;
import com.mivanix.trucker.views.fragments.UnsupportedVersionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launch gate on screen: the datafile's versions (current 4.7.2, minimum 4.0.0)
 * against the developer version override.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherActivityTest extends HostTest {

    @Test
    public void anUnsupportedVersionShowsTheUpdateScreenWhoseButtonOpensTheStore() throws Exception {
        LauncherActivity launcher = launch("3.9.9");
        // The version check finishes after setup returns, so the container stays empty until its
        // result arrives.
        Screens.waitFor(() -> launcher.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        assertTrue(launcher.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof UnsupportedVersionFragment);

        launcher.findViewById(R.id.button).performClick();
        assertEquals("market://details?id=com.drarevo.android.LoadBoard",
                shadowOf(launcher).getNextStartedActivity().getDataString());
        // A second read that returns null proves the button started only one activity.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void anOlderVersionShowsTheUpgradeMessageAndNotNowGoesOnToTheMainScreen() throws Exception {
        LauncherActivity launcher = launch("4.5.0");
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version of the app is ready. Update now to get the latest features.",
                ((TextView) message.findViewById(android.R.id.message)).getText().toString());

        // The negative button is the not-now choice: it skips the store and moves on.
        message.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), Browser.nextStarted(launcher).getComponent().getClassName());
        // Nothing may be started after the main screen, so not-now triggers no store intent.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }

    private static LauncherActivity launch(String version) throws Exception {
        Backend.start();
        ((TruckerApplication) RuntimeEnvironment.getApplication()).getTruckerSettingsRepository()
                .setVersionNameOverride(version);
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }
}
