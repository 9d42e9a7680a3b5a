package com.drarevo.android.LoadBoard;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

import net.sqlcipher.MatrixCursor;

import unnamed.EventTracker;
import unnamed.SearchRequestFactory;

/**
 * Lists truck washes near the device's last known location, or near a city picked from search.
 * Same list as the rest stop and scales screens, with stop type "Truckwash".
 */
public class TruckwashMainActivity extends BaseActivity {

	private static final String STOP_TYPE = "Truckwash";

	private GenericListFragment listFragment;
	private CharSequence sortColumn;
	private SearchList searchList = null;
	private ProgressDialogFragment searchDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar.setTitle("Truck Washes");
		actionBar.setDisplayShowHomeEnabled(true);
		// List navigation drives onNavigationItemSelected, whose position picks the sort column.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		// After a rotation the fragment comes back from the saved state and gets the listener again.
		if (savedInstanceState != null) {
			listFragment = (GenericListFragment) getSupportFragmentManager().getFragment(savedInstanceState, "TruckwashListFragment");
			listFragment.setLoadCompleteListener(this);
		}

		if (sortColumn == null) {
			sortColumn = DatabaseHelper.MyDatColumns.distanceColumn;
		}

		if (listFragment == null && getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			LocationInfo location = new LocationInfo(getApplicationContext());
			listFragment = GenericListFragment.newInstance(listArgs(location.lastLat, location.lastLong));
			listFragment.setLoadCompleteListener(this);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, listFragment).commit();
		}

		searchList = new SearchList();
	}

	private Bundle listArgs(float latitude, float longitude) {
		Bundle args = new Bundle();
		args.putDouble(getString(R.string.LATITUDE), latitude);
		args.putDouble(getString(R.string.LONGITUDE), longitude);
		args.putString(getString(R.string.STOP_TYPE), STOP_TYPE);
		return args;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.options, menu);
		return searchList.createSearchView(menu, this);
	}

	@Override
	public final void onCitySelected(String city) {
		new SearchTask().execute(city);
	}

	@Override
	public final void onSearch(boolean noResults) {
		// The search is reopened so another city can be tried.
		searchList.showSearch();
		if (noResults)
			Util.showNoResultsAlert(this, R.string.noResultsMessage);
	}

	@Override
	public final void onSearchRefresh() {
		sortBy(sortColumn);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "TruckwashListFragment", listFragment);
	}

	/**
	 * Sorts the list's rows by the column. A null or empty result leaves the list as it is.
	 */
	@Override
	protected final void sortBy(CharSequence column) {
		if (listFragment == null) {
			return;
		}
		GenericListAdapter adapter = (GenericListAdapter) listFragment.getListAdapter();
		Cursor listCursor = adapter.getCursor();
		if (listCursor == null) {
			return;
		}
		MatrixCursor sorted = FilterSort.sortCursorByColumn(column, listCursor);
		if (sorted != null && sorted.getCount() > 0) {
			// The detail screen reads the rows from the temp table in this order.
			DatabaseHelper.getHelper().copyAmenitiesToTemp(sorted, getApplicationContext());
			sortColumn = column;
			adapter.changeCursor(sorted);
			adapter.notifyDataSetChanged();
			listCursor.close();
		}
	}

	@Override
	public boolean onNavigationItemSelected(int position, long itemId) {
		// Positions 0 and 1 sort by distance and 2 by heading.
		switch (position) {
		case 0:
		case 1:
			sortBy(DatabaseHelper.MyDatColumns.distanceColumn);
			break;
		case 2:
			sortBy(DatabaseHelper.MyDatColumns.headingColumn);
			break;
		}
		return false;
	}

	/**
	 * Looks the city up off the main thread; on a match loader 0 reloads the list around it.
	 */
	final class SearchTask extends AsyncTask<String, Void, Object> {

		@Override
		protected final void onPreExecute() {
			searchDialog = ProgressDialogFragment.newInstance();
			searchDialog.showDialog(TruckwashMainActivity.this, "Searching...", "SEARCH_DIALOG", true);
		}

		@Override
		protected final Object doInBackground(String... params) {
			Util.logRequest(TruckwashMainActivity.this, "city", params[0], "TruckwashSearch");
			EventTracker tracker = SearchRequestFactory.getTracker();
			tracker.setValue(1, Util.getPhoneId(TruckwashMainActivity.this));
			tracker.setValue(2, params[0]);

			Bundle args = null;
			Cursor cur = CityDbHelper.getHelper().findCity(params[0]);
			// Only the first matching city is used.
			if (cur.moveToFirst()) {
				float latitude = cur.getFloat(cur.getColumnIndexOrThrow("LATITUDE"));
				float longitude = cur.getFloat(cur.getColumnIndexOrThrow("LONGITUDE"));
				tracker.setValue(3, Float.toString(latitude));
				tracker.setValue(4, Float.toString(longitude));
				args = listArgs(latitude, longitude);
			}
			tracker.send("/TruckwashSearch/");
			cur.close();
			return args;
		}

		@Override
		protected final void onPostExecute(Object result) {
			if (result != null) {
				getSupportLoaderManager().restartLoader(0, (Bundle) result, listFragment.getCallbacks());
			}
			searchDialog.dismissDialog(TruckwashMainActivity.this);
		}
	}
}
