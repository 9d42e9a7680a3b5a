/*
 * Exercises the developer settings screen, built with Robolectric after a driver signs in. One
 * test seeds a server address, picks the first entry in the server dialog, and checks that the
 * app's server string is stored only after the screen is paused and stopped. Another seeds a log
 * line and a location, then uses rows to follow each button to its list screen and read the row
 * text; the logo review screen is checked by its adapter count. The last test taps the ad button
 * and compares the stored last-interstitial time with six hours ago.
 */
package com.mivanix.trucker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.modules.Log;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.R;
import com.mivanix.trucker.data.repo.UserLocationsRepository;
import com.mivanix.trucker.dev.DevLogoReviewActivity;
import com.mivanix.trucker.models.UserLocation;
import com.mivanix.trucker.views.activities.DeveloperSettingsActivity;
import com.mivanix.trucker.views.activities.LocationActivity;
import com.mivanix.trucker.views.activities.LogViewActivity;
import com.mivanix.trucker.views.activities.ManageDatabaseActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

/** Developer settings: the server picker, the ad timer, and the screens listing logs, locations and fuel prices. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeveloperSettingsActivityTest extends HostTest {

    @Test
    public void theServerPickedFromTheListIsStoredOnLeaving() throws Exception {
        RuntimeEnvironment.getApplication();
        Backend.signIn(Backend.DRIVER);
        // Seeding a distinct address lets the test see the field show the stored value, and later
        // see that value replaced.
        SettingsRepository.getSingleton().setServer("http://localhost:1");
        ActivityController<DeveloperSettingsActivity> controller =
                Robolectric.buildActivity(DeveloperSettingsActivity.class).setup();
        EditText server = controller.get().findViewById(R.id.current_server_field);
        assertEquals("http://localhost:1", server.getText().toString());

        controller.get().findViewById(R.id.select_server_button).performClick();
        Screens.idle();
        // The first item in the server dialog is expected to be the server named by the app's
        // string resource.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The choice is checked only after the screen leaves the foreground, so the activity is
        // paused and stopped before the setting is read.
        controller.pause().stop();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server),
                SettingsRepository.getSingleton().getServer());
    }

    @Test
    public void theLogLocationAndDatabaseButtonsOpenScreensListingTheirRows() throws Exception {
        RuntimeEnvironment.getApplication();
        Backend.signIn(Backend.DRIVER);
        Log.warn("kept for the log view");
        Location fix = new Location("gps");
        fix.setLatitude(32.5);
        fix.setLongitude(-96.25);
        // One saved fix gives the location screen a row whose text should contain its coordinates
        // as "32.5, -96.25".
        new UserLocationsRepository().create(new UserLocation(fix));
        DeveloperSettingsActivity settings = Robolectric.buildActivity(DeveloperSettingsActivity.class).setup().get();

        assertTrue(rows(settings, R.id.view_log_button, LogViewActivity.class).contains("kept for the log view"));
        assertTrue(rows(settings, R.id.view_locations_log, LocationActivity.class).contains("32.5, -96.25"));
        // The database screen lists bundled rows; the check looks for this place name followed by
        // " : " anywhere in the joined text.
        assertTrue(rows(settings, R.id.manage_database_button, ManageDatabaseActivity.class).contains("Lone Star Travel Center : "));

        settings.findViewById(R.id.review_logos_button).performClick();
        RecyclerView logos = Robolectric.buildActivity(DevLogoReviewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get().findViewById(R.id.recycler_view);
        assertEquals(4, logos.getAdapter().getItemCount()); // lg_1001, lg_1002, lg_1003, lg_defaultcompanylogo
    }

    @Test
    public void theAdButtonMakesTheLastAdSixHoursAgo() throws Exception {
        RuntimeEnvironment.getApplication();
        Backend.signIn(Backend.DRIVER);
        DeveloperSettingsActivity settings = Robolectric.buildActivity(DeveloperSettingsActivity.class).setup().get();

        settings.findViewById(R.id.set_ad_last_shown).performClick();
        Screens.idle();
        long sixHoursAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(6);
        // The stored time must be within one minute of six hours before now, which leaves room for
        // the time taken by the click and idling.
        assertEquals(sixHoursAgo, Screens.settings().getLastInterstitialShownTime(), 60000);
    }

    /** Taps the button, opens the screen it starts, and returns the text of each row of its list. */
    private static String rows(Activity from, int button, Class<? extends Activity> screen) {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the started component first makes a wrong button fail here, not later at the
        // list cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(screen, intent).setup().get().findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        // Some list screens use a ListView as their whole content; others hold one with the id
        // list inside a larger root.
        ListView list = root instanceof ListView ? (ListView) root : root.findViewById(R.id.list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Building each row through the adapter's getView, with no recycled view, reads every
            // item, not only the rows a layout would place on screen.
            View row = list.getAdapter().getView(i, null, list);
            // Plain rows are TextViews, and other rows must keep their text in fuel_text_view; a
            // row of neither kind fails the test. Rows are joined with newlines so contains can
            // match inside any row.
            rows.append(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.fuel_text_view))).getText()).append('\n');
        }
        return rows.toString();
    }
}
