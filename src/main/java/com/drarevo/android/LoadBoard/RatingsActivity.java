/*
 * Shows five rating bars for one record, fills them from stored ratings, and writes the bar values
 * to the local ratings table when Save is pressed. The record comes from saved state first, then
 * from the starting intent's extras, and is an empty ParcelMap when there are no extras. Its U_ID
 * entry picks the row both when loading and when saving. Save gathers the ratings in a
 * ContentValues keyed by string resources and binds them into a compiled update statement cached
 * on the DatabaseHelper; any failure shows a toast. Cancel just finishes the activity.
 */
package com.drarevo.android.LoadBoard;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity UI to get ratings to be sent to server for saving
 * 
 */
public final class RatingsActivity extends SherlockActivity implements
		RatingBar.OnRatingBarChangeListener {

	/**
	 * Holds the record being rated as a string-keyed map; onSaveInstanceState also writes the
	 * current bar values into it.
	 */
	private ParcelMap ratingsRecord = null;
	private RatingBar parkingBar = null;
	private RatingBar overallBar = null;
	private RatingBar foodBar = null;
	private RatingBar serviceBar = null;
	private RatingBar cleanBar = null;
	private OnUpdateListener updateListener = null;
	/**
	 * Reused across saves and cleared on each click, so values from an earlier click never reach
	 * the statement.
	 */
	private ContentValues values = null;
	private Button cancelButton = null;
	private Button saveButton = null;

	/**
	 * @param updateListener
	 *            the updateListener to set
	 */
	public final void setUpdateListener(final OnUpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	/**
	 * Save click listener saves the rating data to the database.
	 */

	private final View.OnClickListener saveClickListener = new View.OnClickListener() {

		/**
		 * Saves the rating data to the database
		 */
		@Override
		public final void onClick(final View v) {
			try {
				final DatabaseHelper helper = DatabaseHelper.getHelper();
				if (RatingsActivity.this.values == null) {
					RatingsActivity.this.values = new ContentValues();
				}
				RatingsActivity.this.values.clear();
				// The id is stored as a string, and getAsDouble parses it when it is bound, so
				// "42" binds as 42.0 and a non-numeric id gives null.
				String id = (String) ratingsRecord.map.get(getString(R.string.U_ID));
				RatingsActivity.this.values.put(getString(R.string.U_ID),
						id);

				// Ratings are stored as floats, so a bar at 3.5 stars binds as 3.5.
				RatingsActivity.this.values.put(
						getString(R.string.FOOD_RATING),
						Float.valueOf(RatingsActivity.this.foodBar.getRating()));

				RatingsActivity.this.values.put(
						getString(R.string.OVERALL_RATING),
						Float.valueOf(RatingsActivity.this.overallBar
								.getRating()));

				RatingsActivity.this.values.put(
						getString(R.string.PARKING_RATING),
						Float.valueOf(RatingsActivity.this.parkingBar
								.getRating()));

				RatingsActivity.this.values.put(
						getString(R.string.SERVICE_RATING),
						Float.valueOf(RatingsActivity.this.serviceBar
								.getRating()));

				RatingsActivity.this.values.put(
						getString(R.string.CLEAN_RATING),
						Float.valueOf(RatingsActivity.this.cleanBar.getRating()));

				final Context context = RatingsActivity.this.getApplicationContext();

				// Formatted in the default locale's date style, so the stored text depends on the
				// device locale.
				RatingsActivity.this.values.put(
						DatabaseHelper.MyDatColumns.updateDateColumn,
						SimpleDateFormat.getDateInstance().format(
								new Date()));

				// update the stored ratings row
				if (helper.updateRatingStatement == null) {
					// Compiled once and cached on the shared helper, so later saves only clear and
					// rebind it.
					helper.updateRatingStatement = DatabaseHelper.getDatabase(context)
							.compileStatement(DatabaseHelper.MyDatColumns.updateRatingsSql);
				}
				helper.updateRatingStatement.clearBindings();
				// Bind positions 1 to 7 must match the placeholder order in updateRatingsSql. The
				// values are stored under string resource keys but read under MyDatColumns names,
				// so both must be the same strings. A missing key gives null, and unboxing it
				// throws into the catch below.
				helper.updateRatingStatement.bindDouble(1, RatingsActivity.this.values
						.getAsDouble(DatabaseHelper.MyDatColumns.uIdColumn));
				helper.updateRatingStatement.bindDouble(2, RatingsActivity.this.values
						.getAsDouble(DatabaseHelper.MyDatColumns.foodRatingColumn));
				helper.updateRatingStatement.bindDouble(3, RatingsActivity.this.values
						.getAsDouble(DatabaseHelper.MyDatColumns.parkingRatingColumn));
				helper.updateRatingStatement.bindDouble(4, RatingsActivity.this.values
						.getAsDouble(DatabaseHelper.MyDatColumns.serviceRatingColumn));
				helper.updateRatingStatement.bindDouble(5, RatingsActivity.this.values
						.getAsDouble(DatabaseHelper.MyDatColumns.cleanRatingColumn));
				helper.updateRatingStatement.bindString(6, RatingsActivity.this.values
						.getAsString(DatabaseHelper.MyDatColumns.updateDateColumn));
				// Overall is read by its resource key, the same key it was stored under.
				helper.updateRatingStatement.bindDouble(7, RatingsActivity.this.values
						.getAsDouble(getString(R.string.OVERALL_RATING)));
				// The update runs on the UI thread, and the activity stays open after a successful
				// save.
				helper.updateRatingStatement.executeUpdateDelete();

			} catch (final Exception e) {
				// the ratings are not saved
				Toast.makeText(RatingsActivity.this, "Ratings could not be saved",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Cancels the rating activity and returns to the parent activity
	 */
	private final View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public final void onClick(final View v) {
			finish();
		}
	};

	/**
	 * Initialize the activity UI
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ratings);

		getWindow().setFlags(4096, 4096);

		// Saved state is checked before the intent, so a recreated activity keeps the record it
		// already had.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("com.drarevo.ratingsrecord")) {
			ratingsRecord = (ParcelMap) savedInstanceState
					.getParcelable("com.drarevo.ratingsrecord");
		} else {
			// fetch the intent that started this activity
			final Bundle extras = getIntent().getExtras();

			// With no extras the record is empty, its U_ID is null, and no stored ratings are
			// loaded below.
			if (extras == null) {
				ratingsRecord = new ParcelMap();
			} else {
				// With extras but no such key, getParcelable gives null and the loading block
				// below is skipped.
				ratingsRecord = (ParcelMap) extras
						.getParcelable("com.drarevo.ratingsrecord");
			}
		}

		parkingBar = (RatingBar) findViewById(R.id.rate_parking);
		foodBar = (RatingBar) findViewById(R.id.rate_food);
		serviceBar = (RatingBar) findViewById(R.id.rate_service);
		cleanBar = (RatingBar) findViewById(R.id.rate_cleanliness);
		overallBar = (RatingBar) findViewById(R.id.rate_overall);
		saveButton = (Button) findViewById(R.id.rate_save);
		cancelButton = (Button) findViewById(R.id.rate_cancel);

		if (ratingsRecord != null) {
			// load any existing rating data as well

			String uId = (String) ratingsRecord.map.get(getString(R.string.U_ID));

			// A record without U_ID leaves every bar at its layout default.
			if (uId != null) {
				final ParcelMap rating = DatabaseHelper
						.getRatingMap(
								uId,
								getApplicationContext());

				if (rating != null) {
					// Stored ratings must be whole-number strings such as "4": a missing value or
					// text like "3.5" makes parseInt throw, and onCreate fails.
					final int foodRating = Integer
							.parseInt((String) rating.map.get(getString(
									R.string.FOOD_RATING)));

					final int serviceRating = Integer.parseInt((String) rating.map.get(
							getString(R.string.SERVICE_RATING)));

					final int cleanRating = Integer.parseInt((String) rating.map.get(
							getString(R.string.CLEAN_RATING)));

					final int parkingRating = Integer.parseInt((String) rating.map.get(
							getString(R.string.PARKING_RATING)));

					final int overallRating = Integer.parseInt((String) rating.map.get(
							getString(R.string.OVERALL_RATING)));

					parkingBar.setRating(parkingRating);

					foodBar.setRating(foodRating);

					serviceBar.setRating(serviceRating);

					cleanBar.setRating(cleanRating);

					overallBar.setRating(overallRating);
				}

			}
		}

		// setup event listeners for rating widgets
		parkingBar.setOnRatingBarChangeListener(this);
		foodBar.setOnRatingBarChangeListener(this);
		serviceBar.setOnRatingBarChangeListener(this);
		cleanBar.setOnRatingBarChangeListener(this);
		// Only the buttons act, since the rating listener does nothing; bar values are read from
		// the widgets at save time.
		saveButton.setOnClickListener(saveClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
	}

	/**
	 * unused rating change listener
	 */
	@Override
	public final void onRatingChanged(final RatingBar arg0, final float arg1,
			final boolean arg2) {
	}

	/**
	 * Save the rating record into the parcelable extras when the activity is
	 * killed or in background
	 */
	@Override
	public final void onSaveInstanceState(final Bundle out) {

		// A null record is replaced so the bar values can always be saved; an existing map keeps
		// its other entries, such as U_ID.
		if (ratingsRecord == null) {
			ratingsRecord = new ParcelMap();
		}
		ratingsRecord.map.put(getString(R.string.FOOD_RATING),
				Float.toString(foodBar.getRating()));

		ratingsRecord.map.put(getString(R.string.PARKING_RATING),
				Float.toString(parkingBar.getRating()));

		ratingsRecord.map.put(getString(R.string.SERVICE_RATING),
				Float.toString(serviceBar.getRating()));

		ratingsRecord.map.put(getString(R.string.CLEAN_RATING),
				Float.toString(cleanBar.getRating()));

		// Written under the key onCreate checks first, so a recreated activity reloads this
		// record.
		out.putParcelable("com.drarevo.ratingsrecord", ratingsRecord);
		super.onSaveInstanceState(out);
	}

}
