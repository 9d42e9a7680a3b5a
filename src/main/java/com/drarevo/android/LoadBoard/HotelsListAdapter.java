/*
 * Turns each row of a hotel cursor into a list row. newView inflates the hotellistrow layout, and
 * bindView fills it from the cursor's current row. Column names come from string resources, so the
 * cursor must carry name, city, state, distance, rating, heading and offer-flag columns, or
 * getColumnIndexOrThrow throws. The adapter starts with no cursor, and the owning fragment hands
 * one in later through changeCursor or swapCursor.
 */
package com.drarevo.android.LoadBoard;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import unnamed.CursorListAdapter;

public class HotelsListAdapter extends CursorListAdapter {


	/**
	 * Created once from the activity and reused for every row that is inflated.
	 */
	private final LayoutInflater inflater;


	public HotelsListAdapter(FragmentActivity context) {
		// Starts with a null cursor and flags 0, so the list stays empty until a load result is
		// handed in.
		super(context, null, 0);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The position is not stored; the call only asks the list to redraw its visible rows.
	 */
	public void setSelectedPosition(int position) {
		notifyDataSetChanged();
	}
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// attachToRoot is false, so the parent only supplies layout params and the list view
		// attaches the row itself.
		View view = inflater.inflate(R.layout.hotellistrow, parent, false);
		return view;

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Resource names are resolved through the application context; the row's own context is
		// not used after this.
		context = context.getApplicationContext();
		// Find fields to populate in inflated template
		String name = cursor.getString(cursor.getColumnIndexOrThrow(context.getString(R.string.NAME)));
		String city = cursor.getString(cursor.getColumnIndexOrThrow(context.getString(R.string.CITY)));
		String state = cursor.getString(cursor.getColumnIndexOrThrow(context.getString(R.string.STATE)));
		int distanceIndex = cursor.getColumnIndexOrThrow(context.getString(R.string.DISTANCE));
		// Kept as a boxed Double so a SQL NULL stays apart from 0.0 and can blank the distance
		// text below.
		Double  distance = cursor.isNull(distanceIndex) ? null : cursor.getDouble(distanceIndex);
		float overallRating = cursor.getFloat(cursor.getColumnIndexOrThrow(context.getString(R.string.OVERALL_RATING)));
		String heading = cursor.getString(cursor.getColumnIndexOrThrow(context.getString(R.string.HEADING)));
		String highlight = cursor.getString(cursor.getColumnIndexOrThrow(context.getString(R.string.OFFER_FLAG)));

		ImageView highlightImage = (ImageView) view.findViewById(R.id.highlight_icon);
		// The icon shows only for flags longer than two characters, so "yes" shows it and "no" or
		// null hides it. INVISIBLE keeps the icon's space so rows line up.
		if (highlight != null && highlight.length() > 2) {
			highlightImage.setVisibility(View.VISIBLE);
		} else {
			highlightImage.setVisibility(View.INVISIBLE);
		}
		// Populate fields with extracted data
		TextView nameText;
		if ((nameText = (TextView) view.findViewById(R.id.name)) != null)
			nameText.setText( name);

		TextView distanceText;
		if ((distanceText = (TextView) view.findViewById(R.id.distance)) != null ) {
			// %4.0f rounds to whole miles padded to four characters, e.g. 12.6 with heading "NE"
			// gives "  13 mi NE".
			if (distance != null) 
				distanceText.setText(String.format("%4.0f mi %s", distance, heading));
			else
				distanceText.setText("");
		}
		TextView cityStateText = (TextView) view.findViewById(R.id.citystate);

		if (nameText != null) {

			cityStateText.setText( city + ", " + state);
		}
		RatingBar overallRatingBar;
		if ((overallRatingBar = (RatingBar) view.findViewById(R.id.overallListRating)) != null) {

			// A rating of 0 or less counts as unrated and hides the bar while keeping its space.
			if (overallRating > 0) {
				overallRatingBar.setRating(overallRating);
				overallRatingBar.setVisibility(View.VISIBLE);
			} else
				overallRatingBar.setVisibility(View.INVISIBLE);
		}

	}
}
