package com.drarevo.android.LoadBoard;

/**
 * General page of a truck service: the truck stop General page with the service's category as its
 * line (the Hours page shows its hours).
 */
public final class ServicesGeneralFragment extends TruckGeneralFragment {

	public static ServicesGeneralFragment newInstance(ParcelMap record) {
		return withRecord(new ServicesGeneralFragment(), record);
	}

	@Override
	protected String extraText() {
		return field(R.string.SUB_CATEGORY);
	}
}
