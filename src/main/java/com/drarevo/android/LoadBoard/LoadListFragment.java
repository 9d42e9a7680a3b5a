/*
 * Lists loads from a cursor loader through LoadListAdapter. onActivityCreated starts loader 0 and
 * installs the adapter. onLoadFinished swaps in the cursor and notifies the completion listener. A
 * tap opens LoadDetailActivity with the row id, the sort order and the position. The sort order
 * comes from the action bar's selected navigation index.
 */
package com.drarevo.android.LoadBoard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.FilterQueryProvider;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.commonsware.cwac.loaderex.acl.SQLCipherCursorLoader;

import unnamed.BaseCursorAdapter;
import unnamed.DataLoader;

public class LoadListFragment extends AdListFragment implements LoaderManager.LoaderCallbacks { 
	
	private SQLCipherCursorLoader cursorLoader = null;
	private LoadListAdapter adapter = null;
	/**
	 * Called only when a load finishes with at least five columns, so it must be set before the
	 * first such result.
	 */
	private loadCompleteListener completeListener = null;
	private LoaderManager.LoaderCallbacks<Cursor> callbacks = null;
	
	FilterQueryProvider filterProvider = null;
	
	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object object) {
		Cursor cursor = (Cursor) object;
		
		// A result with fewer than five columns counts as no data: the list is cleared and the
		// listener is not called. For example, a three-column cursor shows an empty list.
		if(cursor.getColumnCount() < 5) {
			((BaseCursorAdapter) getListAdapter()).changeCursor(null);
		} else {
			((BaseCursorAdapter) getListAdapter()).changeCursor(cursor);
			LoadListFragment.this.completeListener.onLoadComplete();
		}
	}
	
	public void setLoadCompleteListener(loadCompleteListener completeListener) {
		this.completeListener = completeListener;
	}

	public static LoadListFragment newInstance(Bundle args) {
		LoadListFragment f = new LoadListFragment();
		
		f.setArguments(args);
		
		return f;
	}
	
    @SuppressLint("ValidFragment")
	public LoadListFragment() {
    	super();
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		callbacks = this;
		// initLoader reuses an existing loader 0. Otherwise it calls onCreateLoader with
		// savedInstanceState as the args.
		getLoaderManager().initLoader(0, savedInstanceState, this);
		cursorLoader = (SQLCipherCursorLoader) getLoaderManager().<Cursor>getLoader(0);
		
		adapter = new LoadListAdapter(getActivity());
		setListAdapter(adapter);
		registerForContextMenu(getListView());
	}
	
	/**
	 * Returns the field set in onActivityCreated; the loader callbacks and the click handler cast
	 * it to BaseCursorAdapter.
	 */
	@Override
	public ListAdapter getListAdapter() {
		return adapter;
	}
	
	public LoaderManager.LoaderCallbacks<Cursor> getCallbacks() {
		return callbacks;
	}
	
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		
		//Get the 'index' in this case
		
		Cursor cursor = ((BaseCursorAdapter) getListAdapter()).getCursor();
		
		// The list position maps directly to the cursor row, and the id column is read as an int.
		cursor.moveToPosition(position);
		int index = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.MyDatColumns.idColumn));
		
		Intent fullLoadIntent = new Intent();
		fullLoadIntent.setClass(getActivity(), LoadDetailActivity.class);
		
		fullLoadIntent.putExtra(getString(R.string.INDEX), index);
		fullLoadIntent.putExtra(getString(R.string.SORT_ORDER), getSortOrder());
		fullLoadIntent.putExtra(getString(R.string.POSITION), position);
		
		startActivity(fullLoadIntent);
	}
	
	@SuppressLint("NewApi")
	private String getSortOrder() {
		// Work out what sort order we should use for this
		String sortOrder = null;
		
		// Navigation indices 0, 1 and any unknown index sort by distance, 2 sorts by heading and 3
		// sorts by diesel price.
		switch(getSherlockActivity().getSupportActionBar().getSelectedNavigationIndex()) {
		case 0:
			sortOrder = DatabaseHelper.MyDatColumns.distanceColumn;
			break;
		case 1:
			sortOrder = DatabaseHelper.MyDatColumns.distanceColumn;
			break;
		case 2:
			sortOrder = DatabaseHelper.MyDatColumns.headingColumn;
			break;
		case 3:
			sortOrder = DatabaseHelper.MyDatColumns.dieselPriceColumn;
			break;
		default:
			sortOrder = DatabaseHelper.MyDatColumns.distanceColumn;
			break;
		}
		
		return sortOrder;
	}
	
	@Override
	public DataLoader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loader args take precedence over the fragment arguments
		Bundle fullArgs = getArguments();
		
		if(args != null) {
			fullArgs = args;
		}
		
		// Writes into the chosen bundle itself. When no loader args are given, the fragment's own
		// arguments gain the sort order, so they must be non-null.
		fullArgs.putString(getString(R.string.SORT_ORDER), getSortOrder());
		
		cursorLoader = DatabaseHelper.createAmenitiesLoader(getActivity());
		
		return cursorLoader;
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		((BaseCursorAdapter) getListAdapter()).changeCursor(null);
	}
}
