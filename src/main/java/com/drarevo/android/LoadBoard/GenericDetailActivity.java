package com.drarevo.android.LoadBoard;

/**
 * Detail pager for a stop picked from the rest stop, scales, Walmart, fuel network or truck wash
 * lists. Those stops come from the same amenities table as truck stops, so the pages are the
 * truck stop's; the title follows the list's STOP_TYPE.
 */
public class GenericDetailActivity extends TruckDetailActivity {

	@Override
	protected void onResume() {
		super.onResume();
		actionBar.setTitle(titleFor(getIntent().getStringExtra(getString(R.string.STOP_TYPE))));
	}

	private static String titleFor(String stopType) {
		if ("Rest".equals(stopType))
			return "Rest Stops";
		if ("Scales".equals(stopType))
			return "Scales";
		if ("Store".equals(stopType))
			return "Walmart";
		if ("Pride".equals(stopType))
			return "Fuel Network";
		if ("Truckwash".equals(stopType))
			return "Truck Washes";
		return "Truck Stops";
	}
}
