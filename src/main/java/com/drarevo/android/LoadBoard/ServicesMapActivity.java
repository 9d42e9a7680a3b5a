/*
 * Hosts a ServicesMap inside the map_main container. The ParcelMap comes from the saved state when
 * it holds the "ServicesMapActivity" key, and otherwise from the intent extras under that same
 * key. The map fragment is then built with ServicesMap.create and added in a fragment transaction.
 */
package com.drarevo.android.LoadBoard;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;

/**
 * Hosts a ServicesMap built from the passed ParcelMap.
 */
public class ServicesMapActivity extends SherlockFragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        setContentView(R.layout.map_main);

        ParcelMap parcel = null;

        if (savedInstanceState != null && savedInstanceState.containsKey("ServicesMapActivity")) {
            parcel = (ParcelMap) savedInstanceState.getParcelable("ServicesMapActivity");
            if (Util.loggingEnabled) {
            }
        } else {
            parcel = (ParcelMap) getIntent().getExtras().getParcelable("ServicesMapActivity");
            if (Util.loggingEnabled) {
            }
        }

        final ServicesMap mf = ServicesMap.create(parcel, this);
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A new fragment is added on every onCreate, including recreation from saved state.
        ft.add(R.id.map_main, mf);
        ft.commit();
    }
}
