/*
 * List of nearby truck stops loaded from an SQLCipher database through a LoaderManager loader with
 * id 0. onActivityCreated starts the loader and installs an empty TruckListAdapter. onCreateLoader
 * builds the query arguments, adding the sort column chosen in the action bar, and onLoadFinished
 * swaps the returned cursor into the adapter and reports completion to the listener the host set.
 * Tapping a row reads that row's id, coordinates and place id and opens TruckDetailActivity with
 * them.
 */
package com.drarevo.android.LoadBoard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.commonsware.cwac.loaderex.acl.SQLCipherCursorLoader;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.BaseCursorAdapter;
import unnamed.BaseLoader;

public class TruckListFragment extends AdListFragment implements LoaderManager.LoaderCallbacks {
	private SQLCipherCursorLoader cursorLoader = null;
    private TruckListAdapter listAdapter = null;
    /**
     * Set by the host through setLoadCompleteListener before a load finishes, because
     * onLoadFinished calls it without a null check.
     */
    loadCompleteListener completeListener = null;
    private LoaderManager.LoaderCallbacks<Cursor> callbacks = null;
    FilterQueryProvider filterProvider = null;

    @Override
    public void onLoadFinished(android.support.v4.content.Loader arg0, Object c) {

        Cursor cursor = (Cursor) c;
        // An empty cursor makes moveToFirst() false. The Handler is bound to the thread running
        // this callback, so onComplete(true) runs after onLoadFinished returns, following any
        // onComplete() call below.
        if (!cursor.moveToFirst()) {
            // Load Failed or No Results tell the activity load part is done
            new Handler().post(new Runnable() {
                @Override
                public final void run() {
                    completeListener.onComplete(true);
                }
            });
        }
        // A cursor with fewer than five columns is treated as a failed update and the adapter is
        // cleared. Otherwise it becomes the adapter's cursor and the listener is told the load
        // finished.
        if (cursor.getColumnCount() < 5) {
            // bad loader.. update failed...
            ((BaseCursorAdapter) getListAdapter()).changeCursor(null);
        } else {
            ((BaseCursorAdapter) getListAdapter()).changeCursor(cursor);
            completeListener.onComplete();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        return v;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so inputs go
     * through setArguments as in newInstance.
     */
    @SuppressLint("ValidFragment")
    public TruckListFragment() {
    }

    public void setLoadCompleteListener(loadCompleteListener listener) {
        completeListener = listener;
    }

    public final static TruckListFragment newInstance(Bundle arguments) {
        TruckListFragment mf = new TruckListFragment();
        mf.setArguments(arguments);

        return mf;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        callbacks = this;
        // savedInstanceState becomes the args of onCreateLoader, where, if non-null, it replaces
        // the fragment arguments.
        getLoaderManager().initLoader(0, savedInstanceState, this);
        cursorLoader = (SQLCipherCursorLoader) getLoaderManager().<Cursor>getLoader(0);

        // Create an empty adapter; its cursor is set in onLoadFinished()
        listAdapter = new TruckListAdapter(getActivity());

        setListAdapter(listAdapter);

        registerForContextMenu(getListView());
    }

    @Override
    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    public LoaderManager.LoaderCallbacks<Cursor> getCallbacks() {
        return callbacks;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Cursor cursor = null;

        cursor = ((BaseCursorAdapter) getListAdapter()).getCursor();
        // The shared adapter cursor is moved to the tapped row before its columns are read.
        cursor.moveToPosition(position);

        int lIndex = cursor.getColumnIndex(DatabaseHelper.MyDatColumns.idColumn);
        final int locationID = cursor.getInt(lIndex);
        double latitude = cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.MyDatColumns.latitudeColumn));
        double longitude = cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.MyDatColumns.longitudeColumn));

        int locationIdColumn = cursor.getColumnIndex(DatabaseHelper.MyDatColumns.locationIdColumn);
        String placeID = "";
        // The location id column may be absent (index -1), and in that case an empty place id is
        // logged.
        if (locationIdColumn != -1) {
            placeID = cursor.getString(locationIdColumn);
        }
        Util.logRequest(getActivity(), "truckid", placeID, "ServicesMainActivity");

        Intent intent = new Intent();
        intent.setClass(getActivity(), TruckDetailActivity.class);
        intent.putExtra(getString(R.string.INDEX), locationID);
        // The current sort choice travels with the detail request.
        intent.putExtra(getString(R.string.SORT_ORDER), getSortString());
        intent.putExtra(getString(R.string.LATITUDE), latitude);
        intent.putExtra(getString(R.string.LONGITUDE), longitude);
        intent.putExtra(getString(R.string.STOP_TYPE), "Truck");
        intent.putExtra(getString(R.string.POSITION), position);
        startActivity(intent);
    }

    public String getSortString() {
        //determine sort column
        ActionBar ab = getSherlockActivity().getSupportActionBar();
        String sortString = DatabaseHelper.MyDatColumns.distanceColumn;

        // Navigation index 0, 1 and any unlisted index sort by distance, 2 sorts by heading, 3 by
        // diesel price and 4 by interstate. For example, index 3 yields dieselPriceColumn.
        switch (ab.getSelectedNavigationIndex()) {
            case 0:
                sortString = DatabaseHelper.MyDatColumns.distanceColumn;
                break;
            case 1:
                sortString = DatabaseHelper.MyDatColumns.distanceColumn;
                break;
            case 2:
                sortString = DatabaseHelper.MyDatColumns.headingColumn;
                break;
            case 3:
                sortString = DatabaseHelper.MyDatColumns.dieselPriceColumn;
                break;
            case 4:
                sortString = DatabaseHelper.MyDatColumns.interstateColumn;
                break;
            default:
                sortString = DatabaseHelper.MyDatColumns.distanceColumn;
                break;

        }
        return sortString;
    }

    @Override
    public BaseLoader<Cursor> onCreateLoader(int id, Bundle args) {
        Bundle bundle = getArguments();

        // Args are non-null when the loader is started with a saved state bundle. Otherwise the
        // fragment arguments are used and extended in place.
        if (args != null) {
            bundle = args;
        }

        // The sort order is read when the loader is created, so it reflects the action bar
        // selection at that moment. BBOX is always 150.
        bundle.putString(getString(R.string.SORT_ORDER), getSortString());
        bundle.putInt(getString(R.string.BBOX), 150);

        // SQLCipher's native libraries are loaded before the database is rebuilt and queried.
        SQLiteDatabase.loadLibs(getSherlockActivity().getApplicationContext());
        DatabaseHelper.rebuildDatabase(getActivity());
        cursorLoader = DatabaseHelper.loadNearbyAmenities(getActivity(), bundle);
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {

        // This is called when the last Cursor provided to onLoadFinished()
        // is about to be closed.
        ((BaseCursorAdapter) getListAdapter()).changeCursor(null);
    }
}
