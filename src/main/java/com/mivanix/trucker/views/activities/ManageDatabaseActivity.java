package com.mivanix.trucker.views.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.mivanix.trucker.data.repo.PlacesRepository;
import com.mivanix.trucker.views.adapters.FuelPriceAdapter;

/**
 * Developer screen listing the places in the places database that have a fuel price, with that
 * price.
 */
public class ManageDatabaseActivity extends DatActivity
{
    @Override
    protected void onDatCreate(Bundle savedInstanceState)
    {
        ListView listView = new ListView(this);
        listView.setAdapter(new FuelPriceAdapter(this, new PlacesRepository().findAllWithFuelPrice()));
        setContentView(listView);
    }
}
