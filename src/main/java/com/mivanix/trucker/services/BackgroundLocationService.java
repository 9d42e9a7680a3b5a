/*
 * Runs as a sticky Android service that listens to the shared location manager and saves the
 * user's location to the repository, but only when the new fix's timestamp is more than fifteen
 * minutes after the last saved one. The listener is registered in onCreate, and only if the
 * manager singleton exists. It is removed again in onDestroy. The service cannot be bound and is
 * only started.
 */
package com.mivanix.trucker.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.mivanix.common.interfaces.DatLocationListener;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.common.modules.Log;
import com.mivanix.trucker.data.repo.UserLocationsRepository;
import com.mivanix.trucker.models.UserLocation;

public class BackgroundLocationService extends Service {

    private long mLastLogTime;
    private DatLocationListener mLocationListener;

    // Minimum time between two logged locations (15 minutes)
    private static int LOG_TIME_INTERVAL = 15 * 60 * 1000;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service works only through start
        // commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then registers the listener again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When there is no location manager, no listener is created, so the service stays idle and
        // onDestroy skips removal.
        if (DatLocationManager.getSingleton() != null) {
            setupLocationListener();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationListener != null) {
            DatLocationManager.getSingleton().removeListener(mLocationListener);
        }
    }

    private void setupLocationListener() {
        mLocationListener = new DatLocationListener() {
            @Override
            public void onLocationChanged() {
                Location location = DatLocationManager.getSingleton().getLocation();
                if (location == null) {
                    return;
                }

                // The gap is measured between fix timestamps, not wall-clock time. For example, a
                // last save at time t and a fix at t plus 16 minutes gives 960000 ms, which is
                // above 900000, so the fix is saved.
                long timeSinceLastSave = location.getTime() - mLastLogTime;
                Log.debug("User location changed: " + location);

                // A zero mLastLogTime means nothing has been saved yet, so the first fix after
                // creation is always saved.
                if (mLastLogTime == 0 || timeSinceLastSave > LOG_TIME_INTERVAL) {
                    mLastLogTime = location.getTime();
                    logLocationChange(location);
                }
            }
        };
        DatLocationManager.getSingleton().addListener(mLocationListener);
    }

    public void logLocationChange(Location location) {
        UserLocation userLocation = new UserLocation(location);
        new UserLocationsRepository().create(userLocation);
        Log.info("User location: " + userLocation);
    }
}
