/*
 * Lists truck stops near the device and re-centres the list on a typed city. onCreate builds a
 * TruckListFragment, or restores one, seeded with the last known location, the stop type "Truck"
 * and a sort order. Picking a city runs TruckSearchTask, which looks the city up off the UI thread
 * and restarts loader 0 through the fragment's callbacks with the city's coordinates. Navigation
 * choices and search refreshes re-sort the adapter's current cursor in memory through sortBy. The
 * search dialog shown in onPreExecute is dismissed in onPostExecute whether or not the city was
 * found.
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibraryConstants;

import net.sqlcipher.MatrixCursor;

import unnamed.EventTracker;
import unnamed.SearchRequestFactory;

public class TruckMainActivity extends BaseActivity {

	private TruckListFragment listFragment;
	private String sortOrder;
	private SearchList searchList = null;
	private ProgressDialogFragment searchDialog = null;
	private ProgressDialogFragment progressDialog = null;
	/**
	 * These device coordinates start at 0.0 and are set only in onCreate when a new list fragment
	 * is built, so after a restore they stay 0.0 when the search task reports them.
	 */
	private float latitude = (float) 0.0;
	private float longitude = (float) 0.0;

	/**
	 * Takes exactly one parameter, the city text, and always returns null; the only visible
	 * effects are the loader restart, the tracking call and the dialogs.
	 */
	final class TruckSearchTask extends AsyncTask<String, Void, Object> {
		boolean searching = false;
		
		@Override
		protected final Object doInBackground(String... params) {
			
			Util.logRequest(TruckMainActivity.this, "city", params[0], "TruckstopSearch");
			EventTracker tracker = SearchRequestFactory.create();
			tracker.setProperty(1, Util.getPhoneId(TruckMainActivity.this));
			tracker.setProperty(2, params[0]);
			// Only the first matching row is used; when the city is not found, no reload happens,
			// but tracking is still sent and the cursor is still closed.
			Cursor city = CityDbHelper.getHelper().findCity(params[0]);
			if (city.moveToFirst()) {
				float lat = city.getFloat(city.getColumnIndexOrThrow("LATITUDE"));

				float lng = city.getFloat(city.getColumnIndexOrThrow("LONGITUDE"));

				tracker.setProperty(3, Float.toString(lat));
				tracker.setProperty(4, Float.toString(lng));
				Bundle args = new Bundle();

				// The coordinates are put as doubles under the same resource keys onCreate uses;
				// unlike onCreate, no sort order is put in these arguments.
				args.putDouble(getString(R.string.LATITUDE), lat);

				args.putDouble(getString(R.string.LONGITUDE), lng);

				args.putString(getString(R.string.STOP_TYPE), "Truck"); //$NON-NLS-1$
				// doInBackground runs on a worker thread, so the loader restart is posted to the
				// UI thread; restarting id 0 replaces the current load with the city's arguments.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getSupportLoaderManager().restartLoader(0, args, TruckMainActivity.this.listFragment.getCallbacks());
					}
				});
			}
			// Properties 5 and 6 carry the device position captured in onCreate, not the searched
			// city.
			tracker.setProperty(5, Float.toString(latitude));
			tracker.setProperty(6, Float.toString(longitude));
			tracker.trackPage("/TruckStopSearch/");
			city.close();
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			
			// After closing the saved dialog instance, any dialog the fragment manager still holds
			// under "SEARCH_DIALOG", the tag given in onPreExecute, is dismissed as well.
			TruckMainActivity.this.searchDialog.dismissDialog(TruckMainActivity.this);
			Fragment frag = TruckMainActivity.this.getSupportFragmentManager().findFragmentByTag("SEARCH_DIALOG");
			if (frag != null) {
				DialogFragment dial =  (DialogFragment) frag;
				dial.dismiss();
			}
		}

		@Override
		protected final void onPreExecute() {
			this.searching =  false;
			TruckMainActivity.this.searchDialog =  ProgressDialogFragment.newInstance();
			TruckMainActivity.this.searchDialog.showDialog(TruckMainActivity.this, "Searching...", "SEARCH_DIALOG", Boolean.valueOf(true));
			
		}

		/**
		 * Private, so instances come only from onCitySelected through this.new.
		 */
		private TruckSearchTask() {
			
		}

	}
	
	/**
	 * Registered in onResume and unregistered in onPause, so it only exists while the activity is
	 * in the foreground.
	 */
	private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			
			intent.getSerializableExtra("com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo");
			boolean loggingOn = Util.loggingEnabled;
			loggingOn = Util.loggingEnabled;
			loggingOn = Util.loggingEnabled;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean loggingOn = false;

		super.onCreate(savedInstanceState);
		if (progressDialog == null) {
			progressDialog = ProgressDialogFragment.newInstance();
		}
		String title = "Truck Stops"; //$NON-NLS-1$
		actionBar.setTitle(title);
		boolean displayshowhome = true;
		actionBar.setDisplayShowHomeEnabled(displayshowhome);
		int navigationmode = 1;
		actionBar.setNavigationMode(navigationmode);
		
		loggingOn = Util.loggingEnabled;
		String sortOrderKey = getString(R.string.SORT_ORDER);
		// The launching intent must carry an extras bundle; a missing sort order falls back to the
		// distance column a few lines below.
		this.sortOrder = getIntent().getExtras().getString(sortOrderKey);
		Bundle state = savedInstanceState;

		// On recreation the fragment comes back from the saved state under the key
		// onSaveInstanceState writes, and the load-complete listener is attached again to that
		// instance.
		if (state != null) {
			FragmentManager fm = getSupportFragmentManager();
			String key = "TruckListFragment";
			Fragment fragment = fm.getFragment(state, key);
			this.listFragment =  (TruckListFragment) fragment;
			this.listFragment.setLoadCompleteListener(this);		
		}

		if (sortOrder == null) {
			String order = DatabaseHelper.MyDatColumns.distanceColumn;
			sortOrder = order;
		}

		FragmentManager mgr = getSupportFragmentManager();
		// A new list is built only when none was restored and the content container is empty, so
		// recreation does not stack a second list fragment.
		if (listFragment == null && mgr.findFragmentById(android.R.id.content) == null) {
			Bundle args = new Bundle();
			String stopTypeKey = getString(R.string.STOP_TYPE);
			String stopTypeValue = "Truck"; //$NON-NLS-1$

			// The last known position is read here and narrowed to float before it goes into the
			// arguments.
			LocationInfo li = new LocationInfo(getApplicationContext());

			latitude  =  (float) li.lastLat;

			longitude = (float) li.lastLong;

			String latitudeKey = getString(R.string.LATITUDE);
			args.putDouble(latitudeKey, latitude);

			String longitudeKey = getString(R.string.LONGITUDE);
			args.putDouble(longitudeKey, longitude);

			args.putString(stopTypeKey, stopTypeValue);
			String sortOrderKey1 = getString(R.string.SORT_ORDER);
			args.putString(sortOrderKey1, sortOrder);
			listFragment = TruckListFragment.newInstance(args);

			this.listFragment.setLoadCompleteListener(this);
			FragmentManager fm = getSupportFragmentManager();
			int layoutId = android.R.id.content;
			FragmentTransaction trans = fm.beginTransaction().add(layoutId, listFragment);
			trans.commit();
		}
		// Built on every onCreate; onCreateOptionsMenu and onSearch both use this instance.
		searchList = new SearchList();

	}
	
	@Override
	public final void onCitySelected(String newText) {
		String[] p = new String[1];
		p[0] = newText;
		// The city text is wrapped as the single element the task reads as params[0].
		this.new TruckSearchTask().execute(p);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.fuel_options, menu);
		// Whether the menu is shown is decided by the search view setup's return value.
		return searchList.createSearchView(menu, this);
	}

	@Override
	protected final void showHelp() {
		int text = R.string.startHelpListText;
		Util.showHelpMessage(this, text);
	}

	@Override
	public final void onSearch(boolean result) {
		searchList.showSearch();
		if (result) {
			Handler h = new Handler();
			Runnable r = new Runnable() {

				@Override
				public final void run() {
					Util.showNoResultsAlert(TruckMainActivity.this, R.string.noResultsMessage);
				}

			};
			h.post(r);
		}
	}
	
	
    /**
     * Pairs with the unregister in onPause; the filter uses the library's periodic
     * location-changed action.
     */
    protected void onResume() {
		super.onResume();
    	
    	// Register to receive updates on location change
        IntentFilter filter = new IntentFilter(LocationLibraryConstants.getLocationChangedPeriodicBroadcastAction());
        registerReceiver(locationReceiver, filter);

    }

    protected void onPause() {
    	
    	
		super.onPause();
    	
    	// Unregister receiver
    	unregisterReceiver(locationReceiver);
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same "TruckListFragment" key that onCreate reads back.
		getSupportFragmentManager().putFragment(outState, "TruckListFragment", this.listFragment);
	}
	
	  @Override
	  public void setContentView(int layoutResID) {
		  LayoutInflater li = getLayoutInflater();
		  ViewGroup vg = null;
		  // Inflating with a null root applies no parent layout params; the view is then passed to
		  // the setContentView(View) overload.
		  View v = li.inflate(layoutResID, vg);
		  boolean loggingOn = Util.loggingEnabled;
		  loggingOn = Util.loggingEnabled;
		  this.setContentView(v);
	  }
	  
	@Override
	protected final void sortBy(CharSequence filter) {

		TruckListAdapter adapter = null;
		boolean loggingOn = false;
		if (this.listFragment == null) {				
			loggingOn = Util.loggingEnabled;
			loggingOn = Util.loggingEnabled;
			return;
		}
		adapter = (TruckListAdapter) this.listFragment.getListAdapter();
		Cursor cur = adapter.getCursor();
		if (cur == null) {						
			loggingOn = Util.loggingEnabled;
			loggingOn = Util.loggingEnabled;
			return;
		}
		MatrixCursor newCursor = FilterSort.sortCursorByColumn(filter, cur);

		MatrixCursor matrixCursor3 = newCursor;
		boolean cond = newCursor != null;

		if (cond) {
			int value = matrixCursor3.getCount();
			cond = value > 0;
		}
		if (cond) {
			DatabaseHelper helper = DatabaseHelper.getHelper();
			// The sorted rows are copied through copyAmenitiesToTemp before the adapter switches
			// to them.
			DatabaseHelper.copyAmenitiesToTemp(matrixCursor3, getApplicationContext());
			adapter.changeCursor(matrixCursor3);

			adapter.notifyDataSetChanged();
			// The old cursor is closed only after the adapter has moved to the sorted one.
			cur.close();
			loggingOn = Util.loggingEnabled;
		} else {					
			loggingOn = Util.loggingEnabled;
			loggingOn = Util.loggingEnabled;
		}
	}


	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean r = false;
		
		switch (itemPosition) {
		case 0:
		case 1:
			sortBy(DatabaseHelper.MyDatColumns.distanceColumn);
			break;
		case 2:
			sortBy(DatabaseHelper.MyDatColumns.headingColumn);
			break;
		case 3:
			sortBy(DatabaseHelper.MyDatColumns.dieselPriceColumn);
			break;
		case 4:
			sortBy(DatabaseHelper.MyDatColumns.interstateColumn);
			break;
		default:
			break;
		}
		return r;
	}
	
	@Override	
	public final void onSearchRefresh() {
		boolean loggingOn = Util.loggingEnabled;
		sortBy(sortOrder);
	}
}
