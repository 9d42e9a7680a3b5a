/*
 * Fills a parking detail view from one ParcelMap. The parking text is shown as stored. A
 * paid-parking flag of Y or N becomes Yes or No, and electrification and pavement values that are
 * blank or missing become "?". The record is saved back under the same key, so a recreated view
 * does not depend on the arguments.
 */
package com.drarevo.android.LoadBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows parking details for a single record. The record comes from the arguments or saved state,
 * under "com.drarevo.truckparkingrecord".
 */
public final class TruckParkingFragment extends AdFragment {
	
	private ParcelMap parkingRecord = null;

	public static TruckParkingFragment newInstance(ParcelMap record) {
		
		TruckParkingFragment f = new TruckParkingFragment();
		Bundle args = new Bundle();

		args.putParcelable("com.drarevo.truckparkingrecord", record);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;

		// A record in the saved state takes precedence over the one passed to newInstance.
		if ((savedInstanceState != null) && savedInstanceState.containsKey("com.drarevo.truckparkingrecord")) {
			parkingRecord = (ParcelMap) savedInstanceState.getParcelable("com.drarevo.truckparkingrecord");
		} else {
			parkingRecord = (ParcelMap) getArguments().getParcelable("com.drarevo.truckparkingrecord");
		}

		view = inflater.inflate(R.layout.parking, container, false);
		TextView text = (TextView) view.findViewById(R.id.parking);
		String parkingKey = getString(R.string.PARKING);
		String str = (String) parkingRecord.values.get(parkingKey);

		text.setText(str);
		String paidKey = getString(R.string.PAID_PARKING);
		str = (String) parkingRecord.values.get(paidKey);
		// For example, " Y " is trimmed to "Y" and shown as "Yes", "N" becomes "No", null or
		// blanks become "?", and any other value such as "Free" is shown trimmed as it is.
		if (str != null) {
			str = str.trim();
		}
		boolean cond = str != null;
		if (cond) {
			cond = str.compareTo("Y") == 0;
		}
		if (cond) {
			str = "Yes";
		} else {
			cond = str != null;
			if (cond) {
				cond = str.compareTo("N") == 0;
			}
			if (cond) {
				str = "No";
			} else {
				cond = str == null || str.trim().length() <= 0;
				if (cond) {
					str = "?";
				}
			}
		}
		((TextView) view.findViewById(R.id.parking_fee)).setText(str);

		String electrificationkey = getString(R.string.ELECTRIFICATION);
		str = (String) parkingRecord.values.get(electrificationkey);
		if (str != null) {
			str = str.trim();
		}

		// Electrification and pavement only get the "?" fallback, with no Y/N mapping.
		boolean condition = str == null || str.trim().length() <= 0;
		if (condition) {
			str = "?";
		}
		((TextView) view.findViewById(R.id.electrification)).setText(str);

		String pavementKey = getString(R.string.PAVEMENT);
		str = (String) parkingRecord.values.get(pavementKey);
		if (str != null) {
			str = str.trim();
		}
		if (str == null || str.trim().length() <= 0) {
			str = "?";
		}
		((TextView) view.findViewById(R.id.condition)).setText(str);
		setupAd(view);
		return view;
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the record here lets the next onCreateView take the saved-state branch.
		outState.putParcelable("com.drarevo.truckparkingrecord", parkingRecord);
		setUserVisibleHint(true);
	}

}
