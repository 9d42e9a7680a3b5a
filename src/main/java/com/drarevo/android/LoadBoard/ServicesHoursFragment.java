/*
 * Shows a service record's weekly opening hours. newInstance stores a ParcelMap in the fragment's
 * arguments. onCreateView takes the record from saved state if present, otherwise from the
 * arguments, inflates the layout and splits the HOURS entry on pipes to fill the seven day views
 * two entries at a time. onSaveInstanceState writes the record back under the same key, so a
 * recreated fragment reads it back first.
 */
package com.drarevo.android.LoadBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ServicesHoursFragment extends AdFragment {
	
	/**
	 * Set in every onCreateView; onSaveInstanceState saves whatever it holds, so the three uses of
	 * the key string must stay identical.
	 */
	private ParcelMap record = null;
	
	// The onCreate method is only called once when the Fragment is first created
    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With retain off, the fragment is rebuilt along with its activity, so the record survives
		// only through the saved-state bundle.
		setRetainInstance(false);
	}
	
	public static ServicesHoursFragment newInstance(ParcelMap map) {
		ServicesHoursFragment cf = new ServicesHoursFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.drarevo.truckservicesrecord", map);
		cf.setArguments(bundle);
		return cf;
	}
	
	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// Check for a Parcelled record - if we have been recreated
		
		if(savedInstanceState != null && savedInstanceState.containsKey("com.drarevo.truckservicesrecord")) {
			// After recreation the saved copy wins over the original arguments.
			record = (ParcelMap)savedInstanceState.getParcelable("com.drarevo.truckservicesrecord");
		} else {
			record = (ParcelMap)getArguments().getParcelable("com.drarevo.truckservicesrecord");
		}
		
		View view = inflater.inflate(R.layout.serviceshoursfragment, container, false);
		
		String hoursState = (String)record.map.get(getString(R.string.HOURS_STATE));

		// Hours are filled in only when HOURS_STATE equals "no" in any letter case; otherwise the
		// day views keep their inflated text.
		if(hoursState != null && hoursState.compareToIgnoreCase("no") == 0) {
		
			String hoursString = (String)record.map.get(getString(R.string.HOURS));
			if(hoursString != null) {
				// Hours come as pipe-separated pairs, one pair per day
				String[] strings = hoursString.split("\\|");
				// index moves by two per day, so day n reads entries 2n and 2n+1; for
				// "8am|5pm|9am|6pm|x" (length 5) Monday and Tuesday are set, Wednesday's test 5 >
				// 5 fails, and index stops moving, so every later day is skipped too.
				int index = 0;

				TextView monView = (TextView)view.findViewById(R.id.monday);
				if (strings.length > 1) {
					monView.setText(strings[index++] + " " + strings[index++]);
				}
				
				TextView tueView = (TextView)view.findViewById(R.id.tuesday);
				if (strings.length > index + 1) {
					tueView.setText(strings[index++] + " " + strings[index++]);
				}
				
				TextView wedView = (TextView)view.findViewById(R.id.wednesday);
				if (strings.length > index + 1) {
					wedView.setText(strings[index++] + " " + strings[index++]);
				}
				
				TextView thursView = (TextView)view.findViewById(R.id.thursday);
				if (strings.length > index + 1) {
					thursView.setText(strings[index++] + " " + strings[index++]);
				}
				
				TextView friView = (TextView)view.findViewById(R.id.friday);
				if (strings.length > index + 1) {
					friView.setText(strings[index++] + " " + strings[index++]);
				}
				
				TextView satView = (TextView)view.findViewById(R.id.saturday);
				if (strings.length > index + 1) {
					satView.setText(strings[index++] + " " + strings[index++]);
				}
				
				TextView sunView = (TextView)view.findViewById(R.id.sunday);
				if (strings.length > index + 1) {
					// Sunday is the last read, so index need not advance past its closing entry.
					sunView.setText(strings[index++] + " " + strings[index]);
				}
				
			}
		}
		
		setupAdView(view);
		
		return view;
	}
	
    @Override
    public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("com.drarevo.truckservicesrecord", record);
		setUserVisibleHint(true);
    }
}
