/*
 * Shows places as markers on a map and reloads them as the visible region changes, with a sliding
 * card for the selected marker. The host context implements MapFragmentListener and returns the
 * places for given bounds. loadPlaces compares that list with the marker-to-place map, so markers
 * that are still wanted stay and the others are removed. Reloads start from map camera callbacks
 * and from a Handler watcher that polls the bounds every 500 ms between onResume and onStop.
 * Updates from the shared location manager drive follow mode, the location button and the GPS
 * alert. The selected place id and follow mode are kept in the saved-state bundle, and the
 * selection comes back when a place with that id is loaded again.
 */
package com.mivanix.trucker.views.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.mivanix.common.interfaces.DatLocationListener;
import com.mivanix.common.models.DistanceAndHeading;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.common.modules.StateReporter;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.analytics.segment.FilterTracking;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.domain.TagFilter;
import com.mivanix.trucker.domain.TagFilterSortByName;
import com.mivanix.trucker.models.Place;
import com.mivanix.trucker.views.DatMapView;
import com.mivanix.trucker.views.OnSwipeTouchListener;
import com.mivanix.trucker.views.activities.DatActivity;
import com.mivanix.trucker.views.viewmodels.MapFragmentViewModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapFragment extends Fragment {

    private static String DELIMETER = ",";
    /**
     * Bound to the Looper of the thread that constructs the fragment; only the map watcher
     * runnable is posted here.
     */
    private Handler mMapWatchHandler = new Handler();
    private TextView mZoomInTextView;
    private TruckerSettings mSettings;

    private DatMapView mMapView;

    /**
     * Marker of the current selection; a tap on the empty map clears the selection only while this
     * marker's info window is not shown.
     */
    private Marker mSelectedMarker;
    /**
     * Bounds passed to the last getPlacesList call; the watcher compares the current bounds with
     * these, and null forces a first load.
     */
    private LatLngBounds mLastLoadedBounds;
    private StateReporter mStateReporter;
    /**
     * True while the camera tracks the device; a pan turns it off, and it is saved and restored
     * across recreation.
     */
    private boolean mIsFollowingLocation;
    private TextView mNoConnectionText;
    /**
     * Place whose card is shown; removePlacesAlreadyOnMap keeps its marker even when a new load no
     * longer returns it.
     */
    private Place mSelectedPlace;
    /**
     * Id of the selected place, restored from saved state; addPlacesToMap re-selects the first
     * incoming place with this id.
     */
    private String mSelectedPlaceId;
    private RelativeLayout mPlaceCardLayout;
    /**
     * While true, shouldLoadPlaces returns false, so the bottom padding changes made by the card
     * animation don't trigger reloads.
     */
    private boolean mIsPlaceCardAnimating;

    private String KEY_SELECTED_PLACE_ID = "selected_place_id";
    private String KEY_IS_FOLLOWING_LOCATION = "is_following_location";
    /**
     * One entry per marker this fragment placed on the map; used to find the place for a tapped
     * marker and as the old side of the reload diff.
     */
    private HashMap<Marker, Place> mMarkerPlaceHashMap;
    private MapOptionsDialogFragment mOptionsDialogFragment;
    private AlertDialog mLocationDisabledAlert;
    private FloatingActionButton mLocationButton;
    private String KEY_MAP_SAVED_STATE = "map_saved_state";
    /**
     * Watcher poll interval in milliseconds.
     */
    private final int MAP_WATCHER_DELAY = 500;
    /**
     * The watcher reposts itself only while this is true; onStop clears it so a run already in
     * progress does not schedule another.
     */
    private volatile boolean mMapWatchingIsActive = true;
    private TextView mMapBoundsTextView;
    private ArrayList<TagFilter> mFilters;
    private MapFragmentListener mListener;
    private MapFragmentViewModel viewModel;

    /**
     * The same instance is added in setupLocationListener and removed in slowLocationTracking, so
     * removal matches the registration.
     */
    private DatLocationListener mLocationListener = new DatLocationListener() {
        @Override
        public void onLocationChanged() {
            MapFragment.this.locationChanged();
        }

        @Override
        public void onGpsFixed() {
            MapFragment.this.gpsFixed();
        }

        @Override
        public void onGpsStarted() {
            MapFragment.this.gpsStarted();
        }

        @Override
        public void onGpsStatusChanged() {
            MapFragment.this.checkGps();
        }
    };

    /**
     * Panning leaves follow mode. Zooming while following recenters on the device without
     * animation. A finished camera move runs the same reload check as the watcher.
     */
    private DatMapView.MapListener mDatMapViewMapListener = new DatMapView.MapListener() {

        @Override
        public void onMapPan() {
            if (mIsFollowingLocation) {
                stopFollowingLocation();
            }
        }

        @Override
        public void onMapZoom() {
            if (mIsFollowingLocation) {
                moveMapToCurrentLocation(false, false);
            }
        }

        @Override
        public void onCameraMovedFinish() {
            mapMoved();
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Google map listeners can only be attached once the map view reports the map is
            // ready.
            setupMapClickListeners(googleMap);
        }
    };

    /**
     * Follow mode is stopped first so later location updates don't pull the camera away from the
     * point being zoomed.
     */
    private View.OnClickListener mZoomInToSeePinsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LatLng mapCenterPoint = mMapView.getCenter();
            Location location = new Location("dat");
            location.setLatitude(mapCenterPoint.latitude);
            location.setLongitude(mapCenterPoint.longitude);
            stopFollowingLocation();
            // Zooms to level 9 on the current map center, animated, so the view drops below the
            // pin threshold.
            mMapView.setLocationZoom(location, 9.0F, true);
        }
    };

    private Runnable mMapWatcher = new Runnable() {
        @Override
        public void run() {
            // Clears any queued copy before reposting, so calls from onResume and from this run
            // never leave two watchers queued.
            mMapWatchHandler.removeCallbacks(mMapWatcher);
            // Catches moves that produced no camera-finished callback; identical bounds skip the
            // reload.
            if (mLastLoadedBounds == null || !mLastLoadedBounds.equals(mMapView.getBounds())) {
                mapMoved();
            }
            if (mMapWatchingIsActive) mMapWatchHandler.postDelayed(mMapWatcher, MAP_WATCHER_DELAY);
        }
    };

    public MapFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static MapFragment newInstance() {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
        }
        viewModel = ViewModelProviders.of(this).get(MapFragmentViewModel.class);
        // The repository singleton is cast to TruckerSettings because the fragment reads
        // trucker-specific settings from it.
        mSettings = (TruckerSettings) TruckerSettingsRepository.getSingleton();
        mMarkerPlaceHashMap = new HashMap<>();
        // onCreate runs after onAttach, so getActivity is available for the state reporter here.
        mStateReporter = new StateReporter(getActivity(), mSettings);
        // Initial filters; loadPlaces reads them again from settings on every load.
        mFilters = mSettings.getPlaceFilters();

        // Falls back to the context only if onAttach has not already set the listener.
        checkForNullMapFragmentListener();
        // Restores the selected id and follow flag, not the Place itself; the Place is matched
        // again by id when it is loaded.
        restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        // Setting the flag before posting lets the watcher keep reposting itself.
        mMapWatchingIsActive = true;
        mMapWatchHandler.postDelayed(mMapWatcher, MAP_WATCHER_DELAY);
        // Re-registers for location updates and, if follow mode was restored, starts following
        // again.
        setupLocationListener();
        // If GPS is already available, dismisses any open alert and shows the location button.
        checkGps();
    }

    private void checkForNullMapFragmentListener() {
        if (mListener == null) {
            // Throws ClassCastException if the context does not implement MapFragmentListener.
            mListener = (MapFragmentListener) getContext();
        }
    }

    /**
     * A null bundle on first creation leaves the defaults. Only keys that are present overwrite
     * fields.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.containsKey(KEY_SELECTED_PLACE_ID)) {
            mSelectedPlaceId = savedInstanceState.getString(KEY_SELECTED_PLACE_ID);
        }
        if (savedInstanceState.containsKey(KEY_IS_FOLLOWING_LOCATION)) {
            mIsFollowingLocation = savedInstanceState.getBoolean(KEY_IS_FOLLOWING_LOCATION);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both steps are needed: removing the callback drops the queued run, and clearing the flag
        // stops a run already executing from posting again.
        mMapWatchHandler.removeCallbacks(mMapWatcher);
        mMapWatchingIsActive = false;
        // Unregisters the listener and asks the manager for slower updates while the fragment is
        // not visible.
        slowLocationTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Has no null check; it relies on onCreateView having set mMapView.
        mMapView.onPause();
    }

    private void slowLocationTracking() {
        // The manager singleton may not exist yet, so nothing is unregistered in that case.
        if (DatLocationManager.getSingleton() != null) {
            DatLocationManager.getSingleton().removeListener(mLocationListener);
            DatLocationManager.getSingleton().slowLocationUpdates();
        }
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mMapView != null) {
            // A separate bundle, built from a copy of outState, receives the map view's state. It
            // is nested under KEY_MAP_SAVED_STATE, and setupMapView reads it back from there.
            Bundle mapState = new Bundle(outState);

            mMapView.onSaveInstanceState(mapState);

            mMapView.onMapSaveInstanceState(mapState);
            outState.putBundle(KEY_MAP_SAVED_STATE, mapState);
        }

        // Only the id is stored. The follow flag is written every time.
        if (mSelectedPlace != null) {
            outState.putString(KEY_SELECTED_PLACE_ID, mSelectedPlace.getId());
        }
        outState.putBoolean(KEY_IS_FOLLOWING_LOCATION, mIsFollowingLocation);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mZoomInTextView = view.findViewById(R.id.zoom_in_text);
        // The zoom hint is clickable and zooms in far enough to show pins.
        mZoomInTextView.setOnClickListener(mZoomInToSeePinsListener);

        mNoConnectionText = view.findViewById(R.id.no_connection_text);

        // Bounds text is shown only when the show-map-bounds setting is on; see
        // handleShowingMapBounds.
        mMapBoundsTextView = view.findViewById(R.id.map_bounds_text);

        mMapBoundsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the visible bounds as a text range filter, with latitude and longitude
                // each between the southwest value ($gt) and the northeast value ($lt).
                LatLngBounds bounds = mMapView.getBounds();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Map bounds", "{latitude:{$gt:" + bounds.southwest.latitude + ",$lt: " + bounds.northeast.latitude + "},longitude:{$gt:" + bounds.southwest.longitude + ",$lt:" + bounds.northeast.longitude + "}}");
                clipboard.setPrimaryClip(clip);
            }
        });

        mPlaceCardLayout = view.findViewById(R.id.place_card);
        // Swiping down hides the card with animation; a tap asks the host to open the selected
        // place.
        mPlaceCardLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeDown() {
                hidePlaceCard(true);
            }

            @Override
            public void onSingleTap() {
                mListener.showPlace(mSelectedPlace);
            }
        });

        view.findViewById(R.id.map_no_filters_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.showFilterDialog();
            }
        });
        // Must come after mPlaceCardLayout is found, because it ends by calling hidePlaceCard.
        setupFloatingActionButtons(view);
        // Runs before checkNoFiltersSet, so the map view exists when the host reacts.
        setupMapView(view, savedInstanceState);
        mListener.checkNoFiltersSet();
        return view;
    }

    /**
     * The listener is set before onCreate so no map callback is missed. onCreate gets null, and
     * the saved map state is restored separately from the nested bundle.
     */
    public void setupMapView(View view, Bundle savedInstanceState) {
        mMapView = view.findViewById(R.id.mapview);
        mMapView.setListener(mDatMapViewMapListener);
        mMapView.onCreate(null);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_MAP_SAVED_STATE)) {
                Bundle mapState = savedInstanceState.getBundle(KEY_MAP_SAVED_STATE);
                mMapView.restoreMapSavedInstanceState(mapState);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement MapFragmentListener; otherwise attaching fails with
            // a ClassCastException.
            mListener = (MapFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    private void setupMapClickListeners(GoogleMap googleMap) {
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // Until the map view has a location, each camera change tries to center on the
                // device instead of loading pins.
                if (mMapView.hasLocation() && mListener != null) {
                    refreshPinsOnMap(false);
                    // The host is told the map has loaded on every camera change that reloads
                    // pins.
                    mListener.mapLoaded();
                } else {
                    moveMapToCurrentLocation(true, false);
                }
                handleShowingMapBounds();
            }
        });


        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Looks up the place for the tapped marker; a marker missing from the map gives a
                // null place.
                mSelectedPlace = mMarkerPlaceHashMap.get(marker);
                mSelectedMarker = marker;
                marker.showInfoWindow();
                showPlaceCard();
                // Returning true consumes the click, so the info window is shown here by hand
                // instead of by the map's default handling.
                return true;
            }
        });

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // All three selection fields are cleared so a later load does not re-select the
                // place by its id.
                if (mSelectedMarker != null && !mSelectedMarker.isInfoWindowShown()) {
                    mSelectedMarker = null;
                    mSelectedPlace = null;
                    mSelectedPlaceId = null;
                    hidePlaceCard(true);
                }
            }
        });
    }

    private void handleShowingMapBounds() {
        if (mSettings.getShowMapBounds()) {
            LatLngBounds bounds = mMapView.getBounds();
            mMapBoundsTextView.setVisibility(View.VISIBLE);
            // Shows the bounds as LatLngBounds.toString produces them.
            mMapBoundsTextView.setText(bounds.toString());
        } else {
            mMapBoundsTextView.setVisibility(View.GONE);
        }
    }

    private void setupFloatingActionButtons(View view) {
        //region intent (share) button
        FloatingActionButton intentFab = view.findViewById(R.id.intent_map_fab);
        intentFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the share dialog, passing the label "Places Map".
                IntentDialogFragment fragment = IntentDialogFragment.newInstance("Places Map");
                fragment.show(getActivity().getSupportFragmentManager(), "intent");
            }
        });
        //endregion

        //region location button
        mLocationButton = view.findViewById(R.id.my_location_fab);
        mLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes the location manager singleton exists once the view is set up.
                if (DatLocationManager.getSingleton().isLocationAvailable()) {
                    startFollowingLocation();
                } else {
                    showGPSUnavailableAlert();
                }
            }
        });
        //endregion

        //region options (layers) button
        FloatingActionButton optionsButton = view.findViewById(R.id.layers_fab);
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOptionsDialogFragment = new MapOptionsDialogFragment();
                mOptionsDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });
        //endregion

        hidePlaceCard(false);
    }

    /**
     * Creates the location manager if it doesn't exist yet, then registers the listener either
     * way.
     */
    public void setupLocationListener() {
        if (DatLocationManager.getSingleton() != null) {
            DatLocationManager.getSingleton().addListener(mLocationListener);
        } else {
            DatLocationManager.initializeSingleton(getActivity(), TruckerSettingsRepository.getSingleton());
            DatLocationManager.getSingleton().addListener(mLocationListener);
        }
        // Restores follow mode, which also requests tracking-rate updates and recenters.
        if (mIsFollowingLocation)
            startFollowingLocation();
    }

    /**
     * Loads pins when allowed. The zoom hint appears only when zoomed out past the threshold; if
     * only the card animation is blocking, the hint is left as it is.
     */
    private void mapMoved() {
        if (shouldLoadPlaces()) {
            mZoomInTextView.setVisibility(View.GONE);
            refreshPinsOnMap(false);
        } else if (mMapView.isZoomedPastThreshold()) {
            mZoomInTextView.setVisibility(View.VISIBLE);
        }
        // Connection status is rechecked on every move.
        checkNetworkConnectionStatus();
    }

    private boolean shouldLoadPlaces() {
        // Pins load only below the zoom threshold and while the place card is not animating.
        return !mMapView.isZoomedPastThreshold() && !mIsPlaceCardAnimating;
    }

    public void loadPlaces() {
        if (!shouldLoadPlaces() || mListener == null)
            return;
        // Bounds are recorded before fetching so the watcher treats this region as loaded.
        mLastLoadedBounds = mMapView.getBounds();
        ArrayList<Place> places = mListener.getPlacesList(mLastLoadedBounds);
        // Leaves in places only the ones that don't have a marker yet.
        removePlacesAlreadyOnMap(places);
        addPlacesToMap(places);

        mFilters = mSettings.getPlaceFilters();
        // Filters are sorted by name before the tracking string is built, so the same filters give
        // the same string.
        Collections.sort(mFilters, TagFilterSortByName.INSTANCE);

        String filterString = FilterTracking.getTrackingStringForFilters(mFilters,mSettings.getFTSFilter(),mSettings.getParentFts());
        // Every successful load reports a map screen view with the active filters.
        viewModel.trackScreenViewMapDisplayed(filterString);
    }

    public LatLngBounds getMapBounds() {
        return mMapView.getBounds();
    }

    /**
     * Example: markers A and B, new list B and C. A's marker is removed from the map, B is dropped
     * from the list, and only C is added. Removal goes through the iterator so the map can change
     * while it is being iterated.
     */
    private void removePlacesAlreadyOnMap(ArrayList<Place> places) {
        Iterator<Map.Entry<Marker, Place>> placeIter = mMarkerPlaceHashMap.entrySet().iterator();
        while (placeIter.hasNext()) {
            Map.Entry<Marker, Place> placeEntry = placeIter.next();
            Place place = placeEntry.getValue();
            if (isPlaceOnMapSupposedToBeThere(place, places)) {
                // Removes the first equal element, so this place is not added a second time.
                places.remove(place);
            } else {
                placeEntry.getKey().remove();
                placeIter.remove();
            }
        }
    }

    /**
     * Every remaining place gets a new marker. One matching the saved id becomes the selection
     * again and opens its card.
     */
    private void addPlacesToMap(ArrayList<Place> places) {
        for (Place place : places) {
            Marker marker = mMapView.addMarker(place);
            mMarkerPlaceHashMap.put(marker, place);
            if (place.getId().equals(mSelectedPlaceId)) {
                mSelectedPlace = place;
                mSelectedMarker = marker;
                marker.showInfoWindow();
                showPlaceCard();
            }
        }
    }

    /**
     * The selected place counts as wanted even when the new list no longer contains it, so its
     * card keeps a marker behind it.
     */
    private boolean isPlaceOnMapSupposedToBeThere(Place place, ArrayList<Place> places) {
        if (place.equals(mSelectedPlace)) {
            return true;
        } else {
            for (Place newPlace : places) {
                if (newPlace.equals(place)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns early without a location manager or a map view. If neither the manager nor GPS has a
     * location, it shows the alert only when permission was granted, and moves to the default
     * location only if the map has none yet.
     */
    public void moveMapToCurrentLocation(boolean animate, boolean shouldHighlightLocationButton) {
        if (DatLocationManager.getSingleton() == null)
            return;
        if (mMapView == null)
            return;
        if (mLocationListener == null || (!DatLocationManager.getSingleton().isLocationAvailable() && !mStateReporter.isGpsAvailable())) {
            if (mStateReporter.hasUserAllowedLocationPermission()) {
                showGPSUnavailableAlert();
            }
            if (!mMapView.hasLocation()) {
                mMapView.goToDefaultLocation();
            }
        } else {
            mMapView.moveToCurrentLocation(animate, shouldHighlightLocationButton);
        }
    }

    /**
     * Alerts instead of moving when no current location is known.
     */
    public void setZoomLevelForNearby() {
        if (!DatLocationManager.getSingleton().isLocationAvailable() || DatLocationManager.getSingleton().getLocation() == null) {
            showGPSUnavailableAlert();
            return;
        }
        mMapView.moveToCurrentLocationForNearby();
    }

    /**
     * Hides the location button while location is unavailable. OK opens the system location
     * settings; Cancel has no action. The alert is kept so gpsFixed or gpsStarted can dismiss it.
     */
    public void showGPSUnavailableAlert() {

        hideMyLocationButton();
        DialogInterface.OnClickListener goToSettingsListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(settingsIntent, 0);
            }
        };
        if (getDatActivity() != null) {
            mLocationDisabledAlert = getDatActivity().showAlert("Looking for location...", "If GPS is turned off, please press OK to go to settings and enable GPS.", "OK", goToSettingsListener, "Cancel", null);
        }
    }

    /**
     * Recenters only when the map has no location yet or follow mode is on. It skips this while
     * the camera is already moving or the user is touching the map.
     */
    public void locationChanged() {
        if (mStateReporter.isGpsAvailable()) {
            showMyLocationButton();
            if ((!mMapView.hasLocation() || shouldFollowLocation()) && !mMapView.isMovingToLocation() && !mMapView.isTouched()) {
                moveMapToCurrentLocation(true, false);
            }
        }
    }

    /**
     * Restores the button's normal tint when follow mode ends.
     */
    private void unHighlightLocationButton() {
        if(mLocationButton != null) {
            mLocationButton.setColorFilter(Color.argb(255, 85, 85, 86));
        }
    }

    /**
     * Tints the button to show that follow mode is on.
     */
    private void highlightLocationButton() {
        if(mLocationButton != null) {
            mLocationButton.setColorFilter(Color.argb(255, 16, 129, 233));
        }
    }

    /**
     * Has no null check; the view must have been created.
     */
    public void hideMyLocationButton() {
        mLocationButton.setVisibility(View.GONE);
    }

    /**
     * Turns on the map's my-location display before showing the button.
     */
    public void showMyLocationButton() {
        mMapView.enableMyLocation();
        mLocationButton.setVisibility(View.VISIBLE);
    }

    private void dismissLocationDisabledAlert() {
        if (mLocationDisabledAlert != null && mLocationDisabledAlert.isShowing()) {
            mLocationDisabledAlert.dismiss();
            // Cleared so a later dismiss call does nothing.
            mLocationDisabledAlert = null;
        }
    }

    /**
     * Called when a fix arrives, and by checkGps when GPS is already available. It centers only if
     * the map has no location yet.
     */
    public void gpsFixed() {
        dismissLocationDisabledAlert();
        showMyLocationButton();
        if (!mMapView.hasLocation()) {
            moveMapToCurrentLocation(true, false);
        }
    }

    /**
     * Unlike gpsFixed, this does not show the location button.
     */
    public void gpsStarted() {
        dismissLocationDisabledAlert();
        if (!mMapView.hasLocation()) {
            moveMapToCurrentLocation(true, false);
        }
    }

    public void checkGps() {
        if (mStateReporter.isGpsAvailable()) {
            gpsFixed();
        }
    }

    /**
     * Asks for tracking-rate updates first, then recenters with the button highlighted, and sets
     * follow mode.
     */
    public void startFollowingLocation() {
        DatLocationManager.getSingleton().startTrackingUpdates();
        moveMapToCurrentLocation(true, true);
        mIsFollowingLocation = true;
        highlightLocationButton();
    }

    /**
     * Returns the manager to its normal update rate.
     */
    public void stopFollowingLocation() {
        DatLocationManager.getSingleton().startNormalLocationUpdates();
        mIsFollowingLocation = false;
        unHighlightLocationButton();
    }

    /**
     * Stops following so the searched location isn't replaced by the device position, then jumps
     * there without animation.
     */
    public void setLocationAfterSearch(Location location) {
        stopFollowingLocation();
        mMapView.setLocationZoom(location, 9.0F, false);
    }

    public void checkNetworkConnectionStatus() {
        if (!mStateReporter.isNetworkAvailable()) {
            mNoConnectionText.setVisibility(View.VISIBLE);
        } else {
            mNoConnectionText.setVisibility(View.GONE);
        }
    }

    public void mapOptionsChanged() {
        mMapView.refreshMapOptions();
    }

    /**
     * Passing true clears the selection and hides the card without animation before reloading, so
     * the old selected marker is no longer kept by the diff.
     */
    public void refreshPinsOnMap(boolean removeSelectedState) {
        if (removeSelectedState) {
            mSelectedPlace = null;
            mSelectedPlaceId = null;
            hidePlaceCard(false);
        }
        loadPlaces();
    }

    public boolean shouldFollowLocation() {
        return mIsFollowingLocation;
    }

    private void showPlaceCard() {
        setPlaceCardDetails();
        animatePlaceCardUp();
    }

    /**
     * Runs only while the card is hidden (negative margin). Over 250 ms the margin goes to 0 while
     * the map's bottom padding grows from 0 to the card height. Example: height 300 gives margin
     * -300 to 0 and padding 0 to 300.
     */
    private void animatePlaceCardUp() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPlaceCardLayout.getLayoutParams();
        if (params.bottomMargin < 0) {
            ValueAnimator cardMarginAnimator = createMarginAnimation(mPlaceCardLayout, params.bottomMargin, 0);

            ValueAnimator mapPadAnimator = ValueAnimator.ofInt(0, getPlaceCardHeight());
            mapPadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The value comes from ValueAnimator.ofInt, so its string always parses as an
                    // int.
                    mMapView.setBottomPadding(Integer.parseInt(valueAnimator.getAnimatedValue().toString()));
                }
            });

            AnimatorSet animSet = new AnimatorSet();
            animSet.setDuration(250);
            animSet.playTogether(cardMarginAnimator, mapPadAnimator);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Blocks pin loads while the padding change shifts the map bounds.
                    mIsPlaceCardAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mIsPlaceCardAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mIsPlaceCardAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animSet.start();
        }
    }

    /**
     * Without animation, only the margin is set to minus the card height; the map padding is left
     * unchanged. With animation, it runs only when the card is fully shown, reversing the margin
     * and padding of animatePlaceCardUp.
     */
    private void hidePlaceCard(boolean shouldAnimate) {
        if (!shouldAnimate) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPlaceCardLayout.getLayoutParams();
            params.bottomMargin = getPlaceCardHeight() * -1;
            mPlaceCardLayout.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPlaceCardLayout.getLayoutParams();
            if (params.bottomMargin == 0) {
                // The flag is set before the animation starts so loads are blocked from the first
                // frame.
                mIsPlaceCardAnimating = true;
                ValueAnimator cardMarginAnimator = createMarginAnimation(mPlaceCardLayout, 0, getPlaceCardHeight() * -1);

                ValueAnimator mapPadAnimator = ValueAnimator.ofInt(getPlaceCardHeight(), 0);
                mapPadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mMapView.setBottomPadding(Integer.parseInt(valueAnimator.getAnimatedValue().toString()));
                    }
                });

                AnimatorSet animSet = new AnimatorSet();
                animSet.setDuration(250);
                animSet.playTogether(cardMarginAnimator, mapPadAnimator);
                animSet.start();
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mIsPlaceCardAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mIsPlaceCardAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        mIsPlaceCardAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }
        }
    }

    /**
     * Measures the card when it has not been measured yet, so a height is available before the
     * first layout pass.
     */
    public int getPlaceCardHeight() {
        if (mPlaceCardLayout.getMeasuredHeight() == 0) {
            mPlaceCardLayout.measure(0, 90);
        }
        return mPlaceCardLayout.getMeasuredHeight();
    }

    /**
     * Each frame writes the bottom margin and sets the layout params again, which makes the view
     * lay out at its new offset.
     */
    private ValueAnimator createMarginAnimation(final View view, int fromMargin, int toMargin) {
        ValueAnimator markerMarginAnimator = ValueAnimator.ofInt(fromMargin, toMargin);
        markerMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int margin = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.bottomMargin = margin;
                view.setLayoutParams(params);
            }
        });
        return markerMarginAnimator;
    }

    /**
     * Draws the drawable into a new bitmap of its intrinsic size with an SRC_IN filter, so only
     * its opaque pixels take the color. The filter stays set on the drawable passed in.
     */
    private Drawable recolorDrawable(Drawable old, int color) {
        Bitmap bmp = Bitmap.createBitmap(old.getIntrinsicWidth(), old.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        old.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        old.setBounds(0, 0, old.getIntrinsicWidth(), old.getIntrinsicHeight());
        old.draw(canvas);
        return new BitmapDrawable(getContext().getResources(), bmp);
    }

    /**
     * Reads the card views through the activity and needs a non-null mSelectedPlace. An
     * interstate, when present, is shown in place of the street address.
     */
    private void setPlaceCardDetails() {
        TextView nameTextView = getActivity().findViewById(R.id.place_card_name_text_view);
        TextView addressTextView = getActivity().findViewById(R.id.place_card_description_text_view);
        TextView distanceTextView = getActivity().findViewById(R.id.place_card_distance_text_view);
        TextView directionTextView = getActivity().findViewById(R.id.place_card_direction_text_view);
        TextView fuelTextView = getActivity().findViewById(R.id.place_card_fuel_text_view);

        ImageView imageBgView = getActivity().findViewById(R.id.place_card_icon_image_bg);
        ImageView imageView = getActivity().findViewById(R.id.place_card_icon_image);

        imageView.setImageDrawable(mSelectedPlace.getIcon(getActivity()));

        imageBgView.setImageDrawable(recolorDrawable(imageBgView.getDrawable(), mSelectedPlace.getIconTint()));

        if (mSelectedPlace.hasInterstate()) {
            addressTextView.setText(mSelectedPlace.getInterstate());
        } else {
            addressTextView.setText(mSelectedPlace.getStreetAddress());
        }
        nameTextView.setText(mSelectedPlace.getName());
        Location mapLocation = DatLocationManager.getSingleton().getLocation();
        // Distance and direction are shown only when the device location is known; otherwise both
        // views are removed from the layout.
        if (DatLocationManager.getSingleton().isLocationAvailable() && mapLocation != null) {
            LatLng start = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
            LatLng end = new LatLng(mSelectedPlace.getLocation().getLatitude(), mSelectedPlace.getLocation().getLongitude());
            DistanceAndHeading distanceAndHeading = new DistanceAndHeading(start, end);
            // Miles are inserted into the localized abbreviation format.
            distanceTextView.setText(String.format(getString(R.string.miles_abbreviation), String.valueOf(distanceAndHeading.getMiles())));
            directionTextView.setText(distanceAndHeading.getDirection());
            distanceTextView.setVisibility(View.VISIBLE);
            directionTextView.setVisibility(View.VISIBLE);
        } else {
            distanceTextView.setVisibility(View.GONE);
            directionTextView.setVisibility(View.GONE);
        }
        // A missing fuel price uses INVISIBLE rather than GONE, so the view keeps its space in the
        // card layout.
        if (mSelectedPlace.hasFuelPrice()) {
            fuelTextView.setVisibility(View.VISIBLE);
            fuelTextView.setText(String.format(getString(R.string.fuel_price_format), mSelectedPlace.getFuelPrice().getPrice()));
        } else {
            fuelTextView.setVisibility(View.INVISIBLE);
        }
    }

    private DatActivity getDatActivity() {
        // The host activity is cast to DatActivity to use its showAlert helper.
        return (DatActivity) getActivity();
    }

    //region Fragment Interface
    public interface MapFragmentListener {
        /**
         * Returns the places inside the bounds. The fragment removes items from the returned list,
         * so it must be a list the host can let change.
         */
        ArrayList<Place> getPlacesList(LatLngBounds bounds);

        /**
         * Called after pins reload on a camera change.
         */
        void mapLoaded();

        /**
         * Called once the view is created so the host can show the no-filters state.
         */
        void checkNoFiltersSet();

        /**
         * Called with the selected place when the card is tapped.
         */
        void showPlace(Place place);

        /**
         * Called when the no-filters text is tapped.
         */
        void showFilterDialog();
    }
    //endregion
}
