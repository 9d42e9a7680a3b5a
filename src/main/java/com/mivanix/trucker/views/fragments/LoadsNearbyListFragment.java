/*
 * Shows a list of loads near the device's current location that head for the State given to
 * newInstance. onActivityCreated runs the flow: it shows the host's loading indicator, builds a
 * request from the device location, the nearest Point and the trucker's equipment code, and starts
 * an asynchronous gateway search. On success the loads are stored in mLoads, a daily-limit alert
 * may appear, and then either the list is filled or a no-loads alert is shown. When mLoads is
 * already set because the instance was retained, the fetch is skipped and the list is rebuilt from
 * it. The host must be a DatActivity that implements LoadsListFragmentListener, which receives
 * tapped loads.
 */
package com.mivanix.trucker.views.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.lifecycle.ViewModelProviders;

import com.mivanix.common.analytics.Analytics;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.models.Load;
import com.mivanix.common.models.location.Point;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.common.modules.Log;
import com.mivanix.trucker.R;
import com.mivanix.trucker.TruckerApplication;
import com.mivanix.trucker.TruckerSettings;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.gateways.LoadsNearbyGateway;
import com.mivanix.trucker.models.LoadEx;
import com.mivanix.trucker.models.State;
import com.mivanix.trucker.models.gateway.LoadsNearbyRequest;
import com.mivanix.trucker.models.gateway.LoadsNearbyResponse;
import com.mivanix.trucker.views.activities.DatActivity;
import com.mivanix.trucker.views.viewmodels.LoadsNearbyListFragmentViewModel;

import java.util.ArrayList;

public class LoadsNearbyListFragment extends ListFragment {
    /**
     * Bundle key under which newInstance stores the destination State and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "state";

    /**
     * Destination of the search, sent as the request destination; it stays null if no arguments
     * were set.
     */
    private State mState;

    private Analytics analytics;
    private LoadsNearbyListFragmentViewModel viewModel;

    /**
     * Host activity cast in onAttach; it receives the load the user taps.
     */
    private LoadsListFragmentListener mListener;

    /**
     * Loads from the last successful search, null until the first response arrives. Being non-null
     * is what makes onActivityCreated skip another fetch, and both the adapter and the click
     * handler index into this same list.
     */
    private ArrayList<Load> mLoads;

    /**
     * The State is stored as a Serializable argument so a recreated fragment can read it again in
     * onCreate.
     */
    public static LoadsNearbyListFragment newInstance(State state) {
        LoadsNearbyListFragment fragment = new LoadsNearbyListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, state);

        fragment.setArguments(args);
        return fragment;
    }

    public LoadsNearbyListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mState = (State) getArguments().getSerializable(ARG_PARAM1);
        }

        // ViewModel scoped to this fragment; here it is used only to record analytics events for
        // the alerts and their buttons.
        viewModel = ViewModelProviders.of(this).get(LoadsNearbyListFragmentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setRetainInstance(true); // For managing list adapter across orientation change
        View view = inflater.inflate(R.layout.fragment_loads_nearby_list, container, false);
        return view;
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position maps straight into mLoads because the adapter is built over that same list
        // in the same order.
        Load load = this.mLoads.get(position);
        this.mListener.showLoadDetail(load);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Throws ClassCastException if the host does not implement the listener, since taps
            // could not be delivered otherwise.
            mListener = (LoadsListFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        analytics = ((TruckerApplication) getActivity().getApplication()).getSegmentAnalytics();

        // The empty view is looked up in the activity's hierarchy and kept hidden while loading;
        // it is shown later only if the search returns no loads.
        final View emptyView = getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        // The host must be a DatActivity; the cast throws otherwise.
        final DatActivity activity = (DatActivity) getActivity();
        activity.showLoading();

        // Example: on first creation mLoads is null, so a network search runs. After a rotation
        // with the instance retained, mLoads holds the earlier result and the list is rebuilt with
        // no new request.
        if(mLoads == null) {
            try {
                // Exceptions thrown while building the request or starting the search reach the
                // catch below, which uses the same host handler as asynchronous errors.
                LoadsNearbyRequest request = getLoadNearbyRequest();
                LoadsNearbyGateway gateway = new LoadsNearbyGateway();
                gateway.searchAsync(request, new AsyncResultHandler<LoadsNearbyResponse>() {
                    @Override
                    public void handleSuccess(LoadsNearbyResponse result) {
                        // mLoads is set before the limit alert because that alert's OK button
                        // checks mLoads.isEmpty().
                        mLoads = result.getLoads();

                        // Zero loads remaining means the daily limit is reached. The alert is
                        // shown, but the list is still filled with whatever loads came back.
                        if(result.getNumLoadsRemaining() == 0) {
                            viewModel.trackSystemEventLimitReachedModalDisplayed();
                            showLoadLimitReachedAlert(result.getMaxLoadsPerDay());
                        }
                        
                        initializeListAdapterWithLoads(emptyView, activity);
                    }

                    @Override
                    public void handleError(Exception e) {
                        // mLoads stays null on error, so a later onActivityCreated will try the
                        // search again.
                        activity.handleError(e);
                    }
                });
            }
            catch (Exception e)
            {
                activity.handleError(e);
            }
        }else{
            initializeListAdapterWithLoads(emptyView, activity);
        }
    }

    /**
     * The upgrade button records the tap and redirects to the load board. The OK button finishes
     * the whole activity when no loads came back, since there is nothing to show; otherwise it
     * only dismisses. maxLoads is formatted into the message text.
     */
    private void showLoadLimitReachedAlert(final int maxLoads) {
        final DatActivity activity = (DatActivity)getActivity();
        activity.showAlert(
                getString(R.string.load_limit_reached_title),
                getString(R.string.load_limit_reached_message, maxLoads),
                getString(R.string.load_limit_reached_upgrade_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewModel.trackUserEventClickedToUpgrade();
                        activity.redirectToLoadBoardForTrucker();
                    }
                },
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mLoads.isEmpty()) {
                            activity.finish();
                        }
                        else {
                            dialog.dismiss();
                        }
                    }
                }
        );
    }

    /**
     * Origin, destination and equipment type are set only when a nearest point was found. When the
     * location is null, nearestPoint stays null, so after the GPS error (whose button pops the
     * back stack) the "no city" error and the log below also run.
     */
    private LoadsNearbyRequest getLoadNearbyRequest() {
        Location location = getLocation();
        Point nearestPoint = null;

        if(location == null) {
            getDatActivity().showError("Unable to find your location, make sure GPS is enabled and try again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getDatActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } else {
            // Snaps the raw location to the nearest known Point, which may itself be null.
            nearestPoint = Point.getNearestPointToLocation(location);
        }

        LoadsNearbyRequest request = new LoadsNearbyRequest();

        if (nearestPoint != null) {
            // The equipment code comes from the truck of the trucker user held in the settings
            // singleton.
            String equipmentType = ((TruckerSettings) TruckerSettingsRepository.getSingleton()).getTruckerUser().getTruck().getEquipmentCode();
            request.setOrigin(nearestPoint);
            request.setDestination(this.mState);
            request.setEquipmentType(equipmentType);
        }else{
            getDatActivity().showError("Unable to find city near you", null);
            Log.error("Origin city is null");
        }

        // The request is returned even without an origin, and the caller passes it to the gateway
        // as is.
        return request;
    }

    /**
     * Initializes the location manager singleton on first use. Any exception while reading the
     * location is logged and turned into null, so the caller takes the no-location path.
     */
    private Location getLocation()
    {
        if (DatLocationManager.getSingleton() == null) {
            DatLocationManager.initializeSingleton(getActivity(), TruckerSettingsRepository.getSingleton());
        }
        try
        {
            Location location = DatLocationManager.getSingleton().getLocation();
            return location;
        }
        catch (Exception e)
        {
            Log.warn("Unable to get location in loads : " + e.getMessage());
            return null;
        }
    }

    private DatActivity getDatActivity() {
        return (DatActivity)getActivity();
    }

    /**
     * Expects mLoads to be non-null. It hides the loading indicator first and then either shows
     * the empty state with its alert, or attaches an adapter over mLoads.
     */
    private void initializeListAdapterWithLoads(View emptyView, DatActivity activity) {
        activity.hideLoading();

        if(mLoads.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            viewModel.trackSystemEventNoLoadsFoundModalDisplayed();
            showNoLoadsFoundOnThisLaneAlert();
        }else{
            LoadsListAdapter listAdapter = new LoadsListAdapter(getActivity(), mLoads);
            getListView().setAdapter(listAdapter);
            // Registering the empty view lets the ListView show it by itself if the adapter
            // becomes empty.
            getListView().setEmptyView(emptyView);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Two-button alert: one button records the event and redirects to the load board, the other
     * only dismisses.
     */
    private void showNoLoadsFoundOnThisLaneAlert() {
        final DatActivity activity = (DatActivity)getActivity();
        activity.showAlert(
                getString(R.string.no_loads_found_on_this_lane_title),
                getString(R.string.no_loads_found_on_this_lane_message),
                getString(R.string.go_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewModel.trackUserEventNavigatedToLoadBoardForTruckers();
                        activity.redirectToLoadBoardForTrucker();
                    }
                },
                getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }



    /**
     * Sets the default logo first so a recycled row never keeps the previous load's logo. It swaps
     * in another logo only when LoadEx returns a filename that matches a drawable in this package;
     * getIdentifier returns 0 when no such drawable exists, hence the > 0 check.
     */
    private void setCompanyLogo(Load load, View view)
    {
        String logoFilename = LoadEx.getLogoFilename(load);
        ImageView imageView = (ImageView)view.findViewById(com.drarevo.android.LoadBoard.R.id.icon_image);

        imageView.setImageResource(R.drawable.lg_defaultcompanylogo);
        imageView.setClipToOutline(true);

        if(logoFilename != null) {
            Integer resource = getResources().getIdentifier(logoFilename, "drawable", getContext().getPackageName());

            if (resource > 0) {
                imageView.setImageResource(resource);
            }
        }
    }

    /**
     * Fills the format resource with the value and passes the text to the overload below. Unlike
     * that overload, a null value here is rendered by String.format as the text null, not as an
     * empty string.
     */
    private void setTextViewText(View view, int textViewResourceId, Object value, Integer formatResourceId) {
        setTextViewText(view, textViewResourceId, String.format(getString(formatResourceId), value));
    }

    private void setTextViewText(View view, int textViewResourceId, Object value) {
        // A null value shows as empty text.
        String strValue = (value == null) ? "" : value.toString();
        TextView textView = view.findViewById(textViewResourceId);
        textView.setText(strValue);
    }

    /**
     * Host contract; onAttach requires the activity to implement it.
     */
    public interface LoadsListFragmentListener {
        void showLoadDetail(Load load);
    }

    private class LoadsListAdapter extends ArrayAdapter<Load>
    {
        public LoadsListAdapter(Context context, ArrayList<Load> loads)
        {
            // Resource id 0 is never inflated, because getView is overridden and inflates
            // list_item_load itself.
            super(context, 0, loads);
        }

        private String generateTitle(Load load)
        {
            // %1s and %2s are minimum widths, not argument indexes, so the arguments are used in
            // order. Example: origin A and destination B give "A to  B", because B is padded to
            // width 2.
            return String.format("%1s to %2s", load.getOrigin().toString(), load.getDestination().toString());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Load load = getItem(position);

            // Reuses the recycled row when one is given; each field below is rewritten for the
            // current load.
            if(convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_load, parent, false);
            }

            if(load != null)
            {
                setCompanyLogo(load, convertView);

                setTextViewText(convertView, com.drarevo.android.LoadBoard.R.id.list_item_title, generateTitle(load));

                setTextViewText(convertView, R.id.list_item_equipmentType, load.getEquipmentType());

                setTextViewText(convertView, R.id.list_item_value_deadhead, load.getOriginDeadheadMiles(), R.string.format_miles_mi);

                setTextViewText(convertView, R.id.list_item_value_trip_miles, load.getTripMiles(), R.string.format_miles_mi);

                // The partial label is set on every bind because rows are recycled.
                int visibility = (load.isPartial()) ? View.VISIBLE : View.GONE;
                ((TextView)convertView.findViewById(R.id.list_item_partial)).setVisibility(visibility);
            }

            return convertView;
        }
    }
}
