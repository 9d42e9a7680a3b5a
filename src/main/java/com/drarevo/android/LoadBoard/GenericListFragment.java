/*
 * Lists nearby amenities in a cursor-backed list and opens a detail screen for the tapped row.
 * onActivityCreated starts loader 0. Its onCreateLoader asks DatabaseHelper.loadNearbyAmenities
 * for a SQLCipherCursorLoader, using the fragment arguments plus a sort column taken from the
 * action bar's navigation index. onLoadFinished hands the cursor to GenericListAdapter and reports
 * to the registered loadCompleteListener. The stop type read in onCreateView travels with each
 * item click.
 */
package com.drarevo.android.LoadBoard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.commonsware.cwac.loaderex.acl.SQLCipherCursorLoader;

public class GenericListFragment extends AdListFragment implements LoaderManager.LoaderCallbacks {

	private SQLCipherCursorLoader loader = null;
	private GenericListAdapter adapter = null;
	loadCompleteListener loadListener = null;
	private LoaderManager.LoaderCallbacks<Cursor> callbacks = null;
	private SearchDialogInterface sdi = null;
	private String stopType = null;

	FilterQueryProvider pro = null;

	public void setLoadCompleteListener(final loadCompleteListener loadListener) {
		this.loadListener = loadListener;

	}

	/**
	 * Create a new instance of GenericListFragment with the given arguments.
	 */
	public static GenericListFragment newInstance(final Bundle extras) {
		final GenericListFragment f = new GenericListFragment();

		f.setArguments(extras);
		return f;
	}

	@Override
	public void onLoadFinished(final Loader loader, final Object data) {
		final Cursor cursor1 = (Cursor) data;
		// An empty result is reported through a posted Runnable, so onLoadEmpty(true) fires after
		// this method returns. An empty cursor with five or more columns still reaches
		// notifyLoadComplete first.
		if (!cursor1.moveToFirst()) {

			final Handler handler = new Handler();

			handler.post(new Runnable() {

				@Override
				public void run() {
					loadListener.onLoadEmpty(true);

				}
			});
		}

		// A cursor with fewer than five columns is not shown; the adapter is cleared instead and
		// no completion is reported.
		if (cursor1.getColumnCount() < 5) {
			((CursorAdapter) getListAdapter()).changeCursor(null);

		} else {
			((CursorAdapter) getListAdapter()).changeCursor(cursor1);

			loadListener.notifyLoadComplete();

		}
	}

	@SuppressLint("ValidFragment")
	public GenericListFragment() {

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		// The stop type comes from saved state when it holds the key, and otherwise from the
		// arguments that newInstance set.
		if (null != savedInstanceState && savedInstanceState.containsKey(getString(R.string.STOP_TYPE))) {
			stopType = savedInstanceState.getString(getString(R.string.STOP_TYPE));
		} else {
			stopType = getArguments().getString(getString(R.string.STOP_TYPE));
		}

		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Until this runs, getCallbacks and getListAdapter both return null.
		callbacks = this;

		getLoaderManager().initLoader(0, savedInstanceState, this);
		loader = (SQLCipherCursorLoader) getLoaderManager().<Cursor>getLoader(0);

		adapter = new GenericListAdapter(getActivity());

		setListAdapter(adapter);
		this.registerForContextMenu(getListView());

	}

	@Override
	public ListAdapter getListAdapter() {
		return adapter;
	}

	public LoaderManager.LoaderCallbacks<Cursor> getCallbacks() {
		return callbacks;
	}

	@Override
	public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
		super.onListItemClick(listView, view, position, id);

		final Cursor cursor = ((CursorAdapter) getListAdapter()).getCursor();
		cursor.moveToPosition(position);

		// The detail screen receives the row's location id and coordinates, the current sort
		// column, the stop type and the row position.
		final int locationId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MyDatColumns.LOCATION_ID));
		final double lat = cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.MyDatColumns.LATITUDE));
		final double lng = cursor.getDouble(cursor.getColumnIndex(DatabaseHelper.MyDatColumns.LONGITUDE));

		final Intent intent = new Intent();
		intent.setClass(getActivity(), GenericDetailActivity.class);
		intent.putExtra(getString(R.string.INDEX), locationId);
		intent.putExtra(getString(R.string.SORT_ORDER), getSortString());
		intent.putExtra(getString(R.string.LATITUDE), lat);
		intent.putExtra(getString(R.string.LONGITUDE), lng);
		intent.putExtra(getString(R.string.STOP_TYPE), stopType);
		intent.putExtra(getString(R.string.POSITION), position);
		startActivity(intent);
	}

	public String getSortString() {
		// Navigation index 2 sorts by direction; 0, 1 and any other index sort by distance.
		switch (getSherlockActivity().getSupportActionBar().getSelectedNavigationIndex()) {
			case 0:
				return DatabaseHelper.MyDatColumns.DISTANCE;
			case 1:
				return DatabaseHelper.MyDatColumns.DISTANCE;
			case 2:
				return DatabaseHelper.MyDatColumns.DIRECTION;
			default:
				return DatabaseHelper.MyDatColumns.DISTANCE;
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		// The bundle passed to initLoader, which is the saved state here, replaces the arguments
		// when non-null. The sort column is written into whichever bundle is used, so the
		// arguments bundle itself can be changed.
		Bundle extras = getArguments();
		if (null != args) {
			extras = args;
		}

		extras.putString(getString(R.string.SORT_ORDER), getSortString());
		loader = DatabaseHelper.loadNearbyAmenities(getActivity(), extras);

		return loader;
	}

	@Override
	public void onLoaderReset(final Loader loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed. We need to make sure we are no
		// longer using it.
		((CursorAdapter) getListAdapter()).changeCursor(null);
	}

}
