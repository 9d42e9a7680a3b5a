/*
 * Activity listing stores near a location. On first creation it adds a GenericListFragment whose
 * extras carry the last known latitude and longitude and the stop type Store; on recreation it
 * restores that fragment from saved state. A city chosen through onCitySelected runs
 * StoreSearchTask, which looks the city up in the city database, logs and tracks the request, and
 * restarts loader 0 on the UI thread with the city's coordinates. Sorting reorders the adapter's
 * current cursor in memory through FilterSort and swaps it in, driven by the navigation list or by
 * onSearchRefresh.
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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibraryConstants;

import net.sqlcipher.MatrixCursor;

import unnamed.EventTracker;
import unnamed.SearchRequestFactory;

public class WalmartMainActivity extends BaseActivity {

    /**
     * Sort key reapplied by onSearchRefresh; onCreate sets it to the distance column and nothing
     * else in this class changes it.
     */
    private CharSequence                   title;
    private GenericListFragment            listFragment;
    /**
     * Created in onCreate; onCreateOptionsMenu and onSearch depend on it being set by then.
     */
    private SearchList searchList=null;
    /**
     * Created in StoreSearchTask.onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialogFragment         searchDialog   = null;
    private ProgressDialogFragment         loadingDialog  = null;
    /**
     * Last known location captured only when the list fragment is first created, so both stay 0
     * after a restore; sent as tracker fields 5 and 6.
     */
    private float                          latitude       = .0f;
    private float                          longitude      = .0f;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFragment.newInstance();
        }

        // The last setting, list mode, is the one in effect once onCreate returns.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle("Walmart");
        actionBar.setSubtitle("");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // On recreation the fragment saved under WalmartListFragment is fetched back and given
        // this new activity as its load listener.
        if (savedInstanceState != null) {
            listFragment = (GenericListFragment) getSupportFragmentManager().getFragment(
                    savedInstanceState, "WalmartListFragment");
            listFragment.setLoadCompleteListener(this);
        }
        
        // The default sort key is the distance column, which onSearchRefresh reapplies.
        if(title==null){
            title = DatabaseHelper.MyDatColumns.distanceColumn;
        }

        // Creates the fragment only when none was restored and nothing occupies the content view,
        // so a recreated activity doesn't add a second list.
        if (listFragment == null && getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            final Bundle extras = new Bundle();

            final LocationInfo locationInfo = new LocationInfo(WalmartMainActivity.this.getApplicationContext());
            latitude = locationInfo.lastLat;
            longitude = locationInfo.lastLong;
            // The float coordinates are widened to double for the extras.
            extras.putDouble(WalmartMainActivity.this.getString(R.string.LATITUDE), latitude);
            extras.putDouble(WalmartMainActivity.this.getString(R.string.LONGITUDE), longitude);
            extras.putString(WalmartMainActivity.this.getString(R.string.STOP_TYPE), "Store");

            // Create a new Fragment to be placed in the activity layout
            listFragment = GenericListFragment.newInstance(extras);

            listFragment.setLoadCompleteListener(this);
            // Add the fragment to the activity's content view
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, listFragment).commit();
        }

        searchList = new SearchList();

    }

    @Override
    public final void onCitySelected(final String city) {
        // Runs the city lookup and tracking off the UI thread.
        new StoreSearchTask().execute(city);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.options, menu);

        // The value returned by createSearchView decides whether the menu is shown.
        return searchList.createSearchView(menu,WalmartMainActivity.this);   
    }

    @Override
    public final void onSearch(final boolean showAlert) {
        searchList.showSearch();
        // The no-results dialog is posted to run after the current message rather than shown
        // inside this callback.
        if (showAlert) {
            new Handler().post(new Runnable() {
                @Override
                public final void run() {
                    Util.showNoResultsAlert(WalmartMainActivity.this, R.string.noResultsMessage);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so each register call is matched by one
        // unregister call.
        final IntentFilter locationIntentFilter = new IntentFilter(
                LocationLibraryConstants.getLocationChangedPeriodicBroadcastAction());
        registerReceiver(locationReceiver, locationIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(locationReceiver);
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save the fragment's instance
        getSupportFragmentManager().putFragment(savedInstanceState, "WalmartListFragment", listFragment);
    }

    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {

                                                         @Override
                                                         public final void onReceive(
                                                                 final Context context,
                                                                 final Intent intent) {
                                                             intent.getSerializableExtra("com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo");
                                                         }
                                                     };

    @Override
    public void setContentView(final int layoutResID) {
        // Calling setContentView with a View picks the other overload, so this does not recurse.
        final View view = getLayoutInflater().inflate(layoutResID, null);

        setContentView(view);

    }

    /**
     * Sorts the adapter's current rows by the given column into a MatrixCursor, copies its
     * amenities to the temp store, swaps it into the adapter and closes the old cursor. Returns
     * early, leaving the current order, when there is no fragment, no cursor, or a null or empty
     * sorted result.
     */
    @Override
    protected final void sortBy(final CharSequence field) {

        if (listFragment == null) {
            return;
        }
        final GenericListAdapter adapter = (GenericListAdapter) listFragment.getListAdapter();
        final Cursor baseCursor = adapter.getCursor();
        if (baseCursor == null) {
            return;
        }
        final MatrixCursor mc = FilterSort.sortCursorByColumn(field, baseCursor);
        if (mc == null || mc.getCount() <= 0) {
            return;
        }
        DatabaseHelper.getHelper().copyAmenitiesToTemp(mc,getApplicationContext());
        adapter.changeCursor(mc);
        adapter.notifyDataSetChanged();
        baseCursor.close();
    }

    /**
     * Index of the navigation list item currently selected.
     */
    public int getSortOrder() {
        return actionBar.getSelectedNavigationIndex();
    }

    @Override
    public boolean onNavigationItemSelected(final int itemPosition, final long itemId) {
        // Positions 0 and 1 both sort by distance, 2 sorts by heading, and any other position does
        // nothing; returning false reports the event as not handled.
        switch (itemPosition) {
            case 0 :
                sortBy(DatabaseHelper.MyDatColumns.distanceColumn);
                break;
            case 1 :
                sortBy(DatabaseHelper.MyDatColumns.distanceColumn);
                break;
            case 2 :
                sortBy(DatabaseHelper.MyDatColumns.headingColumn);
                break;
            default :
                break;
        }
        return false;
    }

    @Override
    public final void onSearchRefresh() {
        // Reapplies the stored sort key, the distance column, to the current list.
        sortBy(title);
    }

    final class StoreSearchTask extends AsyncTask<String, Integer, Object> {

        boolean searchStarted = false;

        @Override
        protected final Object doInBackground(final String... c) {
            // Logs the request locally, then fills tracker fields: 1 the phone ID, 2 the city, 3
            // and 4 the city coordinates when found, 5 and 6 the activity's stored location.
            Util.logRequest(WalmartMainActivity.this,"city", c[0],"WalmartSearch");
            final EventTracker tracker=SearchRequestFactory.getTracker();
            tracker.setField(1,Util.getPhoneId(WalmartMainActivity.this));
            tracker.setField(2,c[0]);
            final Cursor cursor = CityDbHelper.getHelper().findCity(c[0]);
            // Only a found city restarts the loader; otherwise the list keeps its rows, but the
            // tracker view is still sent.
            if (cursor.moveToFirst()) {
                final float cityLatitude = cursor.getFloat(cursor
                        .getColumnIndexOrThrow("LATITUDE"));
                final float cityLongitude = cursor.getFloat(cursor
                        .getColumnIndexOrThrow("LONGITUDE"));
                tracker.setField(3,Float.toString(cityLatitude));
                tracker.setField(4,Float.toString(cityLongitude));
                final Bundle extras = new Bundle();
                extras.putDouble(WalmartMainActivity.this.getString(R.string.LATITUDE),
                        cityLatitude);
                extras.putDouble(WalmartMainActivity.this.getString(R.string.LONGITUDE),
                        cityLongitude);
                extras.putString(WalmartMainActivity.this.getString(R.string.STOP_TYPE), "Store");

                // LoaderManager calls must run on the main thread, so the restart is posted from
                // this background method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getSupportLoaderManager().restartLoader(0, extras,listFragment.getCallbacks());
                    }
                });
            }
            tracker.setField(5,Float.toString(latitude));
            tracker.setField(6,Float.toString(longitude));
            tracker.sendView("/StoreSearch/");
            cursor.close();
            return null;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            // Dismisses the dialog created in onPreExecute once the background work returns.
            searchDialog.dismissDialog(WalmartMainActivity.this);
        }

        @Override
        protected final void onPreExecute() {
            searchStarted = false;
            searchDialog = ProgressDialogFragment.newInstance();
            searchDialog.showDialog(WalmartMainActivity.this, "Searching...", "SEARCH_DIALOG",
                    true);
        }
    }
}
