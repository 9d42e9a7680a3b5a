package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import unnamed.BaseCursorAdapter;

/**
 * Binds rows of a nearby-amenities cursor into amenity_row views: name, city and state, distance
 * and heading, and the overall rating when the cursor has one. Column names come from string
 * resources, as in HotelsListAdapter. The truck stop and service lists bind the same way.
 */
public class GenericListAdapter extends BaseCursorAdapter {

	private final LayoutInflater inflater;

	public GenericListAdapter(FragmentActivity context) {
		// Starts with no cursor; the list fragment swaps one in when its loader finishes.
		super(context, null, 0);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.amenity_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		context = context.getApplicationContext();
		// Each of these lookups throws IllegalArgumentException when the cursor lacks the column.
		String name = cursor.getString(cursor.getColumnIndexOrThrow(context.getString(R.string.NAME)));
		String city = cursor.getString(cursor.getColumnIndexOrThrow(context.getString(R.string.CITY)));
		String state = cursor.getString(cursor.getColumnIndexOrThrow(context.getString(R.string.STATE)));
		String heading = cursor.getString(cursor.getColumnIndexOrThrow(context.getString(R.string.HEADING)));
		int distanceColumn = cursor.getColumnIndexOrThrow(context.getString(R.string.DISTANCE));

		((TextView) view.findViewById(R.id.name)).setText(name);
		((TextView) view.findViewById(R.id.citystate)).setText(city + ", " + state);
		// "%4.0f" rounds to whole miles, e.g. 12.6 with heading "NE" gives "  13 mi NE".
		if (cursor.isNull(distanceColumn)) {
			((TextView) view.findViewById(R.id.distance)).setText("");
		} else {
			((TextView) view.findViewById(R.id.distance)).setText(String.format("%4.0f mi %s", cursor.getDouble(distanceColumn), heading));
		}

		// A rating of zero or less, or no rating column, hides the bar but keeps its space.
		RatingBar ratingBar = (RatingBar) view.findViewById(R.id.overallListRating);
		int ratingColumn = cursor.getColumnIndex(context.getString(R.string.OVERALL_RATING));
		float rating = ratingColumn < 0 ? 0 : cursor.getFloat(ratingColumn);
		if (rating > 0) {
			ratingBar.setRating(rating);
			ratingBar.setVisibility(View.VISIBLE);
		} else {
			ratingBar.setVisibility(View.INVISIBLE);
		}

		((TextView) view.findViewById(R.id.row_price)).setText(priceText(cursor, context));
	}

	/**
	 * The row's price line; these lists show none.
	 */
	protected String priceText(Cursor cursor, Context context) {
		return "";
	}
}
