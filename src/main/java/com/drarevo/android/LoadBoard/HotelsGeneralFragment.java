package com.drarevo.android.LoadBoard;

/**
 * General page of a hotel: the truck stop General page with the reservations number as its line.
 */
public final class HotelsGeneralFragment extends TruckGeneralFragment {

	public static HotelsGeneralFragment newInstance(ParcelMap record) {
		return withRecord(new HotelsGeneralFragment(), record);
	}

	@Override
	protected String extraText() {
		String reservations = field(R.string.RES_PHONE);
		return reservations.length() >= 8 ? "Reservations: " + Util.formatPhoneNumber(reservations) : "";
	}
}
