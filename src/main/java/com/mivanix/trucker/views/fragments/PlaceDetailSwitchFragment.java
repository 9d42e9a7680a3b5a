/*
 * A Boolean place detail shown as a switch. A null value hides the switch and shows the base
 * class's unknown marker, and user toggles write back into the value without redrawing.
 */
package com.mivanix.trucker.views.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.mivanix.trucker.R;

public class PlaceDetailSwitchFragment extends PlaceDetailBaseFragment<Boolean> {

    @BindView(R.id.switchControl)
    public Switch mSwitchControl;

    private boolean mPopulating;

    public PlaceDetailSwitchFragment() {
        // Required empty public constructor
    }

    /**
     * The hazmat value is stored as text in ARG_PARAM2. Example: TRUE becomes "true"; null is
     * stored as null, so the value starts as unknown.
     */
    public static PlaceDetailSwitchFragment newInstance(String label, Boolean hazmat, Boolean defaultValue) {
        PlaceDetailSwitchFragment fragment = new PlaceDetailSwitchFragment();
        fragment.initialize(defaultValue, R.layout.fragment_place_detail_switch);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, label);
        String hazmatString = null;
        if(hazmat != null){
            hazmatString = hazmat.toString();
        }
        args.putString(ARG_PARAM2, hazmatString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void populate()
    {
        super.populate();
        Boolean value = getValue();
        // mPopulating makes onCheckChanged ignore the change that setChecked fires from code, so
        // populate does not write back into the value.
        mPopulating = true;
        // A null value leaves the switch unchecked, but it is hidden below.
        mSwitchControl.setChecked((value == null) ? false : value);
        mPopulating = false;
        mSwitchControl.setVisibility((value == null) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected Boolean getValue(Bundle arguments) {
        Boolean value;
        // Reads getArguments(), which is the same bundle onCreate passes in. parseBoolean gives
        // true only for "true" in any letter case, and false for any other text.
        String param2 = getArguments().getString(ARG_PARAM2);

        if(param2 != null) {
            value = Boolean.parseBoolean(param2);
        }else{
            value = null;
        }

        return value;
    }

    @OnCheckedChanged(R.id.switchControl)
    public void onCheckChanged() {
        if (mPopulating) {
            return;
        }
        // No repopulate is needed because the switch already shows the new state.
        setValue((Boolean) mSwitchControl.isChecked(), false);
    }

}
