/*
 * Covers the main screen's navigation drawer. With a driver signed in and the feature settings
 * refreshed, the first test checks four things: the gated items show; each mapped item starts its
 * activity, which is then built; feedback opens the support URL; and two items add dialog
 * fragments. It then signs out and checks the return to login, that both tokens are cleared and
 * that pending jobs are cancelled. The second test forces default feature settings for a new
 * driver, then checks that the gated items are hidden and that the load board item opens a web
 * link and finishes the screen.
 */
package com.mivanix.trucker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.common.models.features.DefaultFeatureSettings;
import com.mivanix.common.models.features.OptimizelyFeatureSettings;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerApplication;
import com.mivanix.trucker.views.activities.DeveloperSettingsActivity;
import com.mivanix.trucker.views.activities.FindLoadsActivity;
import com.mivanix.trucker.views.activities.LoginActivity;
import com.mivanix.trucker.views.activities.MainActivity;
import com.mivanix.trucker.views.activities.PlaceDetailInputActivity;
import com.mivanix.trucker.views.activities.ProfileActivity;
import com.mivanix.trucker.views.activities.SpecialMessageActivity;
import com.mivanix.trucker.views.activities.TutorialActivity;
import com.mivanix.trucker.views.fragments.AppRatingDialogFragment;
import com.mivanix.trucker.views.fragments.IntentDialogFragment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's drawer: what each item opens, its gates, and sign-out. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DrawerTest extends HostTest {

    @Test
    public void eachItemOpensItsScreenAndSignOutEndsTheSession() throws Exception {
        Screens.signIn(Backend.DRIVER);
        TruckerApplication app = (TruckerApplication) RuntimeEnvironment.getApplication();
        // The settings are refreshed before the main screen is built, so the drawer reads the
        // loaded flags, under which both gated items must be visible.
        app.refreshOptimizely();
        MainActivity main = Screens.main(false);
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu();
        assertTrue(menu.findItem(R.id.item_developer_settings).isVisible());
        assertTrue(menu.findItem(R.id.item_add_place).isVisible());

        // Map.of has no fixed iteration order, so each item is checked against the start it causes
        // right away, not against a sequence.
        Map<Integer, Class<?>> screens = Map.of(R.id.item_profile, ProfileActivity.class,
                R.id.item_find_loads, FindLoadsActivity.class, R.id.item_help, TutorialActivity.class,
                R.id.item_special_message, SpecialMessageActivity.class,
                R.id.item_developer_settings, DeveloperSettingsActivity.class,
                R.id.item_add_place, PlaceDetailInputActivity.class);
        for (Map.Entry<Integer, Class<?>> item : screens.entrySet()) {
            menu.performIdentifierAction(item.getKey(), 0);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(item.getValue().getName(), started.getComponent().getClassName());
            // Building the started activity proves the intent is enough to create and show it, not
            // only that it names the right class.
            Robolectric.buildActivity(item.getValue().asSubclass(Activity.class), started).setup();
        }
        menu.performIdentifierAction(R.id.item_feedback, 0);
        assertEquals(main.getString(R.string.support_feedback_url), shadowOf(main).getNextStartedActivity().getDataString());

        // Both items add dialog fragments rather than start activities; one idle afterwards
        // commits both transactions before the lookups.
        menu.performIdentifierAction(R.id.item_rate_app, 0);
        menu.performIdentifierAction(R.id.item_places_and_services, 0);
        Screens.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Rate app") instanceof AppRatingDialogFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("intent") instanceof IntentDialogFragment);

        JobScheduler jobs = main.getSystemService(JobScheduler.class);
        // Jobs must be pending while signed in, so the empty check after sign-out shows that
        // sign-out cancelled them, not that none existed.
        assertFalse(jobs.getAllPendingJobs().isEmpty());
        menu.performIdentifierAction(R.id.item_logout, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(AuthSettingsRepository.getSingleton().getAccessToken());
        assertNull(AuthSettingsRepository.getSingleton().getRefreshToken());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void withoutTheFlagAndThePermissionTheirItemsAreHiddenAndTheLoadBoardLinkLeaves() throws Exception {
        Backend.start();
        Screens.signIn(Backend.NEW_DRIVER);
        TruckerApplication app = (TruckerApplication) RuntimeEnvironment.getApplication();
        // The flags as before Optimizely has loaded: its startup refresh is over and its answer dropped.
        Screens.waitFor(() -> app.getFeatureSettings() instanceof OptimizelyFeatureSettings);
        // The private field is set by reflection, so renaming featureSettings in the application
        // breaks this test at run time, not at compile time.
        ReflectionHelpers.setField(app, "featureSettings", new DefaultFeatureSettings());
        MainActivity main = Screens.main(false);
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu();

        assertFalse(menu.findItem(R.id.item_developer_settings).isVisible());
        assertFalse(menu.findItem(R.id.item_add_place).isVisible());

        menu.performIdentifierAction(R.id.item_load_board_for_trucker, 0);
        assertEquals(main.getString(R.string.load_board_for_trucker_production_url),
                shadowOf(main).getNextStartedActivity().getDataString());
        // Leaving for the load board also finishes the main screen.
        assertTrue(main.isFinishing());
    }
}
