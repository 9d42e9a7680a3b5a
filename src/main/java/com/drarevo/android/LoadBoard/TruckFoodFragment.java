/*
 * Tab page that shows up to five food option strings from a truck stop record. The record travels
 * in the fragment arguments from newInstance and is read back in onCreateView. It is also written
 * to the saved state, so a recreated fragment reads the same record. An ad is loaded into the
 * finished view.
 */
package com.drarevo.android.LoadBoard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TruckFoodFragment extends AdFragment {
    private ParcelMap parcelMap = null;

    public final static TruckFoodFragment newInstance(ParcelMap parcelMap) {

        final Bundle args = new Bundle();
        args.putParcelable("com.drarevo.truckfoodrecord", parcelMap);
        final TruckFoodFragment mf = new TruckFoodFragment();
        mf.setArguments(args);

        return mf;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is not retained, so it is rebuilt after a configuration change and depends
        // on the saved or argument copy of the record.
        setRetainInstance(false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over the arguments. Both use the same key, which must match the one
        // used in newInstance and onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("com.drarevo.truckfoodrecord"))
            parcelMap = savedInstanceState.getParcelable("com.drarevo.truckfoodrecord");
        else
            parcelMap = getArguments().getParcelable("com.drarevo.truckfoodrecord");


        View view = inflater.inflate(R.layout.food, container, false);

        TextView f = (TextView) view.findViewById(R.id.food_option_1);
        // Each of the five text views takes the value stored under the matching FOOD_OPTIONS
        // string key.
        f.setText((String) parcelMap.values.get(getString(R.string.FOOD_OPTIONS_1)));

        f = (TextView) view.findViewById(R.id.food_option_2);
        f.setText((String) parcelMap.values.get(getString(R.string.FOOD_OPTIONS_2)));

        f = (TextView) view.findViewById(R.id.food_option_3);
        f.setText((String) parcelMap.values.get(getString(R.string.FOOD_OPTIONS_3)));

        f = (TextView) view.findViewById(R.id.food_option_4);
        f.setText((String) parcelMap.values.get(getString(R.string.FOOD_OPTIONS_4)));

        f = (TextView) view.findViewById(R.id.food_option_5);
        f.setText((String) parcelMap.values.get(getString(R.string.FOOD_OPTIONS_5)));


        loadAd(view);

        return view;
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (parcelMap != null)
            outState.putParcelable("com.drarevo.truckfoodrecord", parcelMap);
        super.setUserVisibleHint(true);
    }


}
