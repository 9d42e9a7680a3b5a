// Stand-in for LittleFluffyLocationLibrary (not served). It hands on to Android's LocationManager:
// the newest last-known fix of the enabled providers, a fresh fix when that one is too old, and
// updates at most once per period; each newer fix is stored (read back by LocationInfo) and
// broadcast with the LocationInfo extra.
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public final class LocationLibrary {
    static final String LATITUDE = "lastLat";
    static final String LONGITUDE = "lastLong";
    static final String TIME = "lastLocationUpdateTimestamp";

    private static long alarmFrequency = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    private static long locationMaximumAge = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    private static LocationListener listener;

    private LocationLibrary() {
    }

    static SharedPreferences preferences(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("littlefluffylocationlibrary", Context.MODE_PRIVATE);
    }

    /**
     * @param alarmFrequency how often, in ms, the location is looked at
     * @param locationMaximumAge how old, in ms, a known fix may be before a fresh one is asked for
     * @param broadcastPrefix the start of the broadcast action, so only this app hears it
     */
    public static void initialiseLibrary(Context context, long alarmFrequency, int locationMaximumAge,
            String broadcastPrefix) {
        LocationLibrary.alarmFrequency = alarmFrequency;
        LocationLibrary.locationMaximumAge = locationMaximumAge;
        LocationLibraryConstants.broadcastPrefix = broadcastPrefix;
    }

    public static void forceLocationUpdate(Context context) {
        final Context app = context.getApplicationContext();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                    newest = known;
                }
            } catch (SecurityException notPermitted) {
                // without the location permission there is no fix to take
            }
        }
        if (newest != null) {
            store(app, newest);
        }
        if (newest == null || System.currentTimeMillis() - newest.getTime() > locationMaximumAge) {
            for (String provider : manager.getProviders(true)) {
                try {
                    manager.requestSingleUpdate(provider, listener(app), Looper.getMainLooper());
                } catch (SecurityException notPermitted) {
                    // without the location permission there is no fix to take
                }
            }
        }
    }

    public static void startAlarmAndListener(Context context) {
        final Context app = context.getApplicationContext();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            try {
                manager.requestLocationUpdates(provider, alarmFrequency, 0f, listener(app), Looper.getMainLooper());
            } catch (SecurityException notPermitted) {
                // without the location permission there are no updates to hear
            }
        }
    }

    private static synchronized LocationListener listener(final Context app) {
        if (listener == null) {
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    store(app, location);
                }
            };
        }
        return listener;
    }

    /** Keeps a fix newer than the stored one and tells the app's receivers. */
    static synchronized void store(Context app, Location location) {
        SharedPreferences preferences = preferences(app);
        if (location.getTime() < preferences.getLong(TIME, 0L)) {
            return;
        }
        preferences.edit()
                .putFloat(LATITUDE, (float) location.getLatitude())
                .putFloat(LONGITUDE, (float) location.getLongitude())
                .putLong(TIME, location.getTime())
                .commit();
        Intent changed = new Intent(LocationLibraryConstants.getLocationChangedPeriodicBroadcastAction());
        changed.putExtra(LocationLibraryConstants.LOCATION_BROADCAST_EXTRA_LOCATIONINFO, new LocationInfo(app));
        app.sendBroadcast(changed);
    }
}
