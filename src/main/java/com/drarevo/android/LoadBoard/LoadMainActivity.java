/*
 * Screen that lists loads from a search and lets the user re-sort them. onResume builds request
 * parameters from the intent extras (a load id or a destination state) and the last known
 * location. It compares them with the previous request and, when they differ, runs
 * SearchLoadsTask, which clears the loads table, fetches, stores the results and restarts the list
 * fragment's loader. Picking an entry in the action bar list re-sorts the adapter's cursor and
 * writes the sorted rows back to the database. lastParams, progressDialog and the static URL
 * fields are shared between the lifecycle methods and the task.
 */
package com.drarevo.android.LoadBoard;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sqlcipher.CrossProcessCursorWrapper;
import net.sqlcipher.MatrixCursor;

import unnamed.EventTracker;
import unnamed.FeedRequest;
import unnamed.SearchRequestFactory;

@SuppressLint("SetJavaScriptEnabled")
public class LoadMainActivity extends BaseActivity implements ErrorMessageListener {

	protected static Object lock = new Object();
	protected int sortIndex = 0;
	protected static HashMap<String, String> tagMap = null;
	protected AtomicBoolean busy = null;
	private String searchText;
	/**
	 * Parameters of the latest search built in onResume; the next onResume compares against them
	 * to decide whether to search again.
	 */
	private String[] lastParams = null;
    
    /**
     * Created by each SearchLoadsTask before it runs, dismissed when it finishes and again on
     * resume.
     */
    public ProgressDialogFragment progressDialog;

	/**
	 * Maps the labels "Deadhead" and "Newest" to their string resources; filled in onCreate.
	 */
	public HashMap<String, String> tags = null;

	private String loadId = "";
	private LoadListFragment listFragment = null;
	/**
	 * Key under which the list fragment is stored in the saved state bundle.
	 */
	private final String fragmentTag = "LoadListFragement";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (searchText == null){
			// Default sort key that onSearchRefresh passes to sortBy.
			searchText = DatabaseHelper.MyDatColumns.tagFromDeadhead;
		}

		// A new fragment is added only when the content container is empty; after recreation the
		// fragment manager has restored it, and the second branch picks it up instead.
		if (listFragment == null && getSupportFragmentManager().findFragmentById(android.R.id.content) == null ) {
            Bundle b = new Bundle();
    		LocationInfo location = new LocationInfo(getApplicationContext());

    		float lat = location.lastLat;
    		float lon = location.lastLong;
    		
    		// The float coordinates are widened to doubles in the fragment's arguments.
    		b.putDouble(getString(R.string.LATITUDE), lat);
    		b.putDouble(getString(R.string.LONGITUDE), lon);
			listFragment = LoadListFragment.newInstance(b);
			// Registers this activity for the fragment's callbacks, such as onLoadFinished.
			listFragment.setLoadCompleteListener(this);
    
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, listFragment)
                    .commit();
		} else if (listFragment == null) {
			listFragment = (LoadListFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}

		tags = new HashMap<String, String>();
		tags.put("Deadhead", getString(R.string.tagFromDeadhead));
		tags.put("Newest", getString(R.string.tagStartDate));

        setTitle(getString(R.string.titleLoads));
        
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("Loads");
		actionBar.setSubtitle("");
		
		actionBar.setDisplayShowHomeEnabled(true);
		// List mode is the final mode, so selections arrive in onNavigationItemSelected.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (progressDialog != null) {
			// Clears a progress dialog left from a search that was running when the screen was
			// left.
			progressDialog.dismissDialog(this);
		}

		DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("SEARCH_DIALOG");
		if (dialog != null) {
			if (dialog.isVisible()) {
				dialog.dismiss();
			}
		}

		// Requires the fragment's view to exist by the time the activity resumes.
		listFragment.getView().invalidate();

		// The launching intent must carry extras; the load id and destination state are read from
		// them.
		loadId = getIntent().getExtras().getString("com.drarevo.android.LoadList._ID");
		LocationInfo location = new LocationInfo(getApplicationContext());

		float lat = location.lastLat;
		float lon = location.lastLong;
		String state = getIntent().getExtras().getString("com.drarevo.android.LoadList.state");
	    
	    String latString = Float.toString(lat);
	    String lonString = Float.toString(lon);

		Util.logRequest(getApplicationContext(), "state", state, "SearchLoads");

		EventTracker tracker = SearchRequestFactory.create();
		
		tracker.trackEvent(1, Util.getPhoneId(this));
		
		// Keeps the previous request for comparison; lastParams stays a one-element array when
		// neither branch below applies.
		String[] compareParams = this.lastParams;
		this.lastParams = new String[1];

		remoteHostUrl = getString(R.string.remoteHost);
		loadsUrl = remoteHostUrl + "TcoreRequest/rest/loads";
		truckstopLoadsUrl = remoteHostUrl + "TcoreRequest/rest/truckstopLoads/";

		// A load id takes priority over a state search and is appended to the truckstop loads URL.
		if (loadId != null) {
			this.lastParams = new String[5];
			
			tracker.trackEvent(11, loadId);
			
			this.lastParams[ 0] = "pid^^" + Util.getPhoneId(this);
			this.lastParams[1] = "format^^" + "json";
			this.lastParams[2] = "token^^" + Util.getReversedInitString((Context) this); 
			this.lastParams[3] = "url^^" + truckstopLoadsUrl + loadId;
			this.lastParams[4] = "contentType^^" + "application/json";

		} else if (latString != null && state != null) {
			
			tracker.trackEvent(12, state);
			
			this.lastParams = new String[8];
			this.lastParams[0] = "lat^^" + latString;
			this.lastParams[1] = "lon^^" + lonString;
			this.lastParams[2] = "pid^^" + Util.getPhoneId(this);
			this.lastParams[3] = "destState^^" + state;
			this.lastParams[4] = "format^^" + "json";
			this.lastParams[5] = "token^^" + Util.getReversedInitString((Context) this); 
			this.lastParams[6] = "url^^" + loadsUrl;
			this.lastParams[7] = "contentType^^" + "application/json";
		}
		
        tracker.trackEvent(5, Float.toString(lat));
        tracker.trackEvent(6, Float.toString(lon));
        
        tracker.trackScreen("/LoadSearch/");
        
		// search again only when the request differs from the previous one
		boolean skip = false;
		// Despite its name, skip true means a new search runs. Positions 0, 1 and 3 are lat, lon
		// and destState for a state search, or pid, format and the URL for a load-id request. The
		// first resume has no previous request, so it searches; a later resume with the same
		// location and state does not.
		if (compareParams == null || compareParams.length < 4 || this.lastParams.length < 4) {
			skip = true;
		} else {
			if (compareParams[0].compareTo(this.lastParams[0]) != 0) {
				skip = true;
			} else {
				if (compareParams[1].compareTo(this.lastParams[1]) != 0) {
					skip = true;
				} else {
					if (compareParams[3].compareTo(this.lastParams[3]) != 0) {
						skip = true;
					} else {
						skip = false;
					}
				}
			}
		}
		if (skip) {
			// Any request shorter than four entries also reaches here, including the one-element
			// array.
			new SearchLoadsTask().execute(this.lastParams);
		}
	}

	@Override
	protected void onUserLeaveHint() {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected final void sortBy(CharSequence tagText) {
		if (listFragment == null) {
			return;
		}

		LoadListAdapter loadAdapter = (LoadListAdapter) listFragment.getListAdapter();

		@SuppressWarnings("cast")
		final CrossProcessCursorWrapper cursor = (CrossProcessCursorWrapper) loadAdapter
				.getCursor();

		if (cursor == null) {
			return;
		}

		MatrixCursor results = null;
		// Only a non-empty sorted result replaces the list; a null or empty result leaves the
		// current cursor in place.
		if ((results = FilterSort.sortCursorByColumn(tagText, cursor)) != null && results.getCount() > 0) {
			final android.database.CrossProcessCursorWrapper wrappedResults = new CrossProcessCursorWrapper(
					results);
			// The old cursor is closed only after the sorted copy exists; the sorted rows are then
			// written to the database and shown.
			cursor.close();
			DatabaseHelper.getHelper();
			DatabaseHelper.copyLoadsToDatabase(wrappedResults, getApplicationContext());
			loadAdapter.changeCursor(wrappedResults);
			loadAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		switch (itemPosition) {
		// The first two entries both sort by deadhead.
		case 0:
		case 1:
			sortBy(DatabaseHelper.MyDatColumns.tagFromDeadhead);
			return false;
		case 2:
			sortBy(DatabaseHelper.MyDatColumns.headingColumn);
			return false;
		case 3:
			sortBy(DatabaseHelper.MyDatColumns.dieselPriceColumn);
			return false;
		}
		// Every path returns false, including positions outside 0 to 3.
		return false;
	}

	/**
	 * Fetches loads for the given parameters and stores them. The Boolean result is true only when
	 * rows were inserted. It must be started through execute so that onPreExecute creates the
	 * request first.
	 */
	final class SearchLoadsTask extends AsyncTask {
        FeedRequest request = null;
        
        boolean noResults = false;
        
        String errorMessage = null;
        
        int errorCode = 0;
        
		@Override
		protected final Object doInBackground(Object[] params) {
            DatabaseHelper.getHelper();
            // Clears the table before fetching so that old loads do not show while the new ones
            // arrive.
            DatabaseHelper.clearLoads(getApplicationContext());
          
            request.fetch((String[]) params);
            
            errorMessage = request.errorMessage;
        	errorCode = request.errorCode;
            
            // On any request error the table is cleared again, leaving the list empty.
            if (errorMessage != null) { 
            	
                DatabaseHelper.getHelper();
                DatabaseHelper.clearLoads(getApplicationContext());
            	
				return false;
			}
            
            ArrayList<ContentValues> result = request.results;
            if (result.size() > 0) {
                DatabaseHelper.getHelper();
                DatabaseHelper.insertLoadsWithImages(result, getApplicationContext());

				return true;
            } else {
            	// Set only when the request succeeded with zero rows, so the error and empty cases
            	// stay distinct.
            	noResults  = true;
            	
                DatabaseHelper.getHelper();
                DatabaseHelper.clearLoads(getApplicationContext());
            	
            }
			return false;
		}

		@Override
		protected final void onPostExecute(Object result) {			
			progressDialog.dismissDialog(LoadMainActivity.this);
			
			//any leftovers
			DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("SEARCH_DIALOG");
			if (dialog != null) {
				if (dialog.isVisible()) {
					dialog.dismiss();
				}
			}
			
			// After an error or an empty result, loader 0 is rebuilt from the now-empty table;
			// after a successful insert it is restarted so the new rows are queried.
			if (errorMessage != null || noResults) {
				getSupportLoaderManager().destroyLoader(0);
				getSupportLoaderManager().initLoader(0, new Bundle(), listFragment.getCallbacks());
			} else if (Boolean.TRUE.equals(result)) {
				getSupportLoaderManager().restartLoader(0, new Bundle(), listFragment.getCallbacks());
			}
			
			listFragment.getView().invalidate();
			
			// Alerts are posted through a Handler so they are shown after this callback returns.
			// Code 412 shows the server's message, 107 the no-results text, and any other error a
			// connection message.
			if (errorMessage != null || errorCode ==  412) {
				final LoadMainActivity activity = LoadMainActivity.this;
				Handler alertHandler = new Handler();
				final String message = errorMessage;
				final int code = errorCode;
				
				alertHandler.post(new Runnable(){

					public void run() {
						if (code == 412) {
							Util.showAlert(activity, "Sorry", message);
						} else if (code == 107) {
							Util.showNoResultsAlert(activity, R.string.noResultsLoadMessage);
						} else {
							Util.showAlert(activity, "Could not connect", "Either the remote server is down or there is an issue with your internet connection, please try again later " );							
						}
					}
					
				});
			}
			if (noResults) {
				final LoadMainActivity activity = LoadMainActivity.this;

				Handler alertHandler = new Handler();
				
				alertHandler.post(new Runnable(){

					public void run() {
						Util.showNoResultsAlert(activity, R.string.noResultsLoadMessage);
					}
					
				});
				
			}
		}

		@Override
		protected final void onPreExecute() {
			// Resets the outcome fields and creates the request before the search dialog is shown.
			errorMessage = null;
			noResults = false;
			request = FeedRequest.create();
			
		    progressDialog = ProgressDialogFragment.newInstance();
		    progressDialog.showDialog(LoadMainActivity.this, "Searching...", "SEARCH_DIALOG", true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.detail_options, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Stores a reference to the list fragment so it can be restored after recreation.
		getSupportFragmentManager().putFragment(outState, fragmentTag,
				listFragment);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void setContentView(int layoutResID) {
		// Hands the inflated view to the View overload of setContentView, so this override does
		// not call itself.
		View baseList = getLayoutInflater().inflate(layoutResID, null);

		setContentView(baseList);
	}

	public int getSortOrder() {
		// The selected index matches the positions handled in onNavigationItemSelected.
		return actionBar.getSelectedNavigationIndex();
	}

	/**
	 * Filled from the remoteHost resource on every onResume, before any search is built.
	 */
	private static String remoteHostUrl = null;
	private static String loadsUrl = null;
	private static String truckstopLoadsUrl = null;


	@Override
	public final void onSearchRefresh() {
		// Re-sorts the current rows by the default deadhead key.
		sortBy(searchText);
	}
	
	@Override
	public final void onCitySelected(String query) {
		// Searches with the query as the only parameter; lastParams is not changed.
		new SearchLoadsTask().execute(new String[]{query});
	}

	@Override
	public final void onLoadFinished(boolean finished){
		// Posts the no-results alert on every call, whatever the value of finished.
		Handler alertHandler = new Handler();
		
		final LoadMainActivity activity = LoadMainActivity.this;
		
		alertHandler.post(new Runnable(){

			public void run() {
				Util.showNoResultsAlert(activity, R.string.noResultsLoadMessage);
			}
			
		});
	}
}
