/*
 * Hosts the list of nearby services for the service and subservice given in the starting intent's
 * "SERVICE" and "SUBSERVICE" extras. onCreate either recovers the list fragment from saved state
 * or builds one from the last known location and those categories, and registers itself as the
 * fragment's load listener. Choosing a city runs LocationSearchTask, which looks up the city's
 * coordinates off the UI thread, restarts loader 0 with them, and collects the values that
 * onPostExecute sends as numbered tracker fields. sortBy re-sorts the adapter's current cursor in
 * memory. A location receiver is registered in onResume and unregistered in onPause.
 */
package com.drarevo.android.LoadBoard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibraryConstants;

import java.util.ArrayList;

import net.sqlcipher.MatrixCursor;

import unnamed.SearchRequestFactory;
import unnamed.EventTracker;

public class ServicesMainActivity extends BaseActivity {


	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Created at most once per activity instance.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialogFragment.newInstance(); 
		}

		actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);

		String subService = getIntent().getExtras().getString("SUBSERVICE");
		actionBar.setTitle(subService);
		actionBar.setDisplayShowHomeEnabled(true);
		// List navigation is needed because getSortOrder and the fragment's getSortString both
		// read its selected index.
		actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_LIST);

		if(savedInstanceState  != null) {
			// The key matches the one used in onSaveInstanceState; the listener is not part of
			// saved state, so it is set again here.
			listFragment = (ServicesListFragment) getSupportFragmentManager().getFragment(savedInstanceState, "ServicesListFragment");
			listFragment.setLoadCompleteListener(this);
		}

		// Distance sort by default; onSearchRefresh passes this column to sortBy.
		if(sortColumn == null) {
			sortColumn = DatabaseHelper.MyDatColumns.distanceColumn;
		}

		// A new fragment is added only when none was restored and none already occupies the
		// content container, so content never holds two list fragments.
		if(listFragment == null && getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			Bundle b = new Bundle();

			String service = getIntent().getExtras().getString("SERVICE");
			String subservice = getIntent().getExtras().getString("SUBSERVICE");
			
			final LocationInfo info;
			info = new LocationInfo(this.getApplicationContext());
			// These stay 0.0 when the activity is restored from saved state, because this block is
			// skipped then; LocationSearchTask still reports them as the current position.
			lastLatitude = info.lastLat;
			lastLongitude = info.lastLong;

			b.putDouble(this.getString(R.string.LATITUDE), lastLatitude);
			b.putDouble(this.getString(R.string.LONGITUDE), lastLongitude);

			b.putString(getString(R.string.MAIN_CATEGORY), service);
			b.putString(getString(R.string.SUB_CATEGORY), subservice);

			// The bundle becomes the fragment's arguments, which its onCreateLoader reads when the
			// loader is started without arguments.
			listFragment = ServicesListFragment.newInstance(b);

			listFragment.setLoadCompleteListener(this);

			getSupportFragmentManager().beginTransaction().add( android.R.id.content, listFragment).commit();
		}

		searchList = new SearchList();
	} 

	@Override
	public final void onCitySelected(final String query) {
		// execute passes this String[] itself as the Object[] parameter, which is why
		// doInBackground can cast args straight back to String[].
		String [] passTo = { query };
		LocationSearchTask t = new LocationSearchTask();
		t.execute(passTo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu aMenu) {
		getSupportMenuInflater().inflate(R.menu.options, aMenu);

		return searchList.createSearchView(aMenu, this);
	}

	@Override
	public final void onSearch(final boolean validResult) {
		// Show the search column
		searchList.showSearch();

		if (validResult) { //If there are no records
			//Let the user know we found nothing
			new Handler().post(new Runnable() {
				@Override
				public final void run() {
					Util.showNoResultsAlert(ServicesMainActivity.this, R.string.noResultsMessage);
				}
			});
		}

	}

	/**
	 * A raw AsyncTask; results fills during one run and is emptied once it has been sent.
	 */
	final class LocationSearchTask extends AsyncTask {
		String service = "";
		String subService = "";
		ArrayList<String> results = new ArrayList<String>();
		boolean resultFound = false;

		private LocationSearchTask() {}

		@Override
		protected final Object doInBackground(final Object[] args) {
			String [] myArray = (String []) args;

			String phoneIdval = Util.getPhoneId(ServicesMainActivity.this);
			results.add(phoneIdval);
			results.add(myArray[0]);

			CityDbHelper dblite = CityDbHelper.getHelper();

			Cursor city = dblite.findCity(myArray[0]);
			// When the city is found, results hold phone id, query, city lat, city lon, last lat,
			// last lon, service, subservice (8 entries). When it is not found, two null entries
			// hold the city slots, so every later value keeps its position.
			if(city.moveToFirst()) {
				// getColumnIndexOrThrow throws if the city cursor lacks the column, so a schema
				// without LATITUDE or LONGITUDE fails here.
				float lat = city.getFloat(city.getColumnIndexOrThrow("LATITUDE"));
				float lon = city.getFloat(city.getColumnIndexOrThrow("LONGITUDE"));
				
				results.add(Float.toString(lat));
				results.add(Float.toString(lon));
				final Bundle myBundle = new Bundle();

				service = ServicesMainActivity.this.getIntent().getExtras().getString("SERVICE");
				subService = ServicesMainActivity.this.getIntent().getExtras().getString("SUBSERVICE");

				myBundle.putDouble(ServicesMainActivity.this.getString(R.string.LATITUDE), lat);
				myBundle.putDouble(ServicesMainActivity.this.getString(R.string.LONGITUDE), lon);
				myBundle.putString(ServicesMainActivity.this.getString(R.string.SUB_CATEGORY), subService);
				myBundle.putString(ServicesMainActivity.this.getString(R.string.MAIN_CATEGORY), service);
				
				
				// This restart the load in the background
				ServicesMainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// restartLoader runs on the UI thread; id 0 matches the fragment's
						// initLoader, and the non-null bundle makes its onCreateLoader use these
						// city coordinates instead of its arguments.
						ServicesMainActivity.this.getSupportLoaderManager().restartLoader(0, myBundle, listFragment.getCallbacks());
					}
				});
				Util.logRequest(ServicesMainActivity.this.getApplicationContext(), "service", service + ":" + subService, "ServicesMainActivity");
			} else {
				results.add(null);
				results.add(null);
			}
			// Default to current position
			results.add(Float.toString(lastLatitude));
			results.add(Float.toString(lastLongitude));
			
			results.add(getIntent().getExtras().getString("SERVICE"));
			results.add(getIntent().getExtras().getString("SUBSERVICE"));

			// The cursor is closed only after both branches have read from it.
			city.close();
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			// Closes the dialog opened in onPreExecute.
			searchDialog.dismissDialog(ServicesMainActivity.this);
			EventTracker request = SearchRequestFactory.getTracker();
			// place advances even for null entries, so positions stay fixed: for a city that is
			// not found, fields 1, 2, 5, 6, 7 and 8 are set, and 3 and 4 are left unset.
			int place = 1;
			for(String val : this.results) {
				if(val != null) {
					request.setField(place, val);
				}
				place++;
			}
			this.results.clear();

            request.sendView("/TruckServicesSearch/");
		}

		@Override
		protected final void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is showing while the
			// lookup runs.
			resultFound = false;
			service = ServicesMainActivity.this.getIntent().getExtras().getString("SERVICE");
			subService = ServicesMainActivity.this.getIntent().getExtras().getString("SUBSERVICE");
			searchDialog = ProgressDialogFragment.newInstance(); 
			searchDialog.showDialog(ServicesMainActivity.this, "Searching...", "SEARCH_DIALOG", true);
		}
	}

	/**
	 * Built at the end of onCreate and used by onCreateOptionsMenu and onSearch.
	 */
	private SearchList searchList = null;

	private ProgressDialogFragment searchDialog = null;
	private ProgressDialogFragment  loadingDialog  = null;

	private String sortColumn;

	private float lastLatitude = (float)0.0;
	private float lastLongitude = (float)0.0;

	private ServicesListFragment  listFragment;

	@Override
	protected void onResume() {
		super.onResume();
		// Register receiver

		IntentFilter intentFilter = new IntentFilter(LocationLibraryConstants.getLocationChangedPeriodicBroadcastAction());
		// Paired with the unregister in onPause; each resume registers the receiver once.
		registerReceiver(locationReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregister receiver
		unregisterReceiver(locationReceiver);
	}

	private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			intent.getSerializableExtra("com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo");
		}
	};

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		getSupportFragmentManager().putFragment(savedInstanceState, "ServicesListFragment", listFragment);
	}


	@Override
	public void setContentView(int layoutResId) {
		// The layout is inflated without a parent and handed to the View overload.
		View view = getLayoutInflater().inflate(layoutResId, null);
		setContentView(view);
	}

	@Override
	protected final void sortBy(final CharSequence constraint)
	{
		// No fragment or no cursor yet means there is nothing to sort.
		if(listFragment == null) {
			return;
		}

		ServicesListAdapter adapter = (ServicesListAdapter) listFragment.getListAdapter();
		Cursor ourCursor = adapter.getCursor();

		if(ourCursor == null)
		{
			return;
		}

		MatrixCursor filtered_cursor;
		// The adapter switches only when sorting yields a non-null, non-empty cursor; otherwise it
		// keeps the old rows.
		if ((filtered_cursor = FilterSort.sortCursorByColumn(constraint, ourCursor)) != null && filtered_cursor.getCount() > 0) {
			final DatabaseHelper dbHelper = DatabaseHelper.getHelper();
			dbHelper.copyServicesToTemp(filtered_cursor, getApplicationContext());
			adapter.changeCursor(filtered_cursor);
			adapter.notifyDataSetChanged();
			// The old cursor is closed only after the adapter has moved to the sorted one.
			ourCursor.close();
		}
	}

	public int getSortOrder() {
		// 0 and 1 both mean distance to the fragment's getSortString, 2 means heading.
		return actionBar.getSelectedNavigationIndex();
	}

	@Override
	public final void onSearchRefresh() {
		// Reapplies the stored column, by default distance.
		sortBy(sortColumn);
	}
}
