package com.drarevo.android.LoadBoard;

/**
 * General page of a truck service: the truck stop General page with the service's category and
 * hours as its line.
 */
public final class ServicesGeneralFragment extends TruckGeneralFragment {

	public static ServicesGeneralFragment newInstance(ParcelMap record) {
		return withRecord(new ServicesGeneralFragment(), record);
	}

	@Override
	protected String extraText() {
		StringBuilder text = new StringBuilder(field(R.string.SUB_CATEGORY));
		String hours = field(R.string.HOURS);
		if (hours.length() > 0) {
			text.append(text.length() > 0 ? "\n" : "").append("Hours: ").append(hours);
		}
		return text.toString();
	}
}
