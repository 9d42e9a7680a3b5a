package com.drarevo.android.LoadBoard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.mivanix.trucker.Backend;
import com.mivanix.trucker.Browser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;

/**
 * The older app's start for tests (in a HostTest), as the host runs it: the stub servers with the
 * feed server, a device with free storage and a GPS fix in Dallas (the feed server's places are
 * around it), SplashActivity by explicit intent, then StartForm's first run as a user goes through
 * it: the EULA accepted, Continue, the initial download, and "Download" on the update offer. It
 * ends on the dashboard with the feed server's places, fuel prices and logos in the database.
 */
public final class OldApp {
    public static final double LATITUDE = 32.78;
    public static final double LONGITUDE = -96.80;

    private OldApp() {
    }

    /** The first run up to the dashboard, with the data downloaded and the update chain ended. */
    public static ActivityController<StartForm> dashboard() throws IOException {
        device();
        ActivityController<StartForm> start = next(splash(), StartForm.class);
        acceptFirstRun(start.get());
        updateNow(start.get());
        return start;
    }

    /** The host before the app starts: the servers, ~400 MB free storage, GPS on with a fix. */
    public static void device() throws IOException {
        Backend.start();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Context app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** SplashActivity started by explicit intent, as the old app's entry. */
    public static SplashActivity splash() {
        return show(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).get();
    }

    /** Starts, as Android would, the activity that the screen started; it must be of the type. */
    public static <T extends Activity> ActivityController<T> next(Activity screen, Class<T> type) {
        Intent intent = Browser.nextStarted(screen);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return show(type, intent);
    }

    public static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** A first run's dialogs as a user answers them (the EULA on top, then Continue), until the update offer. */
    public static void acceptFirstRun(StartForm start) {
        DialogFragment eula = dialog(start, "eula_dialog");
        eula.getDialog().findViewById(R.id.eula_accept_button).performClick();
        button(start, "coe_dialog", AlertDialog.BUTTON_POSITIVE);
        Backend.waitFor(() -> dialog(start, "updn_dialog") != null);
    }

    /** "Download" on the update offer; waits for the chain (feeds, fuel, logos, tracking) to end. */
    public static void updateNow(StartForm start) {
        button(start, "updn_dialog", AlertDialog.BUTTON_POSITIVE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(start);
        Backend.waitFor(() -> prefs.contains("updateLogosDate") && !prefs.getBoolean("update_sync", true)
                && DatabaseHelper.getLogosCount() > 0);
    }

    /** The dialog fragment showing under the tag, or null. */
    public static DialogFragment dialog(FragmentActivity screen, String tag) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /** Presses a button of the alert dialog showing under the tag. */
    public static void button(FragmentActivity screen, String tag, int which) {
        ((AlertDialog) dialog(screen, tag).getDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at the position, as the list shows it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the list's row at the position. */
    public static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** The detail's page at the position, once shown. */
    public static View page(BaseDetailActivity detail, int position) {
        detail.viewPager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return detail.pagerAdapter.getItem(position).getView();
    }
}
