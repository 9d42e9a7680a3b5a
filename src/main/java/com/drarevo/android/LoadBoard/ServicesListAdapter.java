package com.drarevo.android.LoadBoard;

import android.support.v4.app.FragmentActivity;

/**
 * Truck service rows: the amenity row (name, city and state, distance and heading).
 */
public class ServicesListAdapter extends GenericListAdapter {

	public ServicesListAdapter(FragmentActivity context) {
		super(context);
	}
}
