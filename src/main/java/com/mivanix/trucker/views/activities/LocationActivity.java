package com.mivanix.trucker.views.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.mivanix.trucker.data.repo.UserLocationsRepository;
import com.mivanix.trucker.views.adapters.LocationAdapter;

/**
 * Developer screen listing the user locations stored on the device and not yet synced, oldest
 * first.
 */
public class LocationActivity extends DatActivity
{
    @Override
    protected void onDatCreate(Bundle savedInstanceState)
    {
        ListView listView = new ListView(this);
        listView.setAdapter(new LocationAdapter(this, new UserLocationsRepository().findAll()));
        setContentView(listView);
    }
}
