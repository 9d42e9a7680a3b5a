package com.drarevo.android.LoadBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import unnamed.MapController;

/**
 * Base of the map pages: a support fragment around a MapView. getMap() gives the page's
 * MapController as soon as the view exists; the GoogleMap is handed to it when it arrives.
 */
public abstract class WrapMapFragment extends SherlockFragment {

	private MapView mapView = null;
	private MapController controller = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		controller = new MapController();
		mapView = new MapView(getActivity());
		mapView.onCreate(savedInstanceState);
		final MapController target = controller;
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				target.attach(googleMap);
			}
		});
		return mapView;
	}

	/**
	 * Null before onCreateView and after onDestroyView.
	 */
	protected final MapController getMap() {
		return controller;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	public void onDestroyView() {
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		controller = null;
		super.onDestroyView();
	}
}
