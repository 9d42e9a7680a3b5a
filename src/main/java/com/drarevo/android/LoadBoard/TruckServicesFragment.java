/*
 * Shows the services of one truck stop record, reading each value from the record's map by a key
 * taken from string resources. The record arrives as a parcelable argument from newInstance and is
 * kept in a field. It is written to the saved state so a recreated view reads the same record
 * instead of the arguments. Most flags show "Yes" for "Y", "No" for "N" and "?" otherwise. Bays,
 * document services, showers and fuel pumps show the raw stored text, and bulk DEF also accepts a
 * number.
 */
package com.drarevo.android.LoadBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

public final class TruckServicesFragment extends AdFragment {

	/**
	 * Filled in onCreateView and written out in onSaveInstanceState; it stays null until the view
	 * is first created.
	 */
	private ParcelMap record = null;

	public static TruckServicesFragment newInstance(ParcelMap recordData)
	{
	    final TruckServicesFragment f = new TruckServicesFragment();

	    final Bundle args = new Bundle();
	    // The same key is used for the arguments and the saved state, so onCreateView can read
	    // either source with one key.
	    args.putParcelable("com.drarevo.truckservicesrecord", recordData);
	    
	    f.setArguments(args);

	    return f;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        // Because the instance is not retained, a configuration change builds a new fragment, and
        // the record comes back through the saved-state bundle.
        setRetainInstance(false);
	}

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
    }

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Saved state takes priority; the arguments are only read when there is no saved record,
		// as on first creation.
		if (savedInstanceState != null && savedInstanceState.containsKey("com.drarevo.truckservicesrecord"))
		{
			// restore the saved record
			record = (ParcelMap) savedInstanceState.getParcelable("com.drarevo.truckservicesrecord");
		}
		else
		{
			// retrieve the passed in hash map
			record = (ParcelMap) getArguments().getParcelable("com.drarevo.truckservicesrecord");
		}
		
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.services, container, false);

		final TextView bays = (TextView)view.findViewById(R.id.service_bays);
		// Shown as stored; if the key is missing, get returns null and the text is set to null.
		bays.setText((String)record.values.get(getString(R.string.SERVICE_BAYS)));

		final TextView wifi = (TextView)view.findViewById(R.id.wifi);
		final String wifiValue = (String)record.values.get(getString(R.string.WIFI));
		
		// "?" covers both a missing value and any code other than exactly "Y" or "N"; compareTo is
		// case-sensitive, so "y" also shows "?".
		String yesNo = "?";
		
		if (wifiValue != null)
		{
			if (wifiValue.compareTo("Y") == 0)
			{
				yesNo = "Yes";
			}
			else if (wifiValue.compareTo("N") == 0)
			{
				yesNo = "No";
			}
		}
		
		wifi.setText(yesNo);

		final TextView truckWash = (TextView)view.findViewById(R.id.truckwash);
		final String truckWashValue = (String)record.values.get(getString(R.string.TRUCK_WASH));

		// Reset before each flag so the previous field's answer does not carry over when this
		// value is missing.
		yesNo = "?";
		
		if (truckWashValue != null)
		{
			if (truckWashValue.compareTo("Y") == 0)
			{
				yesNo = "Yes";
			}
			else if (truckWashValue.compareTo("N") == 0)
			{
				yesNo = "No";
			}
		}
		
		truckWash.setText(yesNo);

		final TextView washOut = (TextView)view.findViewById(R.id.trailerwashout);
		final String washOutValue = (String)record.values.get(getString(R.string.TRAILER_WASH));

		yesNo = "?";
		
		if (washOutValue != null)
		{
			if (washOutValue.compareTo("Y") == 0)
			{
				yesNo = "Yes";
			}
			else if (washOutValue.compareTo("N") == 0)
			{
				yesNo = "No";
			}
		}
		
		washOut.setText(yesNo);

		final String laundryValue = (String)record.values.get(getString(R.string.LAUNDRY));
		final TextView laundry = (TextView)view.findViewById(R.id.laundry);

		yesNo = "?";
		
		if (laundryValue != null)
		{
			if (laundryValue.compareTo("Y") == 0)
			{
				yesNo = "Yes";
			}
			else if (laundryValue.compareTo("N") == 0)
			{
				yesNo = "No";
			}
		}
		
		laundry.setText(yesNo);

		final TextView docServices = (TextView)view.findViewById(R.id.document_services);
		docServices.setText((String)record.values.get(getString(R.string.DOCUMENT_SERVICES)));

		final TextView showers = (TextView)view.findViewById(R.id.showers);
		showers.setText((String)record.values.get(getString(R.string.SHOWERS)));

		final TextView fuelPumps = (TextView)view.findViewById(R.id.fuel_pumps);
		fuelPumps.setText((String)record.values.get(getString(R.string.FUEL_PUMPS)));

		final TextView bulk_def = (TextView)view.findViewById(R.id.bulk_def);
		// This raw text is replaced further down by the normalized bulk DEF value.
		bulk_def.setText((String)record.values.get(getString(R.string.BULK_DEF)));
		
		// Bulk DEF may be a flag or a count: " 40 " parses after trim and is shown as the original
		// " 40 ", while "abc" fails to parse and stays "?".
		String defValue = (String)record.values.get(getString(R.string.BULK_DEF));
		String defString = "?";
		
		if (defValue != null)
		{
			if (defValue.compareTo("Y") == 0)
			{
				defString = "Yes";
			}
			else if (defValue.compareTo("N") == 0)
			{
				defString = "No";
			}
			else
			{
				try
				{
					int numGal = Integer.valueOf(defValue.trim());
					defString = defValue;
					
				}
				catch(NumberFormatException nfe)
				{
		    	    // not a number.
				}
			}
		}
		
		bulk_def.setText(defString);
		
		final TextView scales = (TextView)view.findViewById(R.id.scales);
		final String scalesValue = (String)record.values.get(getString(R.string.SCALES));

		yesNo = "?";
		
		if (scalesValue != null)
		{
			if (scalesValue.compareTo("Y") == 0)
			{
				yesNo = "Yes";
			}
			else if (scalesValue.compareTo("N") == 0)
			{
				yesNo = "No";
			}
		}
		
		scales.setText(yesNo);

		setupView(view);

		final ParcelMap map = record;
		
		if (Util.verboseEnabled)
		{
			for (final Map.Entry<String, Object> pair : map.values.entrySet())
			{
				if (pair.getKey().compareToIgnoreCase("IMAGE") != 0)
				{
					pair.getValue();
				}
			}
		}
		
        return view;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
        // Stores the current record under the key onCreateView checks first, so a restored view
        // does not depend on the arguments.
        outState.putParcelable("com.drarevo.truckservicesrecord", record);
        setUserVisibleHint(true);
	}
}
