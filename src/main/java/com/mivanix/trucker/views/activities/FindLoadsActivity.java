package com.mivanix.trucker.views.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mivanix.common.models.Load;
import com.mivanix.trucker.R;
import com.mivanix.trucker.models.State;
import com.mivanix.trucker.views.fragments.LoadDetailFragment;
import com.mivanix.trucker.views.fragments.LoadsNearbyListFragment;
import com.mivanix.trucker.views.fragments.StateListFragment;

/**
 * Find loads near me: pick a destination state, then a load going there, then see its detail.
 * Each step replaces the previous fragment on the back stack, so Back returns one step.
 */
public class FindLoadsActivity extends DatActivity
        implements StateListFragment.StateListFragmentListener, LoadsNearbyListFragment.LoadsListFragmentListener {

    @Override
    protected void onDatCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_loads);
        setupToolbar();

        // After a recreation the fragment manager restores the fragments and the back stack.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, new StateListFragment())
                    .commit();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void showLoadsList(State state) {
        showFragment(LoadsNearbyListFragment.newInstance(state));
    }

    @Override
    public void showLoadDetail(Load load) {
        showFragment(LoadDetailFragment.newInstance(load));
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
