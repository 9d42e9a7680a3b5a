/*
 * Shows a list of weigh scales near the device's last stored location, or near a city chosen in
 * search. A fresh start builds a GenericListFragment from the latitude, the longitude and the stop
 * type "Scales". A recreated activity takes the fragment back from saved state under
 * "ScalesListFragment". Choosing a city starts SearchTask, which resolves the city's coordinates
 * in the background and restarts loader 0 on the UI thread. Sort choices from the action bar list,
 * and onSearchRefresh, go to sortBy, which replaces the adapter cursor with a sorted MatrixCursor.
 */
package com.drarevo.android.LoadBoard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibraryConstants;

import net.sqlcipher.MatrixCursor;

import unnamed.EventTracker;
import unnamed.SearchRequestFactory;

/**
 * Lists weigh scales near the device's last known location, or near a city picked from search.
 * Sorting is applied through sortBy.
 */
public class ScalesMainActivity extends BaseActivity {

	/**
	 * Stays null until onCreate restores it or makes it; sortBy and SearchTask depend on it.
	 */
	private GenericListFragment listFragment;

	/**
	 * The sort column for onSearchRefresh; it is assigned only once, to the distance column, in
	 * onCreate.
	 */
	private String filterText;
	private SearchList searchList = null;
	
	private ProgressDialogFragment searchDialog = null;
	private ProgressDialogFragment loadingDialog = null;
	
	/**
	 * Filled only on first creation; when restored from saved state they remain 0 and are reported
	 * as "0.0".
	 */
	private float lastLat = 0;
	private float lastLong = 0;
	
	/**
	 * Broadcast listener that listens for when new location broadcasts have been fired.
	 */
	private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			intent.getSerializableExtra("com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    if (loadingDialog == null)
		    loadingDialog = ProgressDialogFragment.newInstance();

	    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	    actionBar.setDisplayShowHomeEnabled(true);
	    // In list mode, choices in the action bar go to onNavigationItemSelected.
	    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	    actionBar.setTitle("Scales");

		// If we are being re-created after a rotation, just grab the existing fragments
		// instead of creating and adding new ones.
		
	    if (savedInstanceState != null) {
	    	// Uses the same key as onSaveInstanceState, then re-points the fragment's load
	    	// listener at this new activity instance.
	    	listFragment = (GenericListFragment) getSupportFragmentManager().getFragment(savedInstanceState, "ScalesListFragment");
			listFragment.setLoadCompleteListener(this);
	    }
	    
	    // Default to sort by distance
		if (filterText == null) {
			// onSearchRefresh later uses this value.
			filterText = DatabaseHelper.MyDatColumns.distanceColumn;
		}

		// First time around, so need to create and place fragments
		if (listFragment == null && (getSupportFragmentManager().findFragmentById(android.R.id.content) == null)) {
				// Runs only if no fragment was restored and android.R.id.content is empty, which
				// keeps a second list from being added.
				Bundle args = new Bundle();

				LocationInfo li = new LocationInfo(getApplicationContext());
				lastLat = li.lastLat;
				lastLong = li.lastLong;
				
				// SearchTask builds its bundle with the same keys, so the loader always receives
				// the same fields; float values widen to double.
				args.putDouble(getString(R.string.LATITUDE), lastLat);
				args.putDouble(getString(R.string.LONGITUDE), lastLong);
				args.putString(getString(R.string.STOP_TYPE), "Scales");

				listFragment = GenericListFragment.newInstance(args);
				
				listFragment.setLoadCompleteListener(this);				
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, listFragment).commit();			
		}
		
		searchList = new SearchList();
	}

	@Override
	public final void onCitySelected(String queryText) {
		// onSuggestionClick in SearchList passes the chosen text here; an AsyncTask instance
		// executes once, so a new one is made per search.
		new SearchTask().execute(queryText);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.options, menu);
		return searchList.createSearchView(menu, this);
	}	
	
	@Override
	public final void onSearch(boolean noResults) {
		// showSearch sets a flag instead of expanding when the search view is not built yet;
		// createSearchView then opens it.
		searchList.showSearch();
		if (noResults) Util.showNoResultsAlert(this, R.string.noResultsMessage);
	}

	@Override
	protected void onResume() {
	    super.onResume();
	        IntentFilter filter = new IntentFilter(LocationLibraryConstants.getLocationChangedPeriodicBroadcastAction());
	        // Kept balanced with onPause, because unregisterReceiver throws if the receiver is not
	        // currently registered.
	        registerReceiver(locationReceiver, filter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(locationReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		getSupportFragmentManager().putFragment(outState, "ScalesListFragment", listFragment);
	}

	/**
	 * Inflates the given layout and sets it as the content view. Overrides
	 * superclass method.
	 * 
	 * @param layoutId
	 *            layout id
	 */

	@Override
	public void setContentView(int layoutId) 
	{
		View content = getLayoutInflater().inflate(layoutId, null /* root */);
		
		// Goes to the View overload of setContentView, so there is no recursion.
		setContentView(content);

	}

	/**
	 * Filters or sorts the list view's cursor by the given column and shows the result when it is not empty. Overrides superclass method.
	 * 
	 * @param idx
	 *            column used to filter or sort the list
	 */
	@Override
	protected final void sortBy(CharSequence idx) {

		// Exits until a fragment exists and its adapter holds a cursor.
		if (listFragment == null) {
			return;
		}

		GenericListAdapter adapter = (GenericListAdapter) listFragment.getListAdapter();

		final Cursor listCursor = adapter.getCursor();

		if (listCursor == null) {
			return;
		}

		// When the sorted cursor is null or has no rows, the shown data and its open cursor are
		// left unchanged.
		final MatrixCursor filteredCursor = FilterSort.sortCursorByColumn(idx, listCursor);

		if (filteredCursor != null && filteredCursor.getCount() > 0) {
			DatabaseHelper.getHelper().copyAmenitiesToTemp(
					filteredCursor,
					getApplicationContext()
			);

			adapter.changeCursor(filteredCursor);

			adapter.notifyDataSetChanged();

			// Closing comes after changeCursor, so the adapter is never left with a closed cursor.
			listCursor.close();

		}
	}

	@Override
	public boolean onNavigationItemSelected(int position, long itemId) {
		
		
		// Position 2 sorts by heading, while 0 and 1 both sort by distance; other positions are
		// ignored, and false means the selection is not consumed.
		switch (position) {
		case 0:
			sortBy(DatabaseHelper.MyDatColumns.distanceColumn);
			break;
		case 1:
			sortBy(DatabaseHelper.MyDatColumns.distanceColumn);
			break;
		case 2:
			sortBy(DatabaseHelper.MyDatColumns.headingColumn);
			break;
		}

		return false;
	}

	public int getSortOrder() {
		// Returns the selected list index, the same 0–2 range the sort switch uses.
		return actionBar.getSelectedNavigationIndex();
	}

	@Override
	public final void onSearchRefresh() {
		sortBy(filterText);
	}				

	/**
	 * Task is used to run the blocking database search off the main thread.
	 * 
	 */

	final class SearchTask extends AsyncTask<String, Void, Object> {

		@Override
		protected final void onPreExecute() {
			// A fresh dialog is made for each search and stored so onPostExecute can dismiss that
			// same one.
			searchDialog = ProgressDialogFragment.newInstance();
			searchDialog.showDialog(ScalesMainActivity.this, "Searching...", "SEARCH_DIALOG", true);
		}

		@Override
		protected final Object doInBackground(String... params) {

			Util.logRequest(ScalesMainActivity.this, "city", params[0], "ScalesSearch");

			// The tracker gets the phone id and query in slots 1–2, the city coordinates in 3–4
			// only if found, and the stored device position in 5–6.
			EventTracker tracker = SearchRequestFactory.newTracker();

			tracker.setValue(1, Util.getPhoneId(ScalesMainActivity.this));
			tracker.setValue(2, params[0]);

			final Cursor cur = CityDbHelper.getHelper().findCity(params[0]);
			
			// With no matching city the list is left as it is; the tracker is still sent.
			if (cur.moveToFirst()) {
				// A missing column throws IllegalArgumentException.
				int latColumn = cur.getColumnIndexOrThrow("LATITUDE");
				int lonColumn = cur.getColumnIndexOrThrow("LONGITUDE");
				
				float latitude = cur.getFloat(latColumn);
				float longitude = cur.getFloat(lonColumn);

				tracker.setValue(3, Float.toString(latitude));
				tracker.setValue(4, Float.toString(longitude));

				Bundle args = new Bundle();

				args.putDouble(getString(R.string.LATITUDE), latitude);
				args.putDouble(getString(R.string.LONGITUDE), longitude);
				args.putString(getString(R.string.STOP_TYPE), "Scales");
				
				// The loader restart is posted to the main thread; restarting id 0 replaces any
				// running load with one for the city coordinates.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getSupportLoaderManager().restartLoader(0, args,
								listFragment.getCallbacks());
					}
				});
			}

			tracker.setValue(5, Float.toString(lastLat));
			tracker.setValue(6, Float.toString(lastLong));

			tracker.send("/ScalesSearch/");

			// Closed once the tracker has been sent.
			cur.close();
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			searchDialog.dismissDialog(ScalesMainActivity.this);
		}
	}	
}
