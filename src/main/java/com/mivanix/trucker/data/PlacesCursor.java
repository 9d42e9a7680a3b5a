/*
 * Wraps a cursor of stored places and turns its current row into a Place. The "json" column is
 * parsed and built for the map list, and a non-empty "fuel_json" column adds a FuelPrice.
 */
package com.mivanix.trucker.data;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.mivanix.trucker.models.FuelPrice;
import com.mivanix.trucker.models.Place;
import com.google.common.base.Strings;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;

public class PlacesCursor extends CursorWrapper {
    public PlacesCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads whichever row the cursor is already on, so the caller moves it first; invalid JSON
     * throws JSONException.
     */
    public Place getItem() throws JSONException {
        Cursor cursor = getWrappedCursor();

        Place place = new Place.Builder()
                .buildForMapList(JSONObjectInstrumentation.init(cursor.getString(cursor.getColumnIndex("json"))));
        if(!Strings.isNullOrEmpty(cursor.getString(cursor.getColumnIndex("fuel_json")))) {
            FuelPrice fuelPrice = new FuelPrice.Builder()
                    .build(cursor.getString(cursor.getColumnIndex("fuel_json")));
            place.setFuelPrice(fuelPrice);
        }
        return place;
    }
}
