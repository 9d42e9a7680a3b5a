/*
 * Lists hotels near a location by running a SQLCipher cursor loader and feeding its result to a
 * HotelsListAdapter. onActivityCreated starts loader 0 from the fragment arguments, and the
 * hosting activity can restart it with a new bundle, using getCallbacks, to search around other
 * coordinates. onCreateLoader adds the current sort column and a BBOX value to the bundle before
 * asking DatabaseHelper for the loader. Finished loads go to the adapter and signal the
 * loadCompleteListener, which must be set before the first load finishes. Tapping a row opens
 * HotelsDetailActivity with that hotel's id, coordinates, sort order, stop type and list position.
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

import com.commonsware.cwac.loaderex.acl.SQLCipherCursorLoader;

import unnamed.AsyncLoader;
import unnamed.CursorListAdapter;

public class HotelsListFragment extends AdListFragment 	implements LoaderManager.LoaderCallbacks {

    /**
     * Latest loader, assigned in onCreateLoader and read back from the LoaderManager in
     * onActivityCreated.
     */
    private SQLCipherCursorLoader loader = null;
    private HotelsListAdapter adapter = null;
    /**
     * Gets refresh after each usable load and onSearchFinished(true) when a load comes back empty.
     * It is null until setLoadCompleteListener is called.
     */
    loadCompleteListener loadCompleteListener = null;
    /**
     * Set to this fragment in onActivityCreated so the activity can pass it to restartLoader.
     */
    private LoaderManager.LoaderCallbacks<Cursor> callbacks = null;
    /**
     * Filled in onCreateView from saved state or the arguments, and forwarded unchanged to the
     * detail screen.
     */
    private String stopType = null;
    FilterQueryProvider filterQueryProvider = null;


    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object cursor) {
          Cursor cur = (Cursor) cursor;
        // An empty result posts the search-finished notice to run after this callback returns
        // instead of calling it here. The empty cursor is still handed to the adapter below.
        if (!cur.moveToFirst())
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    loadCompleteListener.onSearchFinished(true);
                }
            });
        // make sure load worked
        int count = cur.getColumnCount();
        // Fewer than five columns counts as a failed load, so the adapter is cleared and no
        // refresh is signalled.
        if (count < 5) {
            if (Util.loggingEnabled) {
            }
            ((CursorListAdapter)getListAdapter()).changeCursor(null);
            return;
        }

        ((CursorListAdapter)getListAdapter()).changeCursor(cur);
        loadCompleteListener.refresh();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved value wins over the arguments. Without one, getArguments() must be non-null,
        // which newInstance ensures.
        if (savedInstanceState != null && savedInstanceState.containsKey(getString(R.string.STOP_TYPE))) {
            stopType = savedInstanceState.getString(getString(R.string.STOP_TYPE));
        } else {
            stopType = getArguments().getString(getString(R.string.STOP_TYPE));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The framework recreates fragments through this public no-argument constructor; newInstance
     * is the way to attach arguments.
     */
    @SuppressLint("ValidFragment")
    public HotelsListFragment() {


    }

    public void setLoadCompleteListener(loadCompleteListener listener) {
        loadCompleteListener = listener;
    }

    /**
     * The bundle should carry LATITUDE and LONGITUDE. It becomes the default query bundle for
     * onCreateLoader.
     */
    public static HotelsListFragment newInstance(Bundle args) {
        HotelsListFragment fragment = new HotelsListFragment();
       fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        callbacks = this;
        // Arguments are null, so onCreateLoader falls back to
        // the fragment arguments. An existing loader 0 is reused rather than recreated.
        getLoaderManager().initLoader(0, null, this);
        // The cast relies on loader 0 being the SQLCipherCursorLoader returned by onCreateLoader.
        loader = (SQLCipherCursorLoader)getLoaderManager().<Cursor>getLoader(0);
        adapter = new HotelsListAdapter(getActivity());

        setListAdapter(adapter);
        registerForContextMenu(getListView());
    }
    @Override
    public ListAdapter getListAdapter() {
        // Returns the field directly, which is null until onActivityCreated has run.
        return adapter;
    }
    public LoaderManager.LoaderCallbacks<Cursor> getCallbacks() {
        return callbacks;
    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);

        CursorListAdapter adapter1 = (CursorListAdapter)getListAdapter();
        final Cursor cur = adapter1.getCursor();
        // Moves the adapter's own cursor, since each list position is one cursor row. The adapter
        // repositions it on its next bind.
        cur.moveToPosition(position);

        int hotelId = cur.getInt(cur.getColumnIndex(DatabaseHelper.MyDatColumns.idColumn));
        double currentLatitude = cur.getDouble(cur.getColumnIndex(DatabaseHelper.MyDatColumns.latitudeColumn));
        double currentLongitude = cur.getDouble(cur.getColumnIndex(DatabaseHelper.MyDatColumns.longitudeColumn));

        if (Util.loggingEnabled)
            {}
        if (Util.loggingEnabled)
        {}

        Intent intent = new Intent();
        intent.setClass(getActivity(), HotelsDetailActivity.class);
        Bundle args = new Bundle();
        // INDEX carries the hotel's database id; the list position is sent separately under
        // POSITION.
        args.putInt(getString(R.string.INDEX), hotelId);
        args.putString(getString(R.string.SORT_ORDER), getSortString());
        args.putDouble(getString(R.string.LATITUDE), currentLatitude);
        args.putDouble(getString(R.string.LONGITUDE), currentLongitude);
        args.putString(getString(R.string.STOP_TYPE), stopType);
        args.putInt(getString(R.string.POSITION), position);
        intent.putExtras(args);
        startActivity(intent);

    }
    public String getSortString() {

        // Maps the action bar's list navigation index to a column: 2 gives the heading column,
        // while 0, 1 and any other index give distance.
        int sortOrder = getSherlockActivity().getSupportActionBar().getSelectedNavigationIndex();
        switch(sortOrder) {
            case 0:
            case 1:
                return DatabaseHelper.MyDatColumns.distanceColumn;
            case 2:
                return DatabaseHelper.MyDatColumns.headingColumn;
        }
        return DatabaseHelper.MyDatColumns.distanceColumn;

    }


    @Override
    public AsyncLoader<Cursor> onCreateLoader(int id, Bundle data) {
        Bundle bundle = null;

        // The initial initLoader call passes null, so the fragment arguments are used. A search
        // from the activity passes a bundle with the city's coordinates.
        if (data == null)
            bundle = getArguments();
        else {
            // handle search case
            bundle = data;
            if (Util.loggingEnabled)
            {}
        }

        // Both puts write into the chosen bundle itself, so on the default path the fragment
        // arguments are changed in place.
        bundle.putString(getString(R.string.SORT_ORDER), getSortString());
        bundle.putInt(getString(R.string.BBOX), 150);
        loader = DatabaseHelper.loadNearbyHotels(getActivity(), bundle);

        return loader;
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader arg0) {
        ((CursorListAdapter)getListAdapter()).changeCursor(null);

    }

}
