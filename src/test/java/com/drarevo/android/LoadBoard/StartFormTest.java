/*
 * Checks StartForm's first run against the feed server, with each test calling OldApp.device and
 * then opening StartForm through the splash. One test accepts the first-run dialogs, reads the
 * downloaded tables back through rows, and checks the services started and the stored location.
 * Another leaves at the warning or the EULA and checks that nothing was downloaded. A third sets
 * the server's maintenance message, checks that the first-run dialogs do not appear, and clears
 * the message in finally.
 */
package com.drarevo.android.LoadBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.mivanix.trucker.HostTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** StartForm's startup on a first run: its checks, the first-run dialogs and the initial download. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartFormTest extends HostTest {

    @Test
    public void firstRunDownloadsTheFeedDataAndStartsTheServices() throws Exception {
        OldApp.device();
        StartForm start = OldApp.next(OldApp.splash(), StartForm.class).get();
        OldApp.acceptFirstRun(start);

        // rows writes each result row's first two columns as "a:b " with a trailing space, so the
        // expected text ends in a space; the counts are per STOP_TYPE in alphabetical order.
        assertEquals("Pride:2 Rest:2 Scales:1 Store:1 Truck:4 Truckwash:1 ",
                rows("SELECT STOP_TYPE, count(*) FROM trucker_amenities GROUP BY STOP_TYPE ORDER BY STOP_TYPE"));
        assertEquals("Road King Inn:DISCOUNT ", rows("SELECT NAME, OFFER_FLAG FROM hotel_for_truckers WHERE OFFER_FLAG = 'DISCOUNT'"));
        assertEquals("Repair Shops:2 ", rows("SELECT MAIN_CATEGORY, count(*) FROM trucker_services WHERE MAIN_CATEGORY = 'Repair Shops'"));
        // The city table must hold exactly one match for the city name after the download.
        assertEquals(1, CityDbHelper.getHelper().findCity("Oklahoma City, OK").getCount());
        // acceptFirstRun stops at the update offer, so that dialog must still be showing.
        assertNotNull(OldApp.dialog(start, "updn_dialog"));
        Application app = RuntimeEnvironment.getApplication();
        // Started services are read in the order they started: UpdateService first, then
        // UpdateAccountService.
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(UpdateAccountService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The stored latitude must match the fix from OldApp.device to within 0.001.
        assertEquals(OldApp.LATITUDE, new LocationInfo(app).lastLat, 0.001);
    }

    @Test
    public void firstRunCanBeLeftAtTheWarningOrTheEula() throws Exception {
        OldApp.device();
        StartForm start = OldApp.next(OldApp.splash(), StartForm.class).get();
        // The negative button on coe_dialog must finish StartForm.
        OldApp.button(start, "coe_dialog", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(start.isFinishing());

        // Each attempt goes through a new splash, as a relaunch would, and the EULA must still
        // need acceptance after it is rejected.
        start = OldApp.next(OldApp.splash(), StartForm.class).get();
        OldApp.dialog(start, "eula_dialog").getDialog().findViewById(R.id.eula_reject_button).performClick();
        assertTrue(start.isFinishing());
        assertTrue(EulaDialog.needsAcceptance(start));

        start = OldApp.next(OldApp.splash(), StartForm.class).get();
        // Back on the EULA dialog takes effect only after the main looper is idled, so the idle
        // comes before the finishing check.
        OldApp.dialog(start, "eula_dialog").getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        assertTrue(EulaDialog.needsAcceptance(start));
        // Leaving at any of these steps must download nothing, so the amenities query gives the
        // empty string.
        assertEquals("", rows("SELECT NAME, STOP_TYPE FROM trucker_amenities"));
    }

    @Test
    public void maintenanceMessageStopsTheFirstRun() throws Exception {
        OldApp.device();
        // The message reaches the feed server before the splash, so StartForm meets it at startup.
        maintenance("The feed is down for maintenance until 6 AM CT");
        try {
            StartForm start = OldApp.next(OldApp.splash(), StartForm.class).get();

            // The maintenance dialog's tag is the message text itself.
            assertNotNull(OldApp.dialog(start, "The feed is down for maintenance until 6 AM CT"));
            assertNull(OldApp.dialog(start, "coe_dialog"));
            assertNull(OldApp.dialog(start, "eula_dialog"));
        } finally {
            // The message is reset to empty in finally, so it is cleared even when an assertion
            // above fails.
            maintenance("");
        }
    }

    /** The feed server's operator sets its maintenance message. */
    private static void maintenance(String message) throws Exception {
        // The endpoint is the app's remoteHost string plus the maintenance path, so the message
        // goes to the same server the app reads.
        HttpURLConnection put = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.remoteHost)
                + "TcoreRequest/rest/maintenance").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(message.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails here, before the test goes on to rely on the message.
        assertEquals(200, put.getResponseCode());
    }

    private static String rows(String sql) {
        StringBuilder text = new StringBuilder();
        try (Cursor cursor = DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                // Only the first two columns are read, each with getString, so counts come back as
                // text.
                text.append(cursor.getString(0)).append(':').append(cursor.getString(1)).append(' ');
            }
        }
        return text.toString();
    }
}
