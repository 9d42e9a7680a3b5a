/*
 * Shows a map of amenity listings from the local database, keeping one detail listing apart from
 * the rest. newInstance copies six string fields of a ParcelMap into the fragment arguments.
 * onCreateView restores them from saved state or from those arguments, and onSaveInstanceState
 * writes them back under the same resource-string keys. Once a map controller exists, addMarkers
 * adds a marker for every other row, then a marker for the detail listing, and moves the camera.
 * Each marker's snippet packs the distance and the address around a separator that
 * MapInfoWindowAdapter splits back into two text fields.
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

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import unnamed.CameraUpdates;
import unnamed.MapController;
import unnamed.MapMarker;
import unnamed.MarkerIcons;

public final class GenericMap extends WrapMapFragment implements MapController.OnMarkerClickListener, MapController.OnMapLoadedListener {

  private final ParcelMap parcelMap = null;
  /**
   * U_ID of the detail listing: rows with this id are skipped in the marker loop, and the detail
   * marker is drawn only when it is non-null.
   */
  private String userId = null;
  private String address = "";
  /**
   * Kept as strings and parsed with Float.valueOf only when the detail marker is built.
   */
  private String latitude = null;
  private String longitude = null;
  private String name = "";
  private String distance = "";
  private Cursor cursor;
  /**
   * Stays null until getMap returns a controller; onResume tries again when onCreateView got none.
   */
  private MapController map = null;

  /**
   * Each value is cast to String, so the ParcelMap must hold strings or null under these six keys;
   * a missing key puts null in the bundle.
   */
  public static GenericMap newInstance(final ParcelMap parcelmap, final GenericMapActivity context) {
    final GenericMap frag = new GenericMap();
    final Bundle bundle = new Bundle();
    bundle.putString(
      context.getString(R.string.U_ID),
      (String) parcelmap.values.get(context.getString(R.string.U_ID)));
    bundle.putString(
      context.getString(R.string.NAME),
      (String) parcelmap.values.get(context.getString(R.string.NAME)));
    bundle.putString(
      context.getString(R.string.DISTANCE),
      (String) parcelmap.values.get(context.getString(R.string.DISTANCE)));
    bundle.putString(
        context.getString(R.string.ADDRESS),
        (String) parcelmap.values.get(context.getString(R.string.ADDRESS)));
    bundle.putString(
        context.getString(R.string.LATITUDE),
        (String) parcelmap.values.get(context.getString(R.string.LATITUDE)));
    bundle.putString(
        context.getString(R.string.LONGITUDE),
        (String) parcelmap.values.get(context.getString(R.string.LONGITUDE)));
    frag.setArguments(bundle);
    return frag;
  }

  @Override
  public void onCreate(final Bundle bundle) {
    super.onCreate(bundle);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }


  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    // Saved state wins over the arguments, so values written by onSaveInstanceState survive
    // recreation.
    if (savedInstanceState != null) {
      address = savedInstanceState.getString(getString(R.string.ADDRESS));
      distance = savedInstanceState.getString(getString(R.string.DISTANCE));
      userId = savedInstanceState.getString(getString(R.string.U_ID));
      latitude = savedInstanceState.getString(getString(R.string.LATITUDE));
      longitude = savedInstanceState.getString(getString(R.string.LONGITUDE));
      name = savedInstanceState.getString(getString(R.string.NAME));
    } else {
      address = getArguments().getString(getString(R.string.ADDRESS));
      distance = getArguments().getString(getString(R.string.DISTANCE));
      userId = getArguments().getString(getString(R.string.U_ID));
      latitude = getArguments().getString(getString(R.string.LATITUDE));
      longitude = getArguments().getString(getString(R.string.LONGITUDE));
      name = getArguments().getString(getString(R.string.NAME));
    }
    final View view = super.onCreateView(inflater, container, savedInstanceState);
    map = getMap();
    if (map != null) {
      // Markers are drawn here and again inside setupMap; the clear at the start of addMarkers
      // keeps them from doubling.
      addMarkers(view.getContext());
      setupMap(view, inflater);
    }
    return view;

  }

  @Override
  public void onResume() {
    super.onResume();
    if (map == null) {
      map = getMap();
    }
    if (map != null) {
      // Registers the listeners again and redraws the markers on every resume, using the view that
      // already exists.
      setupMap(getView(), getLayoutInflater(getArguments()));
    }
  }

  /**
   * Needs a non-null map and view; it registers this fragment as both listeners, rebuilds the
   * markers and installs an adapter that renders each info window.
   */
  private void setupMap(View view, LayoutInflater inflater) {
    map.setOnMarkerClickListener((MapController.OnMarkerClickListener) this);
    map.setOnMapLoadedListener((MapController.OnMapLoadedListener) this);
    addMarkers(view.getContext());
    map.setInfoWindowAdapter(new MapInfoWindowAdapter(view, inflater));
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("com.drarevo.mapdetail", parcelMap);
    outState.putString(getString(R.string.ADDRESS), address);
    outState.putString(getString(R.string.DISTANCE), distance);
    outState.putString(getString(R.string.U_ID), userId);
    outState.putString(getString(R.string.LATITUDE), latitude);
    outState.putString(getString(R.string.LONGITUDE), longitude);
    outState.putString(getString(R.string.NAME), name);
    setUserVisibleHint(true);
  }


  /**
   * Queries the amenities, adds one marker per row and positions the camera; the cursor is closed
   * on every path. For a row with distance 2.5 and address 1 Main St, the snippet becomes 2.5
   * Miles|Address:1 Main St.
   */
  private void addMarkers(Context context) {
    final String distanceKey = getString(R.string.DISTANCE);
    final Context applicationContext = context.getApplicationContext();

    cursor = DatabaseHelper.queryAmenities(applicationContext);

    // Clearing first lets this method run repeatedly without stacking duplicate markers.
    map.clear();

    // On an empty result nothing else happens: no detail marker is added and the camera does not
    // move, even when the detail coordinates are known.
    if (!cursor.moveToFirst()) {
      cursor.close();
      return;
    }

    // Position of the first row marker added; the camera uses it when there is no detail listing.
    LatLng start = null;
    final StringBuilder sb = new StringBuilder();
    do {
      final String uId = cursor.getString(cursor.getColumnIndex(getString(R.string.U_ID)));

      // Don't add the detail listing
      if (userId == null || uId.compareTo(userId) != 0) {
        final String name = cursor.getString(cursor.getColumnIndex(getString(R.string.NAME)));
        final String distance = cursor.getString(cursor.getColumnIndex(getString(R.string.DISTANCE)));
        final String address = cursor.getString(cursor.getColumnIndex(getString(R.string.ADDRESS)));
        // The builder is reused, so it is emptied for each row.
        sb.delete(0, sb.length());
        sb.append(distance);
        sb.append(" Miles");
        // The separator that buildInfoWindow splits the snippet on.
        sb.append((char) 0x007C);
        sb.append("Address:");
        sb.append(address);

        if (Util.loggingEnabled) {
        }
        final Float lat = cursor.getFloat(cursor.getColumnIndex(getString(R.string.LATITUDE)));
        final Float lon = cursor.getFloat(cursor.getColumnIndex(getString(R.string.LONGITUDE)));

        final LatLng pos = new LatLng(lat, lon);
        if (start == null) {
          start = pos;
        }

        map.addMarker(
            new MarkerOptions()
                .position(pos)
                .title(name)
                .snippet(sb.toString()));
      }
    } while (cursor.moveToNext());

    // All three fields are required, and a malformed coordinate string makes Float.valueOf throw
    // NumberFormatException. The loop's locals are out of scope here, so name, distance and
    // address are the fragment's own fields.
    if (latitude != null && longitude != null && userId != null) {
      final Float lat = Float.valueOf(latitude);
      final Float lon = Float.valueOf(longitude);
      final LatLng pos = new LatLng(lat, lon);
      final MarkerOptions markerOptions = new MarkerOptions();
      // Unlike the row markers, the detail marker gets an explicit icon.
      markerOptions.icon(MarkerIcons.defaultMarker());
      sb.delete(0, sb.length());
      sb.append(this.distance);
      sb.append(" Miles");
      sb.append((char) 0x007C);
      sb.append("Address:");
      sb.append(address);
      markerOptions.position(pos).title(name)
          .snippet(sb.toString());
      if (Util.loggingEnabled) {
      }
      map.addMarker(markerOptions);
      // Move the camera to the detail listing, then animate it.
      map.moveCamera(CameraUpdates.newLatLng(pos));

      map.animateCamera(CameraUpdates.defaultUpdate());
    } else if (start != null) {
      map.moveCamera(CameraUpdates.newLatLng(start));

      map.animateCamera(CameraUpdates.defaultUpdate());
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
   * Info window adapter that shows a marker's title, distance and address.
   */
  final class MapInfoWindowAdapter implements MapController.InfoWindowProvider {

    /**
     * Constructor.
     * 
     * @param view the main view
     * @param layoutInflater an inflater for building content.
     */
    MapInfoWindowAdapter(final View view, final LayoutInflater layoutInflater) {
      windowView = layoutInflater.inflate(R.layout.map_info_window, null);
      contentsView = layoutInflater.inflate(R.layout.map_info_contents, null);
      this.layoutInflater = layoutInflater;
      optionsGroup = (RadioGroup) view.findViewById(R.id.map_info_window_options);
    }

    private final RadioGroup optionsGroup;
    private final View windowView;
    private final View contentsView;
    private final LayoutInflater layoutInflater;

    @Override
    public View getInfoWindow(final MapMarker marker) {
      return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(final MapMarker marker) {
      return buildInfoWindow(marker);
    }

    /**
     * Inflates a fresh view on every call instead of reusing one. A null title shows as empty
     * text. The snippet is split with the escaped pattern \\|, because a bare | means alternation
     * in a regex. For example, 2.5 Miles|Address:1 Main St puts 2.5 Miles in the snippet field and
     * Address:1 Main St in the address field.
     */
    private View buildInfoWindow(MapMarker marker) {
      final View result = layoutInflater.inflate(R.layout.generic_map_info_window, null);
      final String title = marker.getTitle();
      final TextView titleUi = ((TextView) result.findViewById(R.id.title));
      if (title != null) {
        titleUi.setText(title);
      } else {
        titleUi.setText("");
      }

      // The snippet holds the distance and the address, separated by '|'.
      final String[] items = marker.getSnippet().split("\\|");
      for (int i = 0; i < items.length; i++) {
        if (Util.loggingEnabled) {
        }
      }

      TextView textView = (TextView) result.findViewById(R.id.snippet);
      if (items[0] != null) {
        textView.setText(items[0]);
      } else {
        textView.setText("");
      }

      textView = (TextView) result.findViewById(R.id.map_address);
      if (items[1] != null) {
        textView.setText(items[1]);
      } else {
        textView.setText("");
      }
      return result;
    }

  }
}
