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

/**
 * Map of stored amenities. Every stop gets a marker; the stop passed to newInstance gets the
 * selection icon and the camera is centred on it.
 */
public final class TruckMap extends WrapMapFragment  implements MapController.OnMarkerClickListener, MapController.OnMapLoadedListener {
	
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
			// A fresh layout is inflated on every call, so no view is shared between markers.
			View windowView = this.inflater.inflate(R.layout.map_info_window, null);

			String title = marker.getTitle();
			TextView titleText = (TextView) windowView.findViewById(R.id.title);
			if (title != null) {
				titleText.setText(title);
			} else {
				titleText.setText("");
			}
			// split takes a regex, so the pipe is escaped; an unescaped "|" would split between
			// every character. Example: "12.5 Miles|Fuel:$3.89|Interstate:I-80|Parking:40" gives
			// four parts. The snippet must be non-null and yield at least four parts, or the index
			// reads below throw. split drops trailing empty strings, so "a|b|c|" yields only three
			// parts.
			String splitter = "\\|";
			String snip = marker.getSnippet();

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

	private MapController map = null;
	private final ParcelMap mapParcel = null;
	private Cursor markerCursor;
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
	 * Copies each field from record.values into String arguments, under the same resource-string
	 * keys. Each value must be a String or null, or the cast throws. Latitude and longitude travel
	 * as text and are parsed back in addMarkers.
	 */
	public static TruckMap newInstance(ParcelMap record, TruckDetailActivity activ) {
		
		Bundle args;
		TruckMap map = new TruckMap();

		args = new Bundle();
		String val3 = activ.getString(R.string.U_ID);
		String val4 = activ.getString(R.string.U_ID);
		args.putString(val3,(String)record.values.get(val4));

		Bundle args2 = args;
		Bundle args3 = args2;
		String val6 = activ.getString(R.string.NAME);
		String val7 = activ.getString(R.string.NAME);
		args3.putString(val6, (String) record.values.get(val7));

		 args3 = args2;
		String val8 = activ.getString(R.string.DISTANCE);
		String val9 = activ.getString(R.string.DISTANCE);
		args3.putString(val8, (String) record.values.get(val9));
		
		Bundle args1 = args2;
		String val10 = activ.getString(R.string.DIESEL_PRICE);
		String val11 = activ.getString(R.string.DIESEL_PRICE);
		args1.putString(val10, (String) record.values.get(val11));
		
		args = args2;
		String val14 = activ.getString(R.string.INTERSTATE);
		String val15 = activ.getString(R.string.INTERSTATE);
		args.putString(val14, (String) record.values.get(val15));
		
		Bundle args12 = args2;
		String val16 = activ.getString(R.string.PARKING);
		String val17 = activ.getString(R.string.PARKING);
		args12.putString(val16, (String) record.values.get(val17));
		
		Bundle args6 = args2;
		String val18 = activ.getString(R.string.LATITUDE);
		String val19 = activ.getString(R.string.LATITUDE);
		args6.putString(val18, (String) record.values.get(val19));
		
		Bundle args7 = args2;
		String val20 = activ.getString(R.string.LONGITUDE);
		String val21 = activ.getString(R.string.LONGITUDE);
		args7.putString(val20, (String) record.values.get(val21));

		Bundle args11 = args2;
		String val22 = activ.getString(R.string.LONGITUDE);
		String val23 = activ.getString(R.string.LONGITUDE);
		args11.putString(val22, (String) record.values.get(val23));
		
		Bundle args5 = args2;
		map.setArguments(args5);
		return map;
	}
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String val2 = getString(R.string.INTERSTATE);
		String val3 = getArguments().getString(val2);
		interstate = val3;

		String val4 = getString(R.string.DISTANCE);
		distance = getArguments().getString(val4);

		String val5 = getString(R.string.U_ID);
		val5 = getArguments().getString(val5);
		userId = val5;

		String val6 = getString(R.string.LATITUDE);
		String val7 = getArguments().getString(val6);
		latitude = val7;

		String val8 = getString(R.string.LONGITUDE);
		String val9 = getArguments().getString(val8);
		longitude  =  val9;

		String val10 = getString(R.string.DIESEL_PRICE);
		String val11 = getArguments().getString(val10);
		dieselPrice = val11;

		String val12 = getString(R.string.PARKING);
		String val13 = getArguments().getString(val12);
		parking = val13;

		String val14 = getString(R.string.NAME);
		String val15 = getArguments().getString(val14);
		name = val15;
		
		Bundle args1 = savedInstanceState;
		View mapView = super.onCreateView(inflater, container, args1);
		
		MapController contr = getMap();
		this.map = contr;
		if (map != null) {
			addMarkers();
			setupMap(mapView, inflater);
		}
		return mapView;
	}

	/**
	 * Retries getMap when onCreateView got none. Every resume installs the listeners, markers and
	 * a new info-window provider again.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		if (map == null) {
			MapController contr = getMap();
			this.map = contr;
		}
		if (map != null) {
			View view = getView();
			LayoutInflater inflater = getLayoutInflater(getArguments());
			setupMap(view, inflater);
		}
	}
	
	/**
	 * map must be non-null here.
	 */
	private void setupMap(View mapView, LayoutInflater inflater) {

		MapController mapController = map;

		MapController.OnMarkerClickListener listener = this;
		mapController.setOnMarkerClickListener(listener);
		
		MapController mapController_1 = map;
		MapController.OnMapLoadedListener loadedlistener = this;
		mapController_1.setOnMapLoadedListener(loadedlistener);

		addMarkers();
		map.setInfoWindowProvider(new InfoWindowAdapter(mapView,inflater));
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle outState_1 = outState;
		String val3 = "com.drarevo.mapdetail";
		ParcelMap val4 = mapParcel;
		outState_1.putParcelable(val3, val4);

		setUserVisibleHint(true);
	}
	
	/**
	 * Clears the map before adding markers, so the repeated calls from onCreateView, setupMap and
	 * onResume never duplicate markers. With an empty cursor the map is only cleared and the
	 * camera is not moved.
	 */
	private void addMarkers() {
		String columnKey = getString(R.string.DISTANCE);

		android.support.v4.app.FragmentActivity a = getSherlockActivity();
		Context val5 = a.getApplicationContext();
		markerCursor = DatabaseHelper.queryAmenities(val5);

		MapController contr = map;
		contr.clear();
		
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
			// The selected stop is skipped here; it is drawn from the fragment's arguments after
			// the loop.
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
				// The builder is reused, so it is emptied for each row. It gives four
				// '|'-separated parts in the order fillWindow reads them, e.g. "12.5
				// Miles|Fuel:$3.89|Interstate:I-80|Parking:40".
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

				float latitudeD = markerCursor.getFloat(markerCursor.getColumnIndex(latitudeKey));
				Float latitude = latitudeD;

				String longitudeKey = getString(R.string.LONGITUDE);

				float longitudeD = markerCursor.getFloat(markerCursor.getColumnIndex(longitudeKey));
				Float longitude = longitudeD;

				float lat = latitude;
				float lon = longitude;
				LatLng latLng = new LatLng(lat, lon);
				if (firstLocation == null) {
					firstLocation = latLng;
				}
				MapController contr_1 = map;

				LatLng location = latLng;
				MarkerOptions opts = new MarkerOptions().position(location).title(name).snippet(sb.toString());
				contr_1.addMarker(opts);
			}
		} while (markerCursor.moveToNext());

		// Float.valueOf throws NumberFormatException when the stored coordinate text is not
		// numeric.
		if (latitude != null && longitude != null && userId != null) {
			Float lat_1 = Float.valueOf(latitude);

			Float lon_1 = Float.valueOf(longitude);

			float lat_2 = lat_1;
			float lon_2 = lon_1;
			LatLng loc1 = new LatLng(lat_2, lon_2);
			MarkerOptions mo = new MarkerOptions();
			mo.icon(MarkerIcons.selectionIcon());
			sb.delete(0, sb.length());
			StringBuilder append = sb.append(distance).append(" Miles").append("|");
			StringBuilder append1 = append.append("Fuel:$").append(dieselPrice).append("|Interstate:");
			MarkerOptions loc = mo.position(loc1).title(name).snippet(append1.append(interstate).append("|Parking:")
					.append(parking).toString());

			loggingOn = Util.loggingEnabled;
			MarkerOptions opts_1 = loc;

			MapController contr_2 = map;
			contr_2.addMarker(opts_1);

			map.moveCamera(CameraUpdates.forLocation(loc1));
			map.animateCamera(CameraUpdates.defaultZoom());
		}
		else {
			// Without a selected stop, the camera centres on the first other stop in cursor order.
			map.moveCamera(CameraUpdates.forLocation(firstLocation));
			map.animateCamera(CameraUpdates.defaultZoom());
		}
		markerCursor.close();
	}
}
