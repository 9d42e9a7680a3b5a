/*
 * Map for one truck stop's detail screen. newInstance copies the selected record's id, name,
 * distance, diesel price, interstate, parking and coordinates into the arguments as strings, and
 * onCreateView reads them back. addMarkers draws a marker for every row of the amenities query
 * except the selected id, adds a highlighted marker for the selected stop and moves the camera.
 * setupMap runs from onCreateView and again from onResume; it sets the listeners and the info
 * window provider and redraws the markers. The info window adapter splits the '|'-separated
 * snippet built by addMarkers into four text fields.
 */
package com.drarevo.android.LoadBoard;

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

public final class TruckMap extends WrapMapFragment  implements MapController.OnMarkerClickListener, MapController.OnMapLoadedListener {
	
	/**
	 * Both callbacks return a freshly inflated info window layout filled by fillWindow from the
	 * marker's title and snippet.
	 */
	private final class InfoWindowAdapter implements MapController.InfoWindowProvider {

		private final View windowView;
		private final View contentsView;
		private final LayoutInflater inflater;
		private final RadioGroup optionsGroup;

		InfoWindowAdapter(View mapView, LayoutInflater inflater) {
			
			View info_window = inflater.inflate(R.layout.map_info_window, null);
			this.windowView = info_window;
			View info_window_contents = inflater.inflate(R.layout.map_info_contents, null);
			this.contentsView = info_window_contents;
			this.inflater = inflater;
			RadioGroup rg =  (RadioGroup) mapView.findViewById(R.id.map_info_window_options);
			this.optionsGroup = rg;
		}

		@Override
		public final View getInfoContents(MapMarker marker) {
			return fillWindow(marker);
		}

		@Override
		public final View getInfoWindow(MapMarker marker) {
			View v = fillWindow(marker);
			return v;
		}
		
		// The snippet holds distance, fuel, interstate and parking separated by '|'
		private View fillWindow(MapMarker marker) {
			View windowView = this.inflater.inflate(R.layout.map_info_window, null);

			String title = marker.getTitle();
			TextView titleText = (TextView) windowView.findViewById(R.id.title);
			if (title != null) {
				titleText.setText(title);
			} else {
				titleText.setText("");
			}
			String splitter = "\\|";
			String snip = marker.getSnippet();

			// A snippet such as "12.3 Miles|Fuel:$3.99|Interstate:I-80|Parking:50" splits into
			// four parts, read below as distance, fuel, interstate and parking at indexes 0 to 3;
			// a null cursor value shows up as the text "null".
			String[] data = snip.split(splitter);
			boolean loggingOn = false;
			for (String text : data) {
				loggingOn = Util.loggingEnabled;
				loggingOn = Util.loggingEnabled;
			}
			TextView snippetText = (TextView) windowView.findViewById(R.id.snippet);
			if (data[0] != null) {
				snippetText.setText(data[0]);
			} else {
				snippetText.setText("");
			}
			TextView fuelText = (TextView) windowView.findViewById(R.id.map_fuel);
			if (data[1] != null) {
				fuelText.setText(data[1]);
			} else {
				fuelText.setText("");
			}
			TextView interstateText = (TextView) windowView.findViewById(R.id.map_interstate);
			if (data[2] != null) {
				interstateText.setText(data[2]);
			} else {
				interstateText.setText("");
			}
			TextView parkingText = (TextView) windowView.findViewById(R.id.map_parking);
			if (data[3] != null) {
				parkingText.setText(data[3]);
			} else {
				parkingText.setText("");
			}
			return windowView;
		}
	}

	/**
	 * Stays null until getMap returns a map; addMarkers and setupMap are only called once it is
	 * non-null.
	 */
	private MapController map = null;
	private final ParcelMap mapParcel = null;
	private Cursor markerCursor;
	/**
	 * The selected stop's fields are filled from the arguments in onCreateView; userId, latitude
	 * and longitude must all be non-null for the highlighted marker to be drawn.
	 */
	private String userId = null;
	private String interstate = "";
	private String latitude = null;
	private String longitude = null;
	private String parking = "";
	private String name = "";
	private String dieselPrice = "";
	private String distance = "";
	
	@Override
	public final boolean onMarkerClick() {
		boolean r = false;
		boolean loggingOn = Util.loggingEnabled;
		return r;
	}
	
	@Override
	public final void onMapLoaded() {
		boolean loggingOn = Util.loggingEnabled;
	}
	
	@Override public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Each value is fetched from record.values using the same resource string that becomes its
	 * Bundle key and is cast to String, so the record must hold strings under those keys; activ is
	 * used only to resolve the key strings.
	 */
	public static TruckMap newInstance(ParcelMap record, TruckDetailActivity activ) {
		
		TruckMap map = new TruckMap();

		Bundle args = new Bundle();
		String uidKey = activ.getString(R.string.U_ID);
		args.putString(uidKey, (String) record.values.get(uidKey));

		String nameKey = activ.getString(R.string.NAME);
		args.putString(nameKey, (String) record.values.get(nameKey));

		String distanceKey = activ.getString(R.string.DISTANCE);
		args.putString(distanceKey, (String) record.values.get(distanceKey));
		
		String dieselPriceKey = activ.getString(R.string.DIESEL_PRICE);
		args.putString(dieselPriceKey, (String) record.values.get(dieselPriceKey));
		
		String interstateKey = activ.getString(R.string.INTERSTATE);
		args.putString(interstateKey, (String) record.values.get(interstateKey));
		
		String parkingKey = activ.getString(R.string.PARKING);
		args.putString(parkingKey, (String) record.values.get(parkingKey));
		
		String latitudeKey = activ.getString(R.string.LATITUDE);
		args.putString(latitudeKey, (String) record.values.get(latitudeKey));
		
		String longitudeKey = activ.getString(R.string.LONGITUDE);
		args.putString(longitudeKey, (String) record.values.get(longitudeKey));

		map.setArguments(args);
		return map;
	}
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments are read before the map is set up because addMarkers, which runs right
		// after, builds the selected marker from these fields.
		interstate = getArguments().getString(getString(R.string.INTERSTATE));

		distance = getArguments().getString(getString(R.string.DISTANCE));

		userId = getArguments().getString(getString(R.string.U_ID));

		latitude = getArguments().getString(getString(R.string.LATITUDE));

		longitude = getArguments().getString(getString(R.string.LONGITUDE));

		dieselPrice = getArguments().getString(getString(R.string.DIESEL_PRICE));

		parking = getArguments().getString(getString(R.string.PARKING));

		name = getArguments().getString(getString(R.string.NAME));
		
		// getMap may still return null here; listeners and markers are then only set up once
		// onResume finds a map.
		View mapView = super.onCreateView(inflater, container, savedInstanceState);
		
		this.map = getMap();
		if (map != null) {
			addMarkers();
			// addMarkers also runs inside setupMap; the map.clear() at the start of addMarkers
			// keeps the second pass from duplicating markers.
			setupMap(mapView, inflater);
		}
		return mapView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (map == null) {
			this.map = getMap();
		}
		if (map != null) {
			// The inflater for the info window adapter is taken from the fragment, using the
			// arguments bundle as its state.
			setupMap(getView(), getLayoutInflater(getArguments()));
		}
	}
	
	private void setupMap(View mapView, LayoutInflater inflater) {

		map.setOnMarkerClickListener(this);
		
		map.setOnMapLoadedListener(this);

		addMarkers();
		// Each call installs a new adapter, whose constructor inflates two layouts and looks up
		// the options group in mapView.
		map.setInfoWindowProvider(new InfoWindowAdapter(mapView,inflater));
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("com.drarevo.mapdetail", mapParcel);

		setUserVisibleHint(true);
	}
	
	private void addMarkers() {
		String columnKey = getString(R.string.DISTANCE);

		// The cursor is kept in a field and closed on both exits of this method.
		markerCursor = DatabaseHelper.queryAmenities(getSherlockActivity().getApplicationContext());

		map.clear();
		
		// With no rows, the map stays cleared and the method returns without the selected marker
		// or any camera move.
		if (!this.markerCursor.moveToFirst()) {
			
			markerCursor.close();
			return;
		}

		boolean loggingOn = false;

		LatLng firstLocation = null;		
		StringBuilder sb = new StringBuilder();
		do {
			String idkey = getString(R.string.U_ID);

			String id = markerCursor.getString(markerCursor.getColumnIndex(idkey));
			// Rows whose id equals the selected stop's id are skipped, so that stop is drawn only
			// once, with the selection icon.
			if (this.userId != null && id.compareTo(this.userId) == 0) {
				// The selected stop gets its own marker below
				loggingOn = Util.loggingEnabled;
			} else {
				String namekey = getString(R.string.NAME);
				String name = markerCursor.getString(markerCursor.getColumnIndex(namekey));

				String distancekey = getString(R.string.DISTANCE);
				String distance = markerCursor.getString(markerCursor.getColumnIndex(distancekey));

				String fuelkey = getString(R.string.DIESEL_PRICE);
				String fuel = markerCursor.getString(markerCursor.getColumnIndex(fuelkey));

				String interstatekey = getString(R.string.INTERSTATE);
				String interstate = markerCursor.getString(markerCursor.getColumnIndex(interstatekey));

				String parkingkey = getString(R.string.PARKING);
				String parking = markerCursor.getString(markerCursor.getColumnIndex(parkingkey));
				// The builder is reused for every row and cleared first, so each snippet holds
				// only that row's four fields.
				sb.delete(0, sb.length());
				sb.append(distance);
				sb.append(" Miles"); //$NON-NLS-1$
				sb.append("|"); //$NON-NLS-1$
				sb.append("Fuel:$"); //$NON-NLS-1$
				sb.append(fuel);
				sb.append("|Interstate:");
				sb.append(interstate);
				sb.append("|Parking:");
				sb.append(parking);
				loggingOn = Util.loggingEnabled;

				String latitudeKey = getString(R.string.LATITUDE);

				float latitude = markerCursor.getFloat(markerCursor.getColumnIndex(latitudeKey));

				String longitudeKey = getString(R.string.LONGITUDE);

				float longitude = markerCursor.getFloat(markerCursor.getColumnIndex(longitudeKey));

				LatLng latLng = new LatLng(latitude, longitude);
				// The first marker drawn becomes the camera target when the selected stop's data
				// is incomplete.
				if (firstLocation == null) {
					firstLocation = latLng;
				}

				map.addMarker(new MarkerOptions().position(latLng).title(name).snippet(sb.toString()));
			}
		} while (markerCursor.moveToNext());

		// The selected coordinates are kept as strings and must parse as floats here.
		if (latitude != null && longitude != null && userId != null) {
			LatLng loc1 = new LatLng(Float.valueOf(latitude), Float.valueOf(longitude));
			MarkerOptions mo = new MarkerOptions();
			mo.icon(MarkerIcons.selectionIcon());
			sb.delete(0, sb.length());
			sb.append(distance).append(" Miles").append("|");
			sb.append("Fuel:$").append(dieselPrice).append("|Interstate:");
			mo.position(loc1).title(name).snippet(sb.append(interstate).append("|Parking:")
					.append(parking).toString());

			loggingOn = Util.loggingEnabled;

			map.addMarker(mo);

			map.moveCamera(CameraUpdates.forLocation(loc1));
			// The camera jumps to the location first, and only the default zoom is animated.
			map.animateCamera(CameraUpdates.defaultZoom());
		}
		else {
			// Fallback view centred on the first listed stop.
			map.moveCamera(CameraUpdates.forLocation(firstLocation));
			map.animateCamera(CameraUpdates.defaultZoom());
		}
		markerCursor.close();
	}
}
