/*
 * Reads a city sync batch from JSON: the list of cities, each parsed by one shared City.Builder,
 * and lastCityId, an integer the reply supplies alongside them.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.ModelBuilder;
import com.mivanix.common.models.location.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCitiesResponse {
    protected List<City> mCities;
    protected int mLastCityId;

    public List<City> getCities() {
        return mCities;
    }

    public int getLastCityId() {
        return mLastCityId;
    }

    public static class Builder extends ModelBuilder<SyncCitiesResponse> {
        @Override
        public SyncCitiesResponse build(JSONObject json) {
            try {
                SyncCitiesResponse response = new SyncCitiesResponse();

                response.mCities = new ArrayList<>();
                City.Builder cityBuilder = new City.Builder();
                JSONArray cities = json.getJSONArray("cities");
                // lastCityId is required and is read before any city is parsed; its absence, like
                // a missing cities array, ends the build with a RuntimeException.
                response.mLastCityId = json.getInt("lastCityId");

                // Cities are appended in array order, and an empty array leaves an empty list.
                for(int i = 0; i < cities.length(); i++) {
                    JSONObject cityJson = cities.getJSONObject(i);
                    City city = cityBuilder.build(cityJson);
                    response.mCities.add(city);
                }

                return response;
            }
            catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
