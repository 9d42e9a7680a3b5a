/*
 * Turns a location-suggestion reply into a list of LocationSuggestion objects, each built from an
 * entry's displayName and pointId. The list is created with the response and only grows through
 * the private addSuggestion, which the nested Builder calls once per array entry, in order.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.ModelBuilder;
import com.mivanix.common.models.location.LocationSuggestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSuggestionResponse {

    private final List<LocationSuggestion> mSuggestions = new ArrayList<>();

    public List<LocationSuggestion> getSuggestions() {
        return mSuggestions;
    }

    private void addSuggestion(LocationSuggestion suggestion) {
        mSuggestions.add(suggestion);
    }

    public static class Builder extends ModelBuilder<LocationSuggestionResponse> {
        @Override
        public LocationSuggestionResponse build(JSONObject json) throws JSONException {
            LocationSuggestionResponse response = new LocationSuggestionResponse();

            // The suggestions array and both keys in each entry are required; any missing one
            // propagates JSONException, and an empty array leaves the list empty.
            JSONArray suggestions = json.getJSONArray("suggestions");
            for(int i = 0; i < suggestions.length(); i++) {
                response.addSuggestion(new LocationSuggestion(suggestions.getJSONObject(i).getString("displayName"),
                                                              suggestions.getJSONObject(i)
                                                                         .getInt("pointId")));
            }

            return response;
        }
    }
}
