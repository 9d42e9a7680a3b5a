package com.drarevo.android.LoadBoard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.commonsware.cwac.loaderex.acl.SQLCipherCursorLoader;

import unnamed.SearchRequestFactory;
import unnamed.EventTracker;
import unnamed.BaseCursorAdapter;

public class ServicesListFragment extends AdListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{

	private SQLCipherCursorLoader loader = null;
	private ServicesListAdapter adapter = null;
	loadCompleteListener loadListener = null;

	private LoaderManager.LoaderCallbacks<Cursor> callbacks = null; 

	//CursorLoader callbacks
	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
		Cursor cursor = data;
		// An empty cursor reports true, which the activity treats as "no results". The call is
		// posted, so it runs after this callback returns. moveToFirst also leaves a non-empty
		// cursor on its first row.
		if (!data.moveToFirst()) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					loadListener.onSearchFinished(true);
				}
			});
		}

		// A cursor with fewer than five columns counts as invalid and empties the list. An empty
		// cursor that has valid columns still gets both the no-results report and refreshResults.
		if (cursor.getColumnCount() < 5) //This means we didn't get a valid result
		{
			//clear the list
			((BaseCursorAdapter)getListAdapter()).changeCursor(null);
		} 
		else 
		{
			( (BaseCursorAdapter) getListAdapter() ).changeCursor( cursor );
			
			loadListener.refreshResults();
		}
	}

	private String mainCategory = null;
	private String subCategory = null;		
	
	@Override
	public View onCreateView( LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState )
	{
		//Check for a Parcelled record - if we have been recreated
		if(aSavedInstanceState == null || !aSavedInstanceState.containsKey(getString(R.string.MAIN_CATEGORY))) {
			mainCategory = getArguments().getString(getString(R.string.MAIN_CATEGORY));
			subCategory = getArguments().getString(getString(R.string.SUB_CATEGORY));
		} else {
			mainCategory = aSavedInstanceState.getString(getString(R.string.MAIN_CATEGORY));
			subCategory = aSavedInstanceState.getString(getString(R.string.SUB_CATEGORY));
		}

		return super.onCreateView( aInflater, aContainer, aSavedInstanceState );		
	}

	//Required empty public constructor
	@SuppressLint("ValidFragment")
	public ServicesListFragment( ) {}

	/**
	 * This must be set before any load finishes, because onLoadFinished and the posted runnable
	 * call it without a null check.
	 */
	public void setLoadCompleteListener(loadCompleteListener listener)
	{
		loadListener = listener;
	}			

	/**
	 * Create a new instance with the given arguments.
	 * @param aArgs 
	 */
	public static ServicesListFragment newInstance(Bundle aArgs) {
		ServicesListFragment f = new ServicesListFragment();

		f.setArguments(aArgs);
		return f;
	}

	//Called when our owning activity has been fully created
	//This loads up the list of results in the fragment
	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );                
		// Exposed through getCallbacks so the activity can restart loader 0 with this fragment as
		// the receiver.
		callbacks = this;
		// No loader arguments are passed here, so onCreateLoader uses the fragment's own arguments.
		// Loader id 0 must match the restartLoader call in the activity.
		getLoaderManager().initLoader(0, null, this);
		loader = (SQLCipherCursorLoader)getLoaderManager().<Cursor>getLoader(0);
		adapter = new ServicesListAdapter(getActivity());	
		setListAdapter(adapter);
		registerForContextMenu( getListView() );
	}

	/**
	 * Returns null until onActivityCreated creates the adapter.
	 */
	@Override
    public ListAdapter getListAdapter() {
            return adapter;
    }
	
	public LoaderManager.LoaderCallbacks<Cursor> getCallbacks() {
		return callbacks;
	}

	@Override
	public void onListItemClick( ListView aListView, View aView, int aPosition, long aIndex )
	{
		//Return the default fragment result
		super.onListItemClick( aListView, aView, aPosition, aIndex );

		//Get the selected index
		Cursor myCursor = (Cursor)( ( (BaseCursorAdapter)getListAdapter() ).getCursor() );

		// The clicked position is used directly as the row index in the adapter's current cursor.
		myCursor.moveToPosition( aPosition );

		int myIndex = myCursor.getInt(myCursor.getColumnIndex(DatabaseHelper.MyDatColumns.idColumn));
		double latitude = myCursor.getDouble(myCursor.getColumnIndex(DatabaseHelper.MyDatColumns.latitudeColumn));
		double longitude = myCursor.getDouble(myCursor.getColumnIndex(DatabaseHelper.MyDatColumns.longitudeColumn));
		myCursor.getString(myCursor.getColumnIndex(DatabaseHelper.MyDatColumns.highlightColumn));

		Intent i = new Intent();

		//Setup the intent for the detail view
		i.setClass(getActivity(), ServicesDetailActivity.class);

		//Add the arguments
		i.putExtra(getString(R.string.INDEX), myIndex);

		i.putExtra(getString(R.string.SORT_ORDER), getSortString());

		//Add the extra parameters for coordinates
		i.putExtra(getString(R.string.LATITUDE), latitude);
		i.putExtra(getString(R.string.LONGITUDE), longitude);

		i.putExtra(getString(R.string.MAIN_CATEGORY), mainCategory);
		i.putExtra(getString(R.string.POSITION), aPosition);

		//Spawn the intent
		startActivity(i);
	}

	public String getSortString() {
		// Navigation indexes 0 and 1 both sort by distance and 2 sorts by heading. Any other index
		// falls back to distance.
		switch (getSherlockActivity().getSupportActionBar().getSelectedNavigationIndex()) {
		case 0: //Distance
		case 1:
			return DatabaseHelper.MyDatColumns.distanceColumn;
		case 2: //Heading
			return DatabaseHelper.MyDatColumns.headingColumn;
		}

		return DatabaseHelper.MyDatColumns.distanceColumn;
	}


	/*
	 * Loader callback interface
	 */

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		Bundle bundle = getArguments();
		// The chosen bundle is written to in place. Without search arguments, the fragment's own
		// arguments gain the sort order and categories.
		if (arg1 != null) { //only case this will differ is when we do the local search
			bundle = arg1;
		}

		bundle.putString(getString(R.string.SORT_ORDER), getSortString());
		bundle.putString(getString(R.string.MAIN_CATEGORY), mainCategory);
		bundle.putString(getString(R.string.SUB_CATEGORY), subCategory);

		loader = DatabaseHelper.loadNearbyServices(getActivity(), bundle);

        // This runs on every loader creation, covering both the first load and each city search
        // restart.
        Util.logRequest(getActivity(), "category", mainCategory + ":" + subCategory, "ServicesFragment");


        // Positions 1 to 8 carry the phone id, the search type, the latitude and longitude twice,
        // then the main and sub category.
        EventTracker myRequest = SearchRequestFactory.getTracker();
        myRequest.setField(1, Util.getPhoneId(getActivity()));
        myRequest.setField(2, "nearby"); //Search type
        myRequest.setField(3, Double.toString(bundle.getDouble(getString(R.string.LATITUDE))));
        myRequest.setField(4, Double.toString(bundle.getDouble(getString(R.string.LONGITUDE))));
        myRequest.setField(5, Double.toString(bundle.getDouble(getString(R.string.LATITUDE))));
        myRequest.setField(6, Double.toString(bundle.getDouble(getString(R.string.LONGITUDE))));
        myRequest.setField(7, mainCategory);
        myRequest.setField(8, subCategory);

        myRequest.sendView("/TruckServicesSearch/");

		return loader;
	}

	/**
	 * The adapter drops the loader's cursor once the loader is reset.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		( (BaseCursorAdapter)getListAdapter() ).changeCursor( null );
	}
	
	FilterQueryProvider filterProvider = null;
}
