/*
 * Shows a map of hotel entries from the local database, falling back to service entries when there
 * are no hotels, plus one extra marker for the entry whose details came in through the fragment
 * arguments. create() copies six strings from a ParcelMap into the arguments, and onCreateView
 * reads them back into fields. onCreateView and onResume then install listeners, markers and an
 * info window provider through setupMap, while loadMarkers rebuilds every marker from a fresh
 * query. The zoomedIn flag is shared between these calls, so the zoom-in animation plays once per
 * created view. Info windows split each marker snippet back into a distance line and an address
 * line.
 */
package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import unnamed.CameraUpdates;
import unnamed.MapController;
import unnamed.MapMarker;
import unnamed.MarkerIcons;
import unnamed.PlayServicesHelper;

public final class ServicesMap extends WrapMapFragment implements MapController.OnMarkerClickListener, MapController.OnMapLoadedListener {

    private final ParcelMap parcel = null;
    private MapController map = null;
    /**
     * Reset to false in onCreateView and set to true after the first zoom animation, so later
     * reloads such as the one in onResume only recenter the camera.
     */
    private boolean zoomedIn = false;

    /**
     * Holds the current query result; loadMarkers replaces it on each call and closes it on both
     * of its exits.
     */
    private Cursor cursor;
    private String userId = null;
    private String address = "";
    private String latitude = null;
    private String longitude = null;
    private String distance = "";
    private String name = "";

    private final String stateAbbr = "";
    private final String state = "";


    /**
     * Keys are the string resources, so onCreateView must read with the same resource ids; each
     * value is cast to String, so a non-String entry in the parcel map throws ClassCastException
     * here.
     */
    public static ServicesMap create(ParcelMap dataInput, SherlockFragmentActivity activity) {
        ServicesMap f = new ServicesMap();

        Bundle args = new Bundle();
        args.putString(activity.getString(R.string.U_ID), (String) dataInput.map.get(activity.getString(R.string.U_ID)));
        args.putString(activity.getString(R.string.NAME), (String) dataInput.map.get(activity.getString(R.string.NAME)));
        args.putString(activity.getString(R.string.DISTANCE), (String) dataInput.map.get(activity.getString(R.string.DISTANCE)));
        args.putString(activity.getString(R.string.ADDRESS), (String) dataInput.map.get(activity.getString(R.string.ADDRESS)));
        args.putString(activity.getString(R.string.LATITUDE), (String) dataInput.map.get(activity.getString(R.string.LATITUDE)));
        args.putString(activity.getString(R.string.LONGITUDE), (String) dataInput.map.get(activity.getString(R.string.LONGITUDE)));

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getString returns null for a key that was never put, so a missing id, latitude or
        // longitude later sends loadMarkers to its centre-on-first-row branch.
        address = this.getArguments().getString(getString(R.string.ADDRESS));
        distance = this.getArguments().getString(getString(R.string.DISTANCE));
        userId = this.getArguments().getString(getString(R.string.U_ID));
        latitude = this.getArguments().getString(getString(R.string.LATITUDE));
        longitude = this.getArguments().getString(getString(R.string.LONGITUDE));
        name = this.getArguments().getString(getString(R.string.NAME));

        final View v = super.onCreateView(inflater, container, savedInstanceState);

        map = getMap();
        zoomedIn = false;

        // Markers are loaded here and again inside setupMap, and both loads clear the map first.
        if (map != null) {
            loadMarkers();

            setupMap(v, inflater);
        }

        return v;
    }

    public static boolean isPlayServicesAvailable(final Context context) {
        if (context == null) {
            return false;
        }
        // The helper is given the application context rather than the passed context.
        final int status = PlayServicesHelper.isGooglePlayServicesAvailable(context.getApplicationContext());
        // 0 means the services are available
        return status == 0;
    }

    @Override
    public void onResume() {
        super.onResume();


        //map might be null, should be safe to call again
        if (map == null) {
            map = getMap();
        }

        if (map != null) {
            // Runs the full setup again on every resume: listeners, a fresh marker load and a new
            // info window provider, which replaces the one set in onCreateView.
            setupMap(getView(), getLayoutInflater(getArguments()));
        }
    }

    /**
     * The fragment view v is needed by the info window adapter to look up its options group, so it
     * must already be inflated.
     */
    private void setupMap(final View v, final LayoutInflater inflater) {
        map.setOnMarkerClickListener((MapController.OnMarkerClickListener) this);

        //add listeners
        map.setOnMapLoadedListener((MapController.OnMapLoadedListener) this);

        //load markers
        loadMarkers();

        map.setInfoWindowProvider(new MapInfoWindowAdapter(v, inflater));
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under this fixed key together with whatever the superclass writes.
        outState.putParcelable("com.drarevo.mapdetail", parcel);
        setUserVisibleHint(true);
    }

    /**
     * Queries hotels and falls back to services when there are none, then adds one marker per row
     * except the selected user's row and finally adds the selected marker or centres on the first
     * row.
     */
    private void loadMarkers() {
        getString(R.string.DISTANCE);
        cursor = DatabaseHelper.queryHotels(getSherlockActivity().getApplicationContext());

        if (cursor.getCount() <= 0) {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            getString(R.string.DISTANCE);
            cursor = DatabaseHelper.queryServices(getSherlockActivity().getApplicationContext());
        }

        // Clearing first keeps repeated calls from onCreateView and onResume from stacking
        // duplicate markers.
        map.clear();

        // With no rows the cursor is closed and the method returns, leaving the map empty and the
        // camera where it was.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        LatLng firstLocPoint = null;

        // One buffer is reused for every snippet and emptied before each use.
        final StringBuilder snippetBuf = new StringBuilder();

        do {
            final String uid = cursor.getString(cursor.getColumnIndex(getString(R.string.U_ID)));

            //skip the selected entry; it gets its own marker below
            if (userId == null || uid.compareTo(userId) != 0) {
                // These locals shadow the name and distance fields, which still hold the argument
                // values used for the selected marker below.
                final String name = cursor.getString(cursor.getColumnIndex(getString(R.string.NAME)));
                final String distance = cursor.getString(cursor.getColumnIndex(getString(R.string.DISTANCE)));
                final String location = cursor.getString(cursor.getColumnIndex(getString(R.string.ADDRESS)));

                snippetBuf.delete(0, snippetBuf.length());
                // For distance "12.5" and address "1 Main St" the snippet is "12.5 Miles|Address:1
                // Main St", the shape renderInfo splits on the bar.
                snippetBuf.append(distance).append(" Miles").append("|Address:").append(location);

                if (Util.loggingEnabled) {
                }

                // Row coordinates come straight from the cursor as floats, while the selected
                // entry's coordinates are parsed from argument strings.
                final Float fLat = cursor.getFloat(cursor.getColumnIndex(getString(R.string.LATITUDE)));
                final Float fLon = cursor.getFloat(cursor.getColumnIndex(getString(R.string.LONGITUDE)));

                final LatLng locPoint = new LatLng(fLat, fLon);
                // Only rows that were not skipped can become the first point, so a skipped first
                // row leaves the next row as the centre.
                if (firstLocPoint == null) {
                    firstLocPoint = locPoint;
                }

                map.addMarker(new MarkerOptions().position(locPoint).title(name)
                        .snippet(snippetBuf.toString()));
            }
        } while (cursor.moveToNext());

        LatLng locPoint;
        // All three values are required; if any is null, no selected marker is added and the
        // camera goes to the first listed row.
        if (latitude != null && longitude != null && userId != null) {
            Float fLat;
            // Float.valueOf throws NumberFormatException if the argument string is not a number.
            fLat = Float.valueOf(latitude);
            Float fLon;
            fLon = Float.valueOf(longitude);

            locPoint = new LatLng(fLat, fLon);
            final MarkerOptions marker = new MarkerOptions();
            // Only this marker sets an icon explicitly; row markers keep whatever the map uses by
            // default.
            marker.icon(MarkerIcons.defaultMarker());

            snippetBuf.delete(0, snippetBuf.length());
            // Uses the distance and address fields from the arguments, not values from the last
            // cursor row.
            snippetBuf.append(distance).append(" Miles").append("|Address:").append(address);

            marker.position(locPoint).title(name).snippet(snippetBuf.toString());

            if (Util.loggingEnabled) {
            }
            map.addMarker(marker);

            // Jumps to the point without animation, then animates a single zoom step in once per view.
            map.moveCamera(CameraUpdates.newLatLng(locPoint));

            if (!zoomedIn) {
                map.animateCamera(CameraUpdates.zoomIn());
                zoomedIn = true;
            }
        } else {
            //center on first match
            map.moveCamera(CameraUpdates.newLatLng(firstLocPoint));

            if (!zoomedIn) {
                map.animateCamera(CameraUpdates.zoomIn());
                zoomedIn = true;
            }
        }
        cursor.close();
    }

    @Override
    public boolean onMarkerClick() {
        if (Util.loggingEnabled) {
        }
        return false;
    }

    @Override
    public void onMapLoaded() {
        if (Util.loggingEnabled) {
        }
    }

    /**
     * Both callbacks return the same freshly inflated view built by renderInfo.
     */
    final class MapInfoWindowAdapter implements MapController.InfoWindowProvider {
        private final View windowLayout;
        private final View contentsLayout;
        private final LayoutInflater inflater;
        private final RadioGroup optionsGroup;

        MapInfoWindowAdapter(final View v, final LayoutInflater inflater) {
            windowLayout = inflater.inflate(R.layout.map_info_window, null);
            contentsLayout = inflater.inflate(R.layout.map_info_contents, null);
            this.inflater = inflater;
            optionsGroup = (RadioGroup) v.findViewById(R.id.map_info_window_options);
        }

        @Override
        public View getInfoWindow(final MapMarker marker) {
            return renderInfo(marker);
        }

        @Override
        public View getInfoContents(final MapMarker marker) {
            return renderInfo(marker);
        }

        private View renderInfo(final MapMarker marker) {
            TextView t;
            final View v = inflater.inflate(R.layout.generic_map_info_window, null);

            final String title = marker.getTitle();
            t = (TextView) v.findViewById(R.id.title);
            if (title != null) {
                t.setText(title);
            } else {
                t.setText("");
            }

            // snippet is "<distance> Miles|Address:<address>"
            final String[] results = marker.getSnippet().split("\\|");
            for (final String str : results) {
            }

            t = (TextView) v.findViewById(R.id.snippet);

            if (results[0] != null) {
                t.setText(results[0]);
            } else {
                t.setText("");
            }

            t = (TextView) v.findViewById(R.id.map_address);

            if (results[1] != null) {
                t.setText(results[1]);
            } else {
                t.setText("");
            }

            return v;
        }

    }
}
