/*
 * Lists the states built by State.Build, with each row showing the state's display name and an
 * icon looked up by name. Tapping a row passes the matching State to the host activity through
 * StateListFragmentListener, which is bound on attach and cleared on detach. The activity title is
 * set again on every resume.
 */
package com.mivanix.trucker.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.mivanix.trucker.R;
import com.mivanix.trucker.models.State;

import java.util.ArrayList;

public class StateListFragment extends ListFragment
{

    private StateListFragmentListener mListener;
    /**
     * Backs the adapter, and click positions index into it directly.
     */
    private ArrayList<State> mStates;


    public StateListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onResume()
    {
        super.onResume();

        getActivity().setTitle(R.string.title_fragment_loads_going_to);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Built here, once the activity exists, because the adapter needs a context.
        mStates = State.Build();

        StateListAdapter adapter = new StateListAdapter(getContext(), mStates);

        ListView listView = getListView();

        listView.setAdapter(adapter);
    }


    @Override
    public void onListItemClick(ListView inspector, View view, int position, long id)
    {
        super.onListItemClick(inspector, view, position, id);

        // The position indexes mStates directly because the adapter was built over this same list.
        State clickedState = mStates.get(position);

        mListener.showLoadsList(clickedState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_state_list, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement the listener, or attach fails.
            mListener = (StateListFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the activity after detach.
        mListener = null;
    }


    public interface StateListFragmentListener
    {
        void showLoadsList(State state);
    }



    private class StateListAdapter extends ArrayAdapter<State>
    {
        public StateListAdapter(Context context, ArrayList<State> list)
        {
            // The resource id is 0 because getView inflates its own row layout instead of using
            // the adapter's default text view.
            super(context, 0, list);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Get the data item for this position
            State state = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null)
            {
                // Inflates only when no recycled row is offered; otherwise the recycled row is
                // filled again.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_state, parent, false);
            }

            // Lookup view for data population
            TextView stateView = (TextView) convertView.findViewById(R.id.list_item_stateName);
            ImageView stateIcon = (ImageView) convertView.findViewById(com.drarevo.android.LoadBoard.R.id.icon_image);

            // Populate the data into the template view using the data object
            stateView.setText(state.getDisplayName());
            // The icon is found by name at runtime as "ic_state_" plus the lower-cased short name,
            // so "TX" looks up the drawable ic_state_tx; getIdentifier returns 0 when no such
            // drawable exists.
            stateIcon.setImageResource(getResources().getIdentifier("ic_state_" + state.getShortName().toLowerCase(), "drawable", getContext().getPackageName()));

            // Return the completed view to render on screen
            return convertView;
        }
    }
}
