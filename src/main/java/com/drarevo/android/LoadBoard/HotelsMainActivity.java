/*
 * Hosts the hotel list screen. It creates or restores one HotelsListFragment seeded with the last
 * known location and acts as that fragment's load-complete listener. A city search runs
 * SearchTask, which looks the city up in the city database off the main thread, records tracking
 * dimensions, and on a hit restarts the fragment's loader with the city's coordinates. Sorting
 * copies the adapter's cursor into a sorted MatrixCursor, writes it to a temp table and swaps it
 * into the adapter, closing the previous sorted copy. The location broadcast receiver is
 * registered in onResume and unregistered in onPause.
 */
package com.drarevo.android.LoadBoard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibraryConstants;

import net.sqlcipher.MatrixCursor;
import net.sqlcipher.database.SQLiteDatabase;

import unnamed.EventTracker;
import unnamed.SearchRequestFactory;

public class HotelsMainActivity extends BaseActivity {

	private SearchList searchList = null;
	private String query = null;
	private ProgressDialogFragment searchDialog = null;
	private ProgressDialogFragment progressDialog = null;

	private HotelsListFragment listFragment;
	/**
	 * Location the initial list was built from, sent with each search's tracking event. It stays 0
	 * when the fragment is restored rather than created.
	 */
	private float lastLat = 0, lastLong = 0;
	/**
	 * Latest sorted copy made by sortBy. The loader's own cursor is never stored here, so only
	 * copies get closed.
	 */
	private Cursor sortedCursor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (progressDialog == null)
			progressDialog =  ProgressDialogFragment.newInstance();

		actionBar.setTitle("Hotels");
		actionBar.setSubtitle("");
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		if (Util.loggingEnabled) {}

		if (savedInstanceState != null ) {
			// Restore the fragment's instance
			listFragment = (HotelsListFragment)getSupportFragmentManager().getFragment(savedInstanceState, "HotelsListFragment");
			listFragment.setLoadCompleteListener(this);
		}
		
		// The sort column used by onSearchRefresh defaults to distance.
		if (query == null)
			query = DatabaseHelper.MyDatColumns.distanceColumn;

		// A fragment is added only when none was restored and the content container holds none, so
		// recreation does not stack a second list.
		if (listFragment == null && getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			Bundle args = new Bundle();
			LocationInfo info = new LocationInfo(this.getApplicationContext());
			lastLat = info.lastLat;
			lastLong = info.lastLong;

			args.putDouble(getString(R.string.LATITUDE), info.lastLat);
			args.putDouble(getString(R.string.LONGITUDE), info.lastLong);
			listFragment = HotelsListFragment.newInstance(args);
			listFragment.setLoadCompleteListener(this);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, listFragment).commit();
		}

		searchList = new SearchList();

	}

	@Override
	public final void onCitySelected(String query) {

		String[] params = new String[1];
		// execute passes this array as the varargs, and doInBackground reads element 0 as the city
		// name.
		params[0] = query;
		new SearchTask().execute(params);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.options, menu);
		return searchList.createSearchView(menu, this);
	}
	@Override
	public final void onSearch(boolean empty) {
		searchList.showSearch();
		if (empty)
			Util.showNoResultsAlert(this, R.string.noResultsMessage);
	}

	final class SearchTask extends AsyncTask {

		boolean empty = false;
		Bundle bundle = null;

		@Override
		protected final void onPostExecute(Object result){
			// searchDialog was assigned in onPreExecute of this same task.
			searchDialog.dismissDialog(HotelsMainActivity.this);
			// Any dialog fragment still attached under the same tag is also dismissed if it holds
			// a dialog.
			DialogFragment prev = (DialogFragment) getSupportFragmentManager().findFragmentByTag("SEARCH_DIALOG");

			if (prev != null && prev.getDialog() != null) {
				prev.dismiss();
			}

			// bundle is set only when the city was found, and then empty stays false, so at most
			// one branch runs. restartLoader makes onCreateLoader use this bundle instead of the
			// fragment arguments.
			if (bundle != null)
				listFragment.getLoaderManager().restartLoader(0, bundle, listFragment.getCallbacks());
			else if (empty)
				Util.showNoResultsAlert(HotelsMainActivity.this, R.string.noResultsMessage);

		}
		@Override
		protected final void onPreExecute() {
			// Reset before each run so a previous miss does not show the no-results alert again.
			empty = false;
			searchDialog = ProgressDialogFragment.newInstance();
			searchDialog.showDialog(HotelsMainActivity.this, "Searching...", "SEARCH_DIALOG", true);
		}

		@Override
		final protected Object doInBackground(Object[] arg0) {
			String[] tparams = (String[]) arg0;
			Util.logRequest(HotelsMainActivity.this, "city", tparams[0], "HotelSearch");
			EventTracker stats = SearchRequestFactory.getTracker();
			stats.setDimension(1, Util.getPhoneId(HotelsMainActivity.this));
			stats.setDimension(2, tparams[0]);
			Cursor cursor = CityDbHelper.getHelper().findCity(tparams[0]);

			// Only the first matching city row is used. Its float coordinates are stored as
			// doubles for the loader bundle.
			if (cursor.moveToFirst()) {
				float lat = cursor.getFloat(cursor.getColumnIndexOrThrow("LATITUDE"));
				float lon = cursor.getFloat(cursor.getColumnIndexOrThrow("LONGITUDE"));
				stats.setDimension(3, Float.toString(lat));
				stats.setDimension(4, Float.toString(lon));
				bundle = new Bundle();
				bundle.putDouble(getString(R.string.LATITUDE), lat);
				bundle.putDouble(getString(R.string.LONGITUDE), lon);

			}
			else
				empty = true;
			stats.setDimension(5, Float.toString(lastLat));
			stats.setDimension(6, Float.toString(lastLong));
			stats.sendView("/HotelSearch/");
			// Closed here once the coordinates have been copied out, since nothing else reads this
			// cursor.
			cursor.close();

			// The outcome travels through the bundle and empty fields, which onPostExecute reads
			// on the main thread after this method finishes.
			return null;	 
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loads the SQLCipher native libraries before the database is used after resuming.
		SQLiteDatabase.loadLibs(getApplicationContext());
		IntentFilter filter1 = new IntentFilter(LocationLibraryConstants.getLocationChangedPeriodicBroadcastAction());
		// Paired with the unregisterReceiver call in onPause, so updates are received only while
		// the activity is in the foreground.
		this.registerReceiver(locationReceiver, filter1);
	}
	@Override
	protected void onPause() {

		super.onPause();
	    unregisterReceiver(locationReceiver);
	}
	private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			intent.getSerializableExtra("com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo");
			if (Util.loggingEnabled) {
			}       
			if (Util.loggingEnabled)
			{}

			if (Util.loggingEnabled)
			{}

		}
	};
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "HotelsListFragment", listFragment);
	};
	@Override
	public void setContentView(int layoutResID) {
		// Inflates with no parent and passes the View on to the other setContentView overload.
		View view = getLayoutInflater().inflate (layoutResID,	null);
		if (Util.loggingEnabled)
		{}
		setContentView(view);
	}
	@Override
	protected final void sortBy(CharSequence query) {
		// Nothing is sorted before the fragment exists or its adapter holds a cursor.
		if (listFragment == null) {
			if (Util.loggingEnabled) {}
			return;
		}
		HotelsListAdapter adapter = (HotelsListAdapter)listFragment.getListAdapter();

		if (Util.loggingEnabled)
		{}
		Cursor cur;
		if ((cur = adapter.getCursor()) == null) {
			if (Util.loggingEnabled) {}
			return;	
		}

		MatrixCursor matrixCursor;
		// A null or empty sort result leaves the list showing the current cursor.
		if ((matrixCursor = FilterSort.sortCursorByColumn(query, cur)) != null) {
		    if (matrixCursor.getCount() > 0) {
		        DatabaseHelper.getHelper();
		        // The sorted rows go to the temp table before the adapter switches to them.
		        DatabaseHelper.copyHotelsToTemp(matrixCursor, getApplicationContext());
		        adapter.swapCursor(matrixCursor);
		        adapter.notifyDataSetChanged();
                // The old cursor is closed only after the adapter has switched away from it, and
                // only when it is an earlier sort result rather than the loader's cursor.
                if (cur == sortedCursor)
                    cur.close();
                sortedCursor = matrixCursor;

            } else {
		        if (Util.loggingEnabled) {}
            }
        }

	};
	public int getSortOrder() {
		// Index of the selected action bar list item, the same index getSortString maps to a
		// column.
		return actionBar.getSelectedNavigationIndex();

	}
	@Override
	public final void onSearchRefresh() {
		// Re-sorts by the query field, which onCreate sets to the distance column.
		sortBy(query);		
	}

}
