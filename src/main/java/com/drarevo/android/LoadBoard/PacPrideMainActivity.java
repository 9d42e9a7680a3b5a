package com.drarevo.android.LoadBoard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibraryConstants;

import net.sqlcipher.MatrixCursor;

import unnamed.EventTracker;
import unnamed.SearchRequestFactory;

/**
 * The main user interface where points of interest can be listed or searched
 * based on one's current location or another city.
 */
public class PacPrideMainActivity extends BaseActivity {

	/**
	 * The current search list instance displayed
	 */
	private SearchList searchList = null;

	/**
	 * The active list fragment associated with this activity
	 */
	private GenericListFragment listFragment;

	/**
	 * The progress dialog fragment to show when searching for locations
	 */
	private ProgressDialogFragment searchDialog = null;

	private ProgressDialogFragment progressDialog = null;

	private float lastLat = 0;

	private float lastLong = 0;

	private CharSequence sortColumn;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// super.onCreate runs first because actionBar, used right below, is read from the base
		// activity.
		super.onCreate(savedInstanceState);

		if (this.progressDialog == null) {
			this.progressDialog = ProgressDialogFragment.newInstance();
		}

		this.actionBar.setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		this.actionBar.setTitle("Fuel Network");
		this.actionBar.setDisplayShowHomeEnabled(true);

		// This second call overrides the standard mode set above, so the bar ends in list
		// navigation. Its item positions feed onNavigationItemSelected.
		this.actionBar.setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);

		// After recreation the saved fragment is looked up under the same key that
		// onSaveInstanceState writes. The listener is set again because this activity is a new
		// instance.
		if (savedInstanceState != null) {
			// restore the list fragment if is was saved
			this.listFragment = (GenericListFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState,
							"PacPrideListFragment");
			this.listFragment.setLoadCompleteListener(this);
		}

		if (this.sortColumn == null) {
			this.sortColumn = DatabaseHelper.MyDatColumns.distanceColumn;
		}

		// A fragment is created only when none was restored and the content container is empty, so
		// a second list is never stacked over a restored one.
		if (this.listFragment == null
				&& getSupportFragmentManager().findFragmentById(
						android.R.id.content) == null) {
			Bundle args = new Bundle();
			// The last fix known to LocationInfo seeds the list. It is also kept in
			// lastLat/lastLong, which SearchTask reports as tracking fields 5 and 6.
			final LocationInfo info = new LocationInfo(getApplicationContext()); 
			this.lastLat = info.lastLat;
			this.lastLong = info.lastLong;
			args.putDouble(getString(R.string.LATITUDE),
					this.lastLat);
			args.putDouble(getString(R.string.LONGITUDE),
					this.lastLong);
			// SearchTask passes this same stop type when it restarts the loader.
			args.putString(getString(R.string.STOP_TYPE), "Pride");
			this.listFragment = GenericListFragment.newInstance(args);

			this.listFragment.setLoadCompleteListener(this);

			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, this.listFragment).commit();
		}

		// onCreateOptionsMenu and onActionBarRefresh dereference searchList, so it must exist before
		// either can run.
		this.searchList = new SearchList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onCitySelected(final String cityName) {
		new SearchTask().execute(cityName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.options, menu);

		// Associate searchable configuration with the SearchView
		return this.searchList.createSearchView(menu, this);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onSearch(final boolean noResults) {

		this.searchList.showSearch();

		if (noResults) {
			Util.showNoResultsAlert(this, R.string.noResultsMessage);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActionBarRefresh() {
		this.searchList.getLastSearch();
		super.onActionBarRefresh();
	}

	/**
	 * Enables the receiver for location updates and broadcast listener
	 */
	@Override
	protected void onResume() {

		super.onResume();

		IntentFilter intentFilter = new IntentFilter(
				LocationLibraryConstants
						.getLocationChangedPeriodicBroadcastAction());

		// This is paired with unregisterReceiver in onPause, so the receiver is registered only
		// while the activity is resumed. Unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		registerReceiver(this.locationReceiver, intentFilter);
	}

	/**
	 * Disables the receiver for location updates and broadcast listener
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(this.locationReceiver);
	}

	/**
	 * Saves the list fragment
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save the list fragment
		getSupportFragmentManager().putFragment(outState,
				"PacPrideListFragment", this.listFragment);
	}

	/**
	 * Broadcast receiver to handle location updates
	 */
	private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		/**
		 * Receives broadcast intent through the GPS service
		 */
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			intent.getSerializableExtra(LocationLibraryConstants.LOCATION_BROADCAST_EXTRA_LOCATIONINFO);
		}
	};

	/**
	 * Set up the content with this activity's view
	 */
	@Override
	public void setContentView(int layoutResID) {
		View view = getLayoutInflater().inflate(layoutResID, null);

		this.setContentView(view);
	}

	/**
	 * Reload the list, sorted by the given column name
	 * 
	 * @param filter
	 *            the column to sort by
	 */
	@Override
	protected final void sortBy(CharSequence filter) {

		// There is nothing to sort until the fragment exists and its adapter holds a cursor.
		if (this.listFragment == null) {
			return;
		}

		GenericListAdapter adapter = (GenericListAdapter) this.listFragment
				.getListAdapter();

		Cursor oldCursor = adapter.getCursor();

		if (oldCursor == null) {
			return;
		}
		MatrixCursor newCursor = FilterSort.sortCursorByColumn(
				filter, oldCursor);

		// The cursor is swapped only when sorting produced rows. A null or empty result leaves the
		// current list untouched. The old cursor is closed only after the adapter has moved to the
		// new one.
		if (newCursor != null && newCursor.getCount() > 0) {
			DatabaseHelper.getHelper().prepareCursor(newCursor,
					getApplicationContext());

			adapter.changeCursor(newCursor);
			adapter.notifyDataSetChanged();
			oldCursor.close();
		}
	}

	/**
	 * Sorts by distance or heading
	 */
	@Override
	public boolean onNavigationItemSelected(final int position, final long id) {
		switch (position) {
		// Positions 0 and 1 both sort by distance and 2 by heading. Any other position changes
		// nothing.
		case 0:
		case 1:
			this.sortColumn = DatabaseHelper.MyDatColumns.distanceColumn;
			this.sortBy(this.sortColumn);
			break;
		case 2:
			this.sortColumn = DatabaseHelper.MyDatColumns.headingColumn;
			this.sortBy(this.sortColumn);
			break;
		}
		return false;
	}

	@Override
	public final void onSearchRefresh() {
		// sortColumn holds the column last chosen in the navigation list, distance by default.
		this.sortBy(this.sortColumn);
	}

	/**
	 * This is the same position value that onNavigationItemSelected switches on.
	 */
	public int getSortOrder() {
		return this.actionBar.getSelectedNavigationIndex();
	}

	/**
	 * Asynchronous task to fetch locations by city name
	 */
	final class SearchTask extends AsyncTask<String, Object, Object> {

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected Object doInBackground(String... param) {
			// This runs on the background thread.
			Util.logRequest(PacPrideMainActivity.this, "city",
					param[0], "PacPrideSearch");

			EventTracker tracker = SearchRequestFactory.getTracker();

			tracker.setCustomField(1,
					Util.getPhoneId(PacPrideMainActivity.this));
			tracker.setCustomField(2, param[0]);

			/**
			 * Search for the city's location
			 */
			final CityDbHelper dbHelper = CityDbHelper.getHelper();
			final Cursor result = dbHelper.findCity(param[0]);
			// If no city matches, the loader is not restarted and the list keeps its previous
			// results. Tracking is still sent, without fields 3 and 4.
			if (result.moveToFirst()) {
				/**
				 * Found the city. now get lat/long
				 */
				float lat = result.getFloat(result.getColumnIndexOrThrow("LATITUDE"));
				float lon = result.getFloat(result.getColumnIndexOrThrow("LONGITUDE"));
				tracker.setCustomField(3,Float.toString(lat));
				tracker.setCustomField(4,Float.toString(lon));

				Bundle args = new Bundle();
				args.putDouble(
						getString(R.string.LATITUDE),
						lat);
				args.putDouble(
						getString(R.string.LONGITUDE),
						lon);
				args.putString(getString(R.string.STOP_TYPE), "Pride");

				final LoaderManager manager = getSupportLoaderManager();
				// Restarting loader 0 replaces the current load with one centred on the city.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						manager.restartLoader(0, args,
								PacPrideMainActivity.this.listFragment.getCallbacks());
					}
				});

			}
			// These fields hold the device location read in onCreate, not the searched city.
			tracker.setCustomField(5, Float.toString(lastLat));
			tracker.setCustomField(6, Float.toString(lastLong));
			tracker.trackPage("/FuelNetworkSearch/");
			// The cursor is closed on both the found and not-found paths.
			result.close();

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// searchDialog was assigned in onPreExecute, so it is set by the time this runs.
			searchDialog.dismissDialog(PacPrideMainActivity.this);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onPreExecute() {
			PacPrideMainActivity.this.searchDialog = ProgressDialogFragment
					.newInstance();
			PacPrideMainActivity.this.searchDialog.showDialog(
					PacPrideMainActivity.this, "Searching...", "SEARCH_DIALOG",
					true);
		}
	}

}
