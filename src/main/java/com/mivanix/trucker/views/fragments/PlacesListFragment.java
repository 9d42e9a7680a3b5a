/*
 * Shows a vertical list of places supplied by the host activity, which must implement the nested
 * listener interface. The host drives updates through refreshList. That call takes a location
 * once, builds the adapter on the first call or swaps in fresh data on later calls, and then
 * switches between the list and an empty-state text view. Row taps are mapped back to the place at
 * the tapped position and handed to the host. The sort used at the last update is kept so a later
 * refresh can tell whether the sort changed and scroll back to the top.
 */
package com.mivanix.trucker.views.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.enums.PlaceSortOption;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.models.Place;
import com.mivanix.trucker.views.adapters.PlacesListAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class PlacesListFragment extends Fragment {

    /**
     * Set in onAttach from the host context; the click handlers and refresh paths here call it
     * without a null check.
     */
    private PlacesListFragmentListener mListener;

    private PlacesListAdapter mListAdapter;
    private RecyclerView mRecyclerView;

    /**
     * The same list instance is handed to the adapter, and row clicks index into it, so it must
     * match what the adapter shows.
     */
    private ArrayList<Place> mPlaces;
    private Location mLocation;

    private TruckerSettings mSettings;
    /**
     * Null until the first updateListAdapter, so the first update after the adapter is built
     * always compares as a changed sort and scrolls to the top.
     */
    private PlaceSortOption mCurrentSort;

    public static PlacesListFragment newInstance() {
        PlacesListFragment fragment = new PlacesListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_places_list, container, false);


        // The no-filters hint also acts as a button that asks the host to open the filter dialog.
        rootView.findViewById(R.id.list_no_filters_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.showFilterDialog();
            }
        });

        setupFloatingActionButton(rootView);

        // Kept so setListAdapter, the row click handler and the empty-state toggles can reach the
        // list after inflation.
        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.list);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.setNestedScrollingEnabled(mRecyclerView, true);

        // The host is asked to check filters only once the view hierarchy exists.
        mListener.checkNoFiltersSet();
    }

    private void setupFloatingActionButton(View rootView)    {
        FloatingActionButton mFab = (FloatingActionButton) rootView.findViewById(R.id.intent_list_fab);

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentDialogFragment r = IntentDialogFragment.newInstance("Places List" );
                r.show( getActivity().getSupportFragmentManager(), "intent" );
            }
        });
    }

    @Override
    public void onCreate( Bundle savedState )
    {
        super.onCreate( savedState );

        // The repository singleton is cast to TruckerSettings, which supplies the current place
        // sort.
        mSettings = (TruckerSettings)TruckerSettingsRepository.getSingleton();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the listener fails here, at attach time, rather than
            // on the first callback.
            mListener = (PlacesListFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * First call fetches the list and builds the adapter and layout manager; later calls fetch
     * again and swap the data into the existing adapter.
     */
    public void setListAdapter ( )
    {
        // If no activity, nowhere to put the adapter
        if ( getActivity() == null )
            return;

        // If no list adapter, the list hasn't been created
        if ( mListAdapter == null )
        {
            // Get list of places from activity
            mPlaces  = mListener.getPlacesList();
            setupNewListAdapter();
        }
        else
            updateListAdapter();
    }

    private void setupNewListAdapter()
    {
        // Set the list adapter with on item click listeners because this is the first time there's data in here
        mListAdapter = new PlacesListAdapter( getActivity(), mPlaces, new View.OnClickListener()
        {
            // Handles click event
            @Override
            public void onClick(View view)
            {
                // Maps the tapped row view to its layout position, which is then used as an index
                // into mPlaces.
                int position = mRecyclerView.getChildLayoutPosition(view);
                Place place = mPlaces.get(position);
                mListener.showPlace(place);
            }
        } );

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(mListAdapter);
    }

    private void updateListAdapter( )
    {
        // Get list of places from activity and compare it with the current one before replacing it
        ArrayList<Place> places = mListener.getPlacesList();
        // Must run before mPlaces is replaced, because the comparison needs the old list.
        boolean resetSelection = shouldResetSelectionForPlaceList( places );
        mPlaces = places;

        // Update data in view list
        mListAdapter.updateData(mPlaces);

        // Scroll back to the top when the list or the sort changed
        if ( resetSelection )
        {
            mRecyclerView.scrollToPosition( 0 );
        }

        // Recorded after the comparison so the next refresh compares against this sort.
        mCurrentSort = mSettings.getPlaceSort();
    }

    private boolean shouldResetSelectionForPlaceList( ArrayList<Place> places )
    {
        // The lists are compared as sets through containsAll, so only added or removed places or a
        // new sort trigger a reset. For example, old [A,B] and new [B,A] with the same sort gives
        // false, while new [A,C] gives true.
        return !places.containsAll(mPlaces) || !mPlaces.containsAll(places) || !mSettings.getPlaceSort().equals(mCurrentSort);
    }

    public void refreshList( )
    {
        // Get the location, update the list, and check if we have any results
        setLocation();
        // The adapter must be set before handleNoPlaces reads its item count.
        setListAdapter();
        handleNoPlaces();
    }

    public boolean isEmpty()
    {
        // The list counts as empty when no adapter has been built yet or the adapter reports
        // exactly one item.
        return mListAdapter == null || mListAdapter.getItemCount() == 1;
    }

    private void setLocation()
    {
        // The location is captured once; after the first fix, later refreshes keep that same
        // value.
        if ( mLocation == null && DatLocationManager.getSingleton().isLocationAvailable() )
        {
            mLocation = DatLocationManager.getSingleton().getLocation();
        }
    }

    private void handleNoPlaces( )
    {
        if ( isEmpty() )
        {
            showNoPlacesFoundText( );
        }
        else
        {
            hideNoPlacesFoundText( );
        }
    }

    private void showNoPlacesFoundText( )
    {
        // The activity may be null
        if (getActivity() == null) return;

        // Searched in the activity's whole view tree, not only in this fragment's root view.
        TextView tv = (TextView)getActivity().findViewById(R.id.empty);
        mRecyclerView.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
    }

    private void hideNoPlacesFoundText( )
    {
        if (getActivity() == null) return;

        TextView tv = (TextView)getActivity().findViewById(R.id.empty);
        mRecyclerView.setVisibility(View.VISIBLE);
        tv.setVisibility(View.GONE);
    }

    public Location getLocation()
    {
        return mLocation;
    }

    /**
     * Contract that the host activity implements; it supplies the data and handles place display
     * and filter UI.
     */
    public interface PlacesListFragmentListener     {
        ArrayList<Place> getPlacesList();
        void showPlace(Place place);
        boolean isShowingList();
        void showFilterDialog();
        void checkNoFiltersSet();
    }
}
