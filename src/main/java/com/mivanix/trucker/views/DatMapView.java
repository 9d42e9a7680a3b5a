/*
 * Extends MapView to wrap the GoogleMap that arrives asynchronously. It moves the camera to a
 * saved, current or default location, saves and restores the camera across instance state, and
 * adds place markers whose icons are cached by type. It also turns finger-up touches into zoom or
 * pan callbacks on a single MapListener. Only the two-argument constructor requests the map and
 * creates the settings, state reporter, default location and icon cache. Most methods dereference
 * mMap and mListener, so onMapReady must have run and setListener must have been called first.
 * mOldZoom and mOldCenterLatLng hold the last known camera, which lets touch handling tell a zoom
 * from a pan.
 */
package com.mivanix.trucker.views;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;

import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.common.modules.Log;
import com.mivanix.common.modules.StateReporter;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.models.Place;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class DatMapView extends MapView implements OnMapReadyCallback {

    /**
     * Implemented by the hosting screen and passed to setListener. onMapReady calls it without a
     * null check, so it must be set before the map arrives.
     */
    public interface MapListener {
        void onMapReady(GoogleMap map);
        void onMapZoom();
        void onMapPan();
        void onCameraMovedFinish();
    }

    private GoogleMap mMap;

    public final float START_ZOOM_LEVEL = 9.0f;
    public final float NEARBY_ZOOM_LEVEL = 11.0f;

    /**
     * The camera target used when neither a saved nor a device location exists, shown at
     * DEFAULT_ZOOM_LEVEL.
     */
    private final double DEFAULT_LATITUDE = 39.50;
    private final double DEFAULT_LONGITUDE = -98.35;
    private final float DEFAULT_ZOOM_LEVEL = 5.0f;
    /**
     * isZoomedPastThreshold is true when the zoom is below this value, that is, zoomed out beyond
     * level 6.
     */
    private final float ZOOM_LEVEL_THRESHOLD = 6.0f;
    private TruckerSettings mSettings;
    private StateReporter mStateReporter;

    private Location mLocation;
    private Location mDefaultLocation;
    /**
     * Zero means the zoom is not yet known. setLocationZoom treats a zero zoom as
     * START_ZOOM_LEVEL.
     */
    private float mOldZoom;
    private LatLng mOldCenterLatLng;
    private boolean mIsTouched;
    private boolean mIsMovingToLocation;
    /**
     * The map type restored from saved state. Zero means none was saved, so onMapReady keeps the
     * map's current type.
     */
    private int mMapType;

    private MapListener mListener;

    /**
     * Marker icons keyed by the place icon type name, so each type's bitmap is built only once.
     */
    private LruCache<String, BitmapDescriptor> mMemoryCache;

    /**
     * Bundle keys shared by onMapSaveInstanceState and restoreMapSavedInstanceState.
     */
    private String KEY_CURRENT_LATITUDE = "current_latitude";
    private String KEY_CURRENT_LONGITUDE = "current_longitude";
    private String KEY_ZOOM = "zoom";
    private String KEY_MAP_TYPE = "map_type";

    public DatMapView(Context context) {
        super(context);
    }

    public DatMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The map is delivered later to onMapReady, and until then mMap stays null.
        getMapAsync(this);
        mSettings = (TruckerSettings) TruckerSettingsRepository.getSingleton();
        mStateReporter = new StateReporter(context, mSettings);

        setupDefaultLocation();
        setupMemoryCache();
    }

    public DatMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupMemoryCache() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        // For example, a 256 MB heap gives 262144 / 8 = 32768 as the cache limit.
        mMemoryCache = new LruCache<>(cacheSize);
    }

    public void addBitmapToMemoryCache(String key, BitmapDescriptor bitmap) {
        // An existing entry is kept rather than replaced, and the lookup refreshes its recency in
        // the LRU order.
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public BitmapDescriptor getBitmapFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }

    private void setupDefaultLocation() {
        mDefaultLocation = new Location("DAT");
        mDefaultLocation.setLatitude(DEFAULT_LATITUDE);
        mDefaultLocation.setLongitude(DEFAULT_LONGITUDE);
    }

    public void onMapSaveInstanceState(Bundle outState) {
        // Writes nothing when the map is not ready, so a later restore finds no coordinate keys
        // and leaves the state untouched.
        if (mMap != null) {
            outState.putDouble(KEY_CURRENT_LATITUDE, mMap.getCameraPosition().target.latitude);
            outState.putDouble(KEY_CURRENT_LONGITUDE, mMap.getCameraPosition().target.longitude);
            outState.putFloat(KEY_ZOOM, mMap.getCameraPosition().zoom);
            outState.putInt(KEY_MAP_TYPE, mMap.getMapType());
        }
    }

    public void restoreMapSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Both coordinates must be present. A missing zoom or map type reads as 0, which later
            // means START_ZOOM_LEVEL and the map's current type.
            if (savedInstanceState.containsKey(KEY_CURRENT_LATITUDE)
                    && savedInstanceState.containsKey(KEY_CURRENT_LONGITUDE)) {
                // The restored location only moves the camera if onMapReady runs after this call,
                // because onMapReady is where mLocation is read.
                mLocation = new Location("dat");
                mLocation.setLatitude(savedInstanceState.getDouble(KEY_CURRENT_LATITUDE));
                mLocation.setLongitude(savedInstanceState.getDouble(KEY_CURRENT_LONGITUDE));
                mOldZoom = savedInstanceState.getFloat(KEY_ZOOM);
                mMapType = savedInstanceState.getInt(KEY_MAP_TYPE);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            mMap = googleMap;
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setTrafficEnabled(mSettings.isMapTrafficEnabled());

            // A restored location wins over the device location. With neither, or with no location
            // manager, the camera goes to the default location.
            if (mLocation == null && (DatLocationManager.getSingleton() == null
                    || DatLocationManager.getSingleton().getLocation() == null)) {
                goToDefaultLocation();
            } else {
                // mOldZoom is 0 unless a zoom was restored, in which case setLocationZoom falls
                // back to START_ZOOM_LEVEL.
                setLocationZoom(mLocation != null ? mLocation
                        : DatLocationManager.getSingleton().getLocation(), mOldZoom, false);
            }

            if (mMapType != 0) {
                mMap.setMapType(mMapType);
            }

            mListener.onMapReady(mMap);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mMap == null) {
            return super.dispatchTouchEvent(event);
        }

        // On finger up the camera is compared with the state from the previous finger up or
        // saveZoomLocationInfo. A zoom change takes precedence: from zoom 9 to 10 reports
        // onMapZoom even if the center moved too. A pan is reported only when an earlier center
        // exists.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mIsTouched = false;
            final float currentZoom = mMap.getCameraPosition().zoom;
            final LatLng currentCenter = mMap.getCameraPosition().target;
            if (currentZoom != mOldZoom) {
                mListener.onMapZoom();
            } else if (mOldCenterLatLng != null
                    && (mOldCenterLatLng.latitude != currentCenter.latitude
                        || mOldCenterLatLng.longitude != currentCenter.longitude)) {
                mListener.onMapPan();
            }
            // Updated after every finger up, so the next gesture is compared with this one.
            mOldCenterLatLng = currentCenter;
            mOldZoom = currentZoom;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mIsTouched = true;
        }

        // The event is always passed on so the map still performs its own gestures.
        return super.dispatchTouchEvent(event);
    }

    public void goToDefaultLocation() {
        setLocationZoom(mDefaultLocation, DEFAULT_ZOOM_LEVEL, false);
    }

    public void moveToCurrentLocationForNearby() {
        // Needs the location manager singleton. A null location leaves the camera where it is.
        setLocationZoom(DatLocationManager.getSingleton().getLocation(), NEARBY_ZOOM_LEVEL, true);
    }

    public void setLocationZoom(Location location, float zoomLevel, boolean animated) {
        // The location is stored even when the camera cannot move yet, so onMapReady can use it
        // later. A null location clears it.
        mLocation = location;

        if (zoomLevel == 0) {
            zoomLevel = START_ZOOM_LEVEL;
        }

        if (!isMapAvailable() || location == null) {
            return;
        }

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                new LatLng(location.getLatitude(), location.getLongitude()), zoomLevel);
        // Stays true until the move finishes or is cancelled, and isMovingToLocation exposes this
        // to callers.
        mIsMovingToLocation = true;

        if (animated) {
            // On finish only the listener is notified and the flag cleared. On cancel
            // saveZoomLocationInfo also runs.
            mMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mListener.onCameraMovedFinish();
                    mIsMovingToLocation = false;
                }

                @Override
                public void onCancel() {
                    mListener.onCameraMovedFinish();
                    saveZoomLocationInfo();
                    mIsMovingToLocation = false;
                }
            });
        } else {
            // moveCamera takes effect at once, so the listener is told synchronously and the
            // baseline is seeded right away.
            mMap.moveCamera(cameraUpdate);
            mListener.onCameraMovedFinish();
            saveZoomLocationInfo();
            mIsMovingToLocation = false;
        }
    }

    public boolean isMapAvailable() {
        return mMap != null;
    }

    /**
     * Fills each value only when it is unset, so it seeds a baseline and never overwrites values
     * recorded by touch handling.
     */
    public void saveZoomLocationInfo() {
        if (mOldZoom == 0) {
            mOldZoom = mMap.getCameraPosition().zoom;
        }

        if (mOldCenterLatLng == null) {
            mOldCenterLatLng = mMap.getCameraPosition().target;
        }
    }

    public void moveToCurrentLocation(boolean keepCurrentZoom, boolean animated) {
        Location location = DatLocationManager.getSingleton().getLocation();

        // Keeps the current zoom but at least START_ZOOM_LEVEL, so zoom 5 becomes 9. Otherwise
        // setLocation keeps the current zoom and moves only when needed.
        if (keepCurrentZoom) {
            float zoom = getZoom();
            if (zoom < START_ZOOM_LEVEL) {
                zoom = START_ZOOM_LEVEL;
            }
            setLocationZoom(location, zoom, animated);
        } else if (location != null) {
            setLocation(location);
        }
    }

    public float getZoom() {
        if (mMap == null) {
            // Before the map is ready this reports DEFAULT_ZOOM_LEVEL, 5.
            return DEFAULT_ZOOM_LEVEL;
        }
        return mMap.getCameraPosition().zoom;
    }

    public void setLocation(Location location) {
        Location mapLocation = new Location("dat");
        LatLng latLng = mMap.getCameraPosition().target;
        mapLocation.setLatitude(latLng.latitude);
        mapLocation.setLongitude(latLng.longitude);

        // The camera moves unless a non-default location is already held and the camera center
        // equals the requested location by areLocationsEqual. This reads mMap, so the map must be
        // ready.
        if (!hasLocation() || !DatLocationManager.areLocationsEqual(location, mapLocation)) {
            setLocationZoom(location, getZoom(), false);
        }
    }

    public boolean hasLocation() {
        // Holding the default location counts as having no location.
        return mLocation != null && !DatLocationManager.areLocationsEqual(mLocation, mDefaultLocation);
    }

    public void refreshMapOptions() {
        mMap.setTrafficEnabled(mSettings.isMapTrafficEnabled());

        // Satellite mode is shown as the hybrid map type, which overlays labels on the imagery.
        if (mSettings.isMapSatelliteEnabled()) {
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    public LatLngBounds getBounds() {
        return mMap.getProjection().getVisibleRegion().latLngBounds;
    }

    public LatLng getCenter() {
        return mMap.getCameraPosition().target;
    }

    public Marker addMarker(Place place) {
        LatLng latLng = new LatLng(place.getLocation().getLatitude(), place.getLocation().getLongitude());

        // Icons are looked up by icon type name. On a miss the icon is built from resources and
        // cached for later places of the same type.
        BitmapDescriptor markerIcon = getBitmapFromMemoryCache(place.getIconType().name());
        if (markerIcon == null) {
            markerIcon = place.getMapMarker(getResources());
            addBitmapToMemoryCache(place.getIconType().name(), markerIcon);
        }

        return mMap.addMarker(new MarkerOptions().
                position(latLng).
                title(place.getName()).
                icon(markerIcon));
    }

    public void setBottomPadding(int bottomPadding) {
        // Only the bottom padding is set, and the other sides are reset to 0.
        mMap.setPadding(0, 0, 0, bottomPadding);
    }

    public boolean isZoomedPastThreshold() {
        return getZoom() < ZOOM_LEVEL_THRESHOLD;
    }

    public boolean isTouched() {
        return mIsTouched;
    }

    public boolean isMovingToLocation() {
        return mIsMovingToLocation;
    }

    public void enableMyLocation() {
        // Needs both a ready map and granted location permission. A SecurityException is logged
        // rather than thrown.
        if (isMapAvailable() && mStateReporter.hasUserAllowedLocationPermission()) {
            try {
                mMap.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                Log.warn("Unable to enable user location in map");
            }
        }
    }

    public void setListener(MapListener listener) {
        mListener = listener;
    }
}
