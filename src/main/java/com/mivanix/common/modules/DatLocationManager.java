/*
 * Keeps one shared location manager that connects to Google Play services' fused location provider
 * and passes location, GPS and network events on to registered DatLocationListener objects.
 * initializeSingleton must run before getSingleton returns anything but null.
 * setupNetworkMonitoring then builds and connects the GoogleApiClient and registers a receiver for
 * connectivity and provider changes. Once connected, onConnected starts updates with a
 * high-accuracy request, or reuses the stored request after a reconnect. Removing the last
 * listener drops updates to a background request, and startTrackingUpdates or
 * startNormalLocationUpdates raise them again; mLocationRequest holds whichever request was last
 * applied.
 */
package com.mivanix.common.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.mivanix.common.interfaces.DatLocationListener;
import com.mivanix.common.interfaces.DatSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The single instance is itself what gets registered with the platform LocationManager for GPS
 * status, with the GoogleApiClient for connection callbacks, and with the fused provider for
 * location updates.
 */
public class DatLocationManager implements GpsStatus.Listener, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    // Constants
    private static final int LOCATION_INTERVAL = 2000; // milliseconds
    private static final int LOCATION_FASTEST_INTERVAL = 1000; // milliseconds

    /**
     * Used as both the interval and the max wait time of the background request, so batched
     * updates can be held back for up to 15 minutes.
     */
    private static final int LOCATION_BACKGROUND_INTERVAL = 900000; // milliseconds (15 min)
    /**
     * Only the normal request uses this; because it equals the 2000 ms interval, batching delays
     * delivery by at most one interval.
     */
    private static final int LOCATION_MAX_WAIT_INTERVAL = 2000; // milliseconds (The maximum time interval in which an update should be delivered by batching)
    private static final int LOCATION_BACKGROUND_TRACKING_FASTEST_INTERVAL = 600000; // milliseconds (10 min)

    /**
     * mNetworkStateReceiver matches this action to tell provider changes apart from connectivity
     * changes.
     */
    private static final String ACTION_GPS = "android.location.PROVIDERS_CHANGED";

    // Static
    private static DatLocationManager sInstance;

    // Google Maps Service Return
    private GoogleApiClient mGoogleApiClient;

    // State information
    private boolean mIsNetworkReceiverRegistered;

    // Info holders
    private StateReporter mStateReporter;
    /**
     * Listeners are notified in insertion order. addListener keeps the list free of duplicates as
     * judged by equals, and removeListener slows updates once the list is empty.
     */
    private List<DatLocationListener> mListeners;

    // Context
    private Context mContext;

    // Custom Location Objects
    private LocationRequest mLocationRequest;
    /**
     * Holds the last known location. onLocationChanged compares incoming fixes against it, and
     * getLocation returns it when no fresh location is available, so it stays null until the first
     * update.
     */
    private Location mLastLocation;

    /**
     * Registered only for connectivity and provider-change actions in setupNetworkMonitoring, so
     * any action other than ACTION_GPS is treated as a network change.
     */
    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // notify anyone listening
            if (intent != null) {
                if (intent.getAction().equals(ACTION_GPS)) {
                    gpsStatusChanged();
                } else {
                    networkStatusChanged();
                }
            }
        }
    };

    /**
     * Rounds latitude and longitude to four decimal places, about 11 m of latitude, before
     * comparing. For example, 40.123456 times 10000 is 401234.56, which rounds to 401235 and gives
     * 40.1235; 40.12349 also gives 40.1235, so the two count as equal. A null on either side
     * returns false, which makes the first fix always count as a change.
     */
    public static boolean areLocationsEqual(Location newLocation, Location oldLocation) {
        // If either are null, we don't care
        if (newLocation == null || oldLocation == null) {
            return false;
        }

        double newLat = Math.round(newLocation.getLatitude() * 10000) / 10000.0;
        double newLon = Math.round(newLocation.getLongitude() * 10000) / 10000.0;
        double oldLat = Math.round(oldLocation.getLatitude() * 10000) / 10000.0;
        double oldLon = Math.round(oldLocation.getLongitude() * 10000) / 10000.0;

        return newLat == oldLat && newLon == oldLon;
    }

    /**
     * Wraps both LatLng values in Location objects so the same four-decimal rounding applies; the
     * provider name only fills the constructor argument. Both arguments must be non-null, because
     * their fields are read directly.
     */
    public static boolean areLocationsEqual(LatLng newLatLng, LatLng oldLatLng) {
        // create location objects
        Location newLocation = new Location("dat");
        newLocation.setLatitude(newLatLng.latitude);
        newLocation.setLongitude(newLatLng.longitude);

        Location oldLocation = new Location("dat");
        oldLocation.setLatitude(oldLatLng.latitude);
        oldLocation.setLongitude(oldLatLng.longitude);

        return areLocationsEqual(newLocation, oldLocation);
    }

    /**
     * Only the first call creates the instance; later calls keep the original context and
     * settings. startLocationUpdatesWithRequest asks the StateReporter built here whether location
     * permission was granted.
     */
    public static void initializeSingleton(Context context, DatSettings settings) {
        if (sInstance == null) {
            sInstance = new DatLocationManager();
            sInstance.mListeners = new ArrayList<>();
            sInstance.setContext(context);
            sInstance.mStateReporter = new StateReporter(context, settings);
        }
    }

    /**
     * Returns null until initializeSingleton has run.
     */
    public static DatLocationManager getSingleton() {
        return sInstance;
    }

    /**
     * Google Services Callbacks from setupLocationManager
     */

    @Override
    public void onConnected(Bundle connectionHint) {
        // This callback fires once the connect call in setupLocationManager succeeds. The first
        // time, startLocationUpdates picks the normal request; after later reconnects it reuses
        // the stored one.
        startLocationUpdates();
        Log.info("starting location updates");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        String info = "Connection to GoogleApiClient suspended";
        // Causes other than the two listed are logged with the base text only.
        switch (cause) {
            case GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED: {
                info += " - client is temporarily in a disconnected state";
                break;
            }
            case GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST: {
                info += " - peer device connection was lost";
                break;
            }
        }
        Log.error(info);
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Only fixes that differ after rounding notify listeners. The stored location is then read
        // from the fused provider's last location, not taken from the argument.
        if (!areLocationsEqual(mLastLocation, newLocation)) {
            Log.debug("location changed from " + newLocation.getProvider() + " " + newLocation.getLatitude() + " " + newLocation.getLongitude() + " " + newLocation.getTime());
            // Get last location
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            // notify anyone listening
            for (DatLocationListener listener : mListeners) {
                listener.onLocationChanged();
            }
        }
        // reset clears the delivered object's fields once it has been compared and logged.
        newLocation.reset();
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Only the first-fix and started events are forwarded; all other GPS status events are
        // ignored.
        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX: {
                gpsFixed();
                break;
            }
            case GpsStatus.GPS_EVENT_STARTED: {
                gpsStarted();
                break;
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        int code = result.getErrorCode();
        String info = "Connection to GoogleApiClient failed";
        // Error codes not listed fall through and are logged with the base text only.
        switch (code) {
            case ConnectionResult.NETWORK_ERROR: {
                info += " - network error";
                break;
            }
            case ConnectionResult.INVALID_ACCOUNT: {
                info += " - invalid account";
                break;
            }
            case ConnectionResult.LICENSE_CHECK_FAILED: {
                info += " - license check failed";
                break;
            }
            case ConnectionResult.SERVICE_INVALID: {
                info += " - version of Google Play services is not authentic";
                break;
            }
            case ConnectionResult.SERVICE_UPDATING: {
                info += " - Google Play services is being updated";
                break;
            }
            case ConnectionResult.SIGN_IN_REQUIRED: {
                info += " - sign in required";
                break;
            }
            case ConnectionResult.SERVICE_MISSING: {
                info += " - Google Play services is missing on the device";
                break;
            }
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: {
                info += " - version of Google Play services is out of date";
                break;
            }
            case ConnectionResult.INTERRUPTED: {
                info += " - interrupt occurred";
                break;
            }
            case ConnectionResult.API_UNAVAILABLE: {
                info += " - Google API unavailable";
                break;
            }
            case ConnectionResult.SIGN_IN_FAILED: {
                info += " - sign in failed";
                break;
            }
            case ConnectionResult.INTERNAL_ERROR: {
                info += " - internal error";
                break;
            }
            case ConnectionResult.RESOLUTION_REQUIRED: {
                info += " - completing the connection requires some form of resolution";
                break;
            }
            case ConnectionResult.TIMEOUT: {
                info += " - timeout exceeded";
                break;
            }
            case ConnectionResult.CANCELED: {
                info += " - connection was cancelled";
                break;
            }
            case ConnectionResult.SERVICE_DISABLED: {
                info += " - Google Play services have been disabled";
                break;
            }
            case ConnectionResult.DEVELOPER_ERROR: {
                info += " - developer error";
                break;
            }
        }
        Log.error(info);
    }

    private void setupLocationManager() {
        // The client is built once and reused, with this instance registered for both connection
        // callbacks.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        // Connecting is asynchronous; the result arrives through onConnected or
        // onConnectionFailed.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    public void setupNetworkMonitoring() {
        // The flag makes repeated calls do nothing until stopNetworkMonitoring unregisters the
        // receiver.
        if (!mIsNetworkReceiverRegistered) {
            // Need a google services connection for location services
            sInstance.setupLocationManager();

            // register broadcast receiver for network updates
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(ACTION_GPS);
            // Registers on the application context. stopNetworkMonitoring unregisters from the
            // same context, as unregisterReceiver requires.
            mContext.getApplicationContext().registerReceiver(mNetworkStateReceiver, intentFilter);
            mIsNetworkReceiverRegistered = true;
        }
    }

    private void setContext(Context context) {
        mContext = context;
    }

    public void startGpsListener() {
        // Registering needs location permission; a SecurityException is logged here rather than
        // passed to the caller.
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            locationManager.addGpsStatusListener(this);
        } catch (SecurityException ex) {
            Log.error("Unable to register for gps status - permission issue - ", ex);
        }
    }

    private void stopGpsListener() {
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeGpsStatusListener(this);
        } catch (SecurityException ex) {
            Log.error("Unable to stop gps status ", ex);
        }
    }

    public void addListener(DatLocationListener listener) {
        // The log line is written whether or not the listener was new.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        Log.info("Location listener added");
    }

    public void removeListener(DatLocationListener listener) {
        mListeners.remove(listener);

        // With no one listening, updates switch to the low-power background request instead of
        // stopping.
        if (mListeners.size() == 0) {
            slowLocationUpdates();
        }
        Log.info("Location listener removed");
    }

    public void slowLocationUpdates() {
        // Does nothing before the client has connected. Existing updates are removed first, so the
        // background request replaces the current one instead of running beside it.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            startLocationUpdatesWithRequest(createBackgroundLocationRequest());
            Log.info("Slowing location updates");
        }
    }

    private LocationRequest createBackgroundLocationRequest() {
        LocationRequest request = new LocationRequest();
        // PRIORITY_NO_POWER asks the fused provider to do no location work of its own. Updates
        // then come only from locations that other requests produce, no faster than every 10
        // minutes and batched for up to 15.
        request.setPriority(LocationRequest.PRIORITY_NO_POWER);
        request.setInterval(LOCATION_BACKGROUND_INTERVAL);
        request.setMaxWaitTime(LOCATION_BACKGROUND_INTERVAL);
        request.setFastestInterval(LOCATION_BACKGROUND_TRACKING_FASTEST_INTERVAL);

        return request;
    }

    private void startLocationUpdatesWithRequest(LocationRequest request) {
        // Needs both a live connection and the user's permission; otherwise the call does nothing
        // and mLocationRequest is left unchanged. A null request means the stored one is sent
        // again, so callers passing null must make sure mLocationRequest is already set.
        if (mGoogleApiClient.isConnected() && mStateReporter.hasUserAllowedLocationPermission()) {
            if (request != null) {
                mLocationRequest = request;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    public Location getLocation() {
        // Refreshes from the fused provider only when a location is available; otherwise returns
        // the cached value, which may be stale or null.
        if (isLocationAvailable()) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        return mLastLocation;
    }

    public boolean isLocationAvailable() {
        // getLocationAvailability is queried twice: the first result is only checked for null
        // before the second is read for its flag.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected() &&
                LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient) != null &&
                LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient).isLocationAvailable();
    }

    public void stopNetworkMonitoring() {
        if (mIsNetworkReceiverRegistered) {
            // If unregistering throws, the flag stays set. The GPS status listener is removed
            // either way.
            try {
                mContext.getApplicationContext().unregisterReceiver(mNetworkStateReceiver);
                mIsNetworkReceiverRegistered = false;
            } catch (Exception ex) {
                Log.info("Unable to unregister networkStateReceiver");
            }
        }
        stopGpsListener();
    }

    public void startTrackingUpdates() {
        // A request is stored only after updates have started at least once with permission
        // granted.
        if (mLocationRequest == null) {
            Log.info("DatLocationManager - mLocationRequest is null");
            return;
        }
        // Changes the stored request in place, keeping its priority and max wait time. A
        // background request therefore keeps PRIORITY_NO_POWER but now has a 2 s interval.
        mLocationRequest.setInterval(LOCATION_INTERVAL);
        mLocationRequest.setFastestInterval(LOCATION_FASTEST_INTERVAL);
        startLocationUpdatesWithRequest(null);
    }

    public void startNormalLocationUpdates() {
        // Replaces the stored request with a new high-accuracy one. Unlike slowLocationUpdates, it
        // does not remove existing updates first.
        startLocationUpdatesWithRequest(createNormalLocationRequest());
    }

    private LocationRequest createNormalLocationRequest() {
        LocationRequest request = new LocationRequest();
        // Asks for high accuracy every 2 s, delivered no more often than every 1 s.
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(LOCATION_INTERVAL);
        request.setFastestInterval(LOCATION_FASTEST_INTERVAL);
        request.setMaxWaitTime(LOCATION_MAX_WAIT_INTERVAL);

        return request;
    }

    private void startLocationUpdates() {
        if (!mGoogleApiClient.isConnected()) {
            return;
        }

        // After a reconnect a stored request exists, so the last active mode (normal, tracking or
        // background) is restored instead of being reset to normal.
        if (mLocationRequest == null) {
            startLocationUpdatesWithRequest(createNormalLocationRequest());
        } else {
            startLocationUpdatesWithRequest(null);
        }
    }

    private void gpsStarted() {
        for (DatLocationListener listener : mListeners) {
            listener.onGpsStarted();
        }
    }

    private void gpsFixed() {
        for (DatLocationListener listener : mListeners) {
            listener.onGpsFixed();
        }
    }

    /**
     * The broadcast receiver calls this for provider changes; gpsStarted and gpsFixed are reached
     * from onGpsStatusChanged instead.
     */
    private void gpsStatusChanged() {
        for (DatLocationListener listener : mListeners) {
            listener.onGpsStatusChanged();
        }
    }

    /**
     * Reached for every received broadcast whose action is not ACTION_GPS, which in practice means
     * connectivity changes.
     */
    private void networkStatusChanged() {
        for (DatLocationListener listener : mListeners) {
            listener.onNetworkStatusChanged();
        }
    }
}
