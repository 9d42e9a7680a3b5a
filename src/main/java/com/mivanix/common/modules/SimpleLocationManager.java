/*
 * Fetches a single location from the platform LocationManager and hands it to an
 * AsyncResultHandler. getLocation first cancels any earlier request, then registers a listener on
 * the best enabled fine-accuracy provider; the first fix reported calls handleSuccess and then
 * unregisters the listener. A missing permission, location service or provider is reported through
 * handleError rather than thrown.
 */
package com.mivanix.common.modules;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.mivanix.common.interfaces.AsyncResultHandler;

public class SimpleLocationManager {

  public static final String PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

  private final Context mContext;
  private LocationManager mLocationManager;
  private LocationListener mLocationListener;

  public SimpleLocationManager(Context context) {
    this.mContext = context;
  }

  /**
   * Gets the location from the system and passes it back in the handler
   *
   * @param handler receives the location or an error.
   */
  public void getLocation(AsyncResultHandler<Location> handler) {
    startListening(handler);
  }

  private void startListening(final AsyncResultHandler<Location> asyncResultHandler) {
    // Cancels any request still pending from an earlier call, so each instance has at most one
    // listener registered.
    dispose();
    mLocationListener =
        new LocationListener() {
          @Override
          public void onLocationChanged(Location location) {
            asyncResultHandler.handleSuccess(location);
            stopListening();
          }

          @Override
          public void onProviderDisabled(String provider) {}

          @Override
          public void onProviderEnabled(String provider) {}

          @Override
          public void onStatusChanged(String provider, int status, Bundle extras) {}
        };

    if (hasPermission()) {
      mLocationManager =
          (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
      if (mLocationManager != null) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        // Passing true limits the choice to enabled providers; null means no enabled provider
        // matched.
        String provider = mLocationManager.getBestProvider(criteria, true);
        if (provider == null) {
          asyncResultHandler.handleError(new IllegalStateException("No location provider enabled"));
          return;
        }

        // request location updates
        mLocationManager.requestLocationUpdates(
            provider, 0, 0, mLocationListener);

        if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
          mLocationManager.requestLocationUpdates(
              LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
        }
      } else {
        asyncResultHandler.handleError(new NullPointerException("Can't get Location Service"));
      }
    } else {
      asyncResultHandler.handleError(new SecurityException("No permission to get GPS location"));
    }
  }

  private void stopListening() {
    dispose();
  }

  /**
   * Can be called repeatedly; with no active request it only clears the fields. The listener stays
   * registered until a fix arrives or this method runs.
   */
  public void dispose() {
    if (mLocationManager != null) {
      mLocationManager.removeUpdates(mLocationListener);
    }

    mLocationListener = null;
    mLocationManager = null;
  }

  public boolean hasPermission() {
    return ActivityCompat.checkSelfPermission(mContext, PERMISSION)
        == PackageManager.PERMISSION_GRANTED;
  }
}
