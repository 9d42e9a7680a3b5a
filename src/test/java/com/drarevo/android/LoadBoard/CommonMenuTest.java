/*
 * Robolectric tests that drive the old screens against a running feed server and check the results
 * in the app's SQLite tables, shared preferences, started intents and the server's own event log.
 * Each test reaches the dashboard (StartForm) through OldApp helpers, then acts through menu
 * items, dialog buttons, services and the sync adapter binder. Background work is awaited with
 * Backend.waitFor, which polls a condition. The private helpers at the end open the truck stop
 * list, run the Oklahoma City search, run "Update data" until its chain ends, and read names, rows
 * and texts. The expected names, ids and prices come from the server's feed data.
 */
package com.drarevo.android.LoadBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import unnamed.BaseCursorAdapter;

/**
 * The menu the old screens share (on the truck stop list and the dashboard), the settings the
 * update offer opens, and the sync adapter that runs the same update chain as "Update data".
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommonMenuTest extends HostTest {
    /**
     * The fragment of one uploaded city-search event as it appears in the server's log text.
     * count() measures how often it occurs there.
     */
    private static final String OKLAHOMA_SEARCH = "\"key\":\"city\",\"value\":\"Oklahoma City, OK\"";

    @Test
    public void sortHelpAboutAndFeedbackOnTheTruckStopList() throws Exception {
        TruckMainActivity list = truckStops(OldApp.dashboard().get());
        assertEquals("Lone Star Travel Center, Trinity Crossing Travel Stop, Red River Truck Plaza, Prairie Fuel Stop", names(list));
        // Each sort item reorders the list's cursor. Sorting by distance at the end brings back
        // the first order, so the list opens sorted by distance.
        shadowOf(list).clickMenuItem(R.id.sort_fuel);
        assertEquals("Prairie Fuel Stop, Trinity Crossing Travel Stop, Lone Star Travel Center, Red River Truck Plaza", names(list));
        shadowOf(list).clickMenuItem(R.id.sort_interstate);
        assertEquals("Prairie Fuel Stop, Lone Star Travel Center, Red River Truck Plaza, Trinity Crossing Travel Stop", names(list));
        shadowOf(list).clickMenuItem(R.id.sort_direction);
        assertEquals("Prairie Fuel Stop, Lone Star Travel Center, Trinity Crossing Travel Stop, Red River Truck Plaza", names(list));
        shadowOf(list).clickMenuItem(R.id.sort_distance);
        assertEquals("Lone Star Travel Center, Trinity Crossing Travel Stop, Red River Truck Plaza, Prairie Fuel Stop", names(list));

        shadowOf(list).clickMenuItem(R.id.help);
        shadowOf(list).clickMenuItem(R.id.about);
        // Idling the main looper lets the help and about dialog fragments attach, so they can be
        // found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.startHelpListText), message(list, "Help"));
        assertEquals(list.getString(R.string.startAboutText), message(list, "About"));

        shadowOf(list).clickMenuItem(R.id.feedback);
        // The feedback item starts a chooser, and the mail intent itself travels in its
        // EXTRA_INTENT. The body is compared with the asset file named by emailBodyFile.
        Intent mail = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(list.getString(R.string.emailSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(asset(R.string.emailBodyFile), mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void citySearchListsAroundTheCityAndUpdateDataUploadsIt() throws Exception {
        StartForm start = OldApp.dashboard().get();
        TruckMainActivity list = searchOklahomaCity(truckStops(start));
        assertEquals("Oklahoma City, OK", list.getSupportActionBar().getTitle());

        // "Update data" on the dashboard: feeds, fuel, logos, then the pending search goes to the feed server
        String pid = Util.getPhoneId(start);
        // The server's log keeps events from earlier runs, so the test counts them before the
        // update. It then expects exactly one more: waitFor passes on any increase, and the
        // assertEquals rules out a double upload.
        int uploaded = count(uploadedEvents(pid), OKLAHOMA_SEARCH);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(start);
        long updated = prefs.getLong("updateDate", 0);
        updateData(start);
        Backend.waitFor(() -> count(uploadedEvents(pid), OKLAHOMA_SEARCH) > uploaded);
        assertEquals(uploaded + 1, count(uploadedEvents(pid), OKLAHOMA_SEARCH));
        // After the upload the local events table must be empty, so the same search is not sent
        // again.
        Cursor events = DatabaseHelper.openDatabase(start).rawQuery("SELECT * FROM events", null);
        assertEquals(0, events.getCount());
        events.close();
        assertEquals(true, prefs.getLong("updateDate", 0) > updated);
        assertNull(OldApp.dialog(start, "INIT_DIALOG"));
    }

    @Test
    public void aCityFileMissingAtTheFirstImportIsImportedOnTheNextStart() throws Exception {
        // The first initialize runs before any city file exists. The dashboard then downloads it,
        // but the helper instance already set up stays in use for this process. Clearing its
        // static instance stands for the next process start, and the second initialize must import
        // the file for the search to find the city.
        CityDbHelper.initialize(RuntimeEnvironment.getApplication()); // no city file yet: city_name stays empty
        StartForm start = OldApp.dashboard().get(); // the download brings the file; this process keeps its helper
        ReflectionHelpers.setStaticField(CityDbHelper.class, "instance", null); // the next start
        CityDbHelper.initialize(start);
        searchOklahomaCity(truckStops(start));
    }

    @Test
    public void aStopWithoutADieselPriceSortsWithNoPriceLine() throws Exception {
        // the feed's Sooner Travel Plaza has an empty price cell and no fuel feed row
        TruckMainActivity list = searchOklahomaCity(truckStops(OldApp.dashboard().get()));
        // stop() joins name and price with a space, so a null DIESEL_PRICE reads as "null". After
        // the search this stop is the only row, so row 0 is the stop itself. The fuel sort must
        // cope with the missing price and show an empty price text.
        assertEquals("Sooner Travel Plaza null", stop(list, "5004"));
        shadowOf(list).clickMenuItem(R.id.sort_fuel);
        ListView rows = ((TruckListFragment) list.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
        assertEquals("", ((TextView) OldApp.row(rows, 0).findViewById(R.id.row_price)).getText().toString());
    }

    @Test
    public void aLogoChangedOnTheFeedServerIsImportedByTheNextUpdate() throws Exception {
        StartForm start = OldApp.dashboard().get();
        // The dashboard's download gives three logos. The next update brings the changed logo, and
        // the count goes from 3 to 4.
        assertEquals(3, DatabaseHelper.getLogosCount());
        updateData(start);
        Backend.waitFor(() -> DatabaseHelper.getLogosCount() == 4);
        assertEquals(4, DatabaseHelper.getLogosCount());
    }

    @Test
    public void settingsFromTheUpdateOfferStoreTheSyncFrequency() throws Exception {
        OldApp.device();
        StartForm start = OldApp.next(OldApp.splash(), StartForm.class).get();
        OldApp.acceptFirstRun(start);
        // The neutral button of the update offer ("updn_dialog") opens the Preferences screen. Its
        // first item opens the list of sync frequencies.
        OldApp.button(start, "updn_dialog", AlertDialog.BUTTON_NEUTRAL);
        Preferences settings = OldApp.next(start, Preferences.class).get();
        ((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Once a day", choices.getListView().getAdapter().getItem(3).toString());
        choices.getListView().performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // The choice at index 3, "Once a day", is stored as a string of milliseconds: 86400000.
        assertEquals("86400000", PreferenceManager.getDefaultSharedPreferences(start).getString("sync_frequency", null));
    }

    @Test
    public void theAppsAccountSyncsAtTheStoredIntervalAndItsSyncRunsTheUpdateChain() throws Exception {
        OldApp.device();
        Application app = RuntimeEnvironment.getApplication();
        // The frequency is stored before the app starts, so the account setup triggered by
        // StartForm reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sync_frequency", "86400000").commit();
        StartForm start = OldApp.next(OldApp.splash(), StartForm.class).get();
        OldApp.acceptFirstRun(start);
        OldApp.button(start, "updn_dialog", AlertDialog.BUTTON_NEGATIVE);
        // "Later": the initial download only, without the delta feed's stop, the fuel prices and the logos
        assertNull(stop(start, "5005"));
        assertEquals("Lone Star Travel Center 3.899", stop(start, "5001"));
        assertEquals(0, DatabaseHelper.getLogosCount());

        // the two services StartForm started, as Android starts them
        UpdateService service = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService()).create().get();
        Robolectric.buildService(UpdateAccountService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Account account = AccountManager.get(app).getAccountsByType("com.drarevo.android.LoadBoard")[0];
        assertEquals(true, ContentResolver.getSyncAutomatically(account, UpdateProvider.getAuthority()));
        // The periodic sync period is in seconds: the stored 86400000 ms divided by 1000 gives
        // 86400.
        assertEquals(86400, ContentResolver.getPeriodicSyncs(account, UpdateProvider.getAuthority()).get(0).period);
        // Binding with the SyncAdapter action returns the adapter binder, the same way the sync
        // manager gets it.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        SyncResult[] finished = new SyncResult[1];
        // the system's sync manager starts the sync
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                // A one-element array lets the anonymous callback hand its result back to the test
                // thread.
                finished[0] = result;
            }
        }, UpdateProvider.getAuthority(), account, new Bundle());
        // Resetting the binder shadow keeps the system uid from applying to later calls.
        ShadowBinder.reset();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(start);
        // onPerformSync returns as soon as it has started the update task, so onFinished can come
        // before the chain ends. The test also waits for the logos date and for update_sync to be
        // cleared, which the chain's last task does.
        Backend.waitFor(() -> finished[0] != null && prefs.contains("updateLogosDate") && !prefs.getBoolean("update_sync", true));
        assertEquals(false, finished[0].hasError());
        // After the sync the delta feed's stop exists, 5001 shows the updated fuel price, and the
        // logos have been imported.
        assertEquals("Trinity Crossing Travel Stop 3.839", stop(start, "5005"));
        assertEquals("Lone Star Travel Center 3.879", stop(start, "5001"));
        assertEquals(3, DatabaseHelper.getLogosCount());
    }

    /** The truck stops button of the dashboard, and the list it opens once loaded. */
    private static TruckMainActivity truckStops(StartForm start) {
        start.findViewById(R.id.list_local_button).performClick();
        // The button starts the list activity only after its own work ends, so the test polls for
        // a started activity.
        Backend.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        // Android tells a shown window that it is visible (the city suggestions look at it);
        // Robolectric does so only when asked (only this window: a visible progress dialog
        // would animate without end while the looper idles).
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        TruckMainActivity list = OldApp.next(start, TruckMainActivity.class).get();
        System.clearProperty("robolectric.areWindowsMarkedVisible");
        // names() gives "" until the adapter has a cursor with rows, so this waits for the first
        // load.
        Backend.waitFor(() -> names(list).length() > 0);
        return list;
    }

    /** The truck stop list's city search, for Oklahoma City; the list once it shows the city's stop. */
    private static TruckMainActivity searchOklahomaCity(TruckMainActivity list) {
        shadowOf(list).clickMenuItem(R.id.search);
        shadowOf(Looper.getMainLooper()).idle();
        SearchView.SearchAutoComplete query = (SearchView.SearchAutoComplete) list.getWindow().getDecorView()
                .findViewById(R.id.abs__search_src_text);
        // Typing "Okla" fills the suggestion adapter from the city database. Exactly one match is
        // expected, and column 1 of its cursor row is the display name.
        query.setText("Okla");
        Backend.waitFor(() -> query.getAdapter() != null && query.getAdapter().getCount() > 0);
        assertEquals(1, query.getAdapter().getCount());
        assertEquals("Oklahoma City, OK", ((Cursor) query.getAdapter().getItem(0)).getString(1));
        // Calling the click listener for position 0 selects the suggestion, as a tap on it would.
        query.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The list is ready once it holds only the stop near that city.
        Backend.waitFor(() -> names(list).equals("Sooner Travel Plaza"));
        return list;
    }

    /** "Update data" on the dashboard, answered with its positive button; waits for the chain to end. */
    private static void updateData(StartForm start) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(start);
        // The logos date written by the previous run. The wait needs it to grow and update_sync to
        // be false, which together mark the end of the whole chain.
        long logos = prefs.getLong("updateLogosDate", 0);
        shadowOf(start).clickMenuItem(R.id.update_feed);
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation dialog is looked up by the startHelpTitle text, and its positive button
        // starts the update.
        OldApp.button(start, start.getString(R.string.startHelpTitle), AlertDialog.BUTTON_POSITIVE);
        Backend.waitFor(() -> prefs.getLong("updateLogosDate", 0) > logos && !prefs.getBoolean("update_sync", true));
    }

    /** The names on the list, in its order. */
    private static String names(TruckMainActivity screen) {
        BaseCursorAdapter adapter = (BaseCursorAdapter) ((TruckListFragment) screen.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getListAdapter();
        // Before the fragment has an adapter the result is an empty string, not an exception.
        // truckStops relies on this while it waits.
        Cursor rows = adapter == null ? null : adapter.getCursor();
        StringBuilder names = new StringBuilder();
        // moveToPosition returns false past the last row, which ends the loop. The names are
        // joined with ", ".
        for (int i = 0; rows != null && rows.moveToPosition(i); i++) {
            names.append(i == 0 ? "" : ", ").append(rows.getString(rows.getColumnIndex("NAME")));
        }
        return names.toString();
    }

    private static String stop(Context context, String id) {
        Cursor row = DatabaseHelper.openDatabase(context)
                .rawQuery("SELECT NAME, DIESEL_PRICE FROM trucker_amenities WHERE U_ID = ?", new String[] {id});
        // Returns null when no stop has that U_ID. Otherwise it gives name and price joined by a
        // space.
        String found = row.moveToFirst() ? row.getString(0) + " " + row.getString(1) : null;
        row.close();
        return found;
    }

    private static String message(FragmentActivity screen, String tag) {
        return ((TextView) OldApp.dialog(screen, tag).getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The tracking events the feed server keeps for the device. */
    private static String uploadedEvents(String pid) {
        try {
            // Reads the server's log for this phone id. An IOException is rethrown unchecked so
            // the call can sit inside waitFor lambdas.
            return read(new URL(RuntimeEnvironment.getApplication().getString(R.string.remoteHost)
                    + "ServiceRequest/rest/log?pid=" + URLEncoder.encode(pid, "UTF-8")).openStream());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String asset(int name) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        return read(app.getAssets().open(app.getString(name)));
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int count(String text, String part) {
        // Quoting makes the part a literal rather than a regex. Limit -1 keeps trailing empty
        // strings, so an occurrence at the very end still counts: "axbx" split on "x" gives ["a",
        // "b", ""], and 3 − 1 = 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
