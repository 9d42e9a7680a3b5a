package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;

/**
 * Truck stop rows: the amenity row with the diesel price, e.g. "Diesel $3.999".
 */
public class TruckListAdapter extends GenericListAdapter {

	public TruckListAdapter(FragmentActivity context) {
		super(context);
	}

	@Override
	protected String priceText(Cursor cursor, Context context) {
		int priceColumn = cursor.getColumnIndex(context.getString(R.string.DIESEL_PRICE));
		// A stop without a reported price shows no price line.
		if (priceColumn < 0 || cursor.isNull(priceColumn) || cursor.getDouble(priceColumn) <= 0) {
			return "";
		}
		return String.format("Diesel $%.3f", cursor.getDouble(priceColumn));
	}
}
