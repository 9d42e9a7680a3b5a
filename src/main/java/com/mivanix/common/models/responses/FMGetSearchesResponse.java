/*
 * Parses a list of searches from JSON into Search objects, each pairing a search ID with a
 * Behavior that holds the alarm-email flag. The Builder collects them into a list and hands it to
 * the constructor.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.ModelBuilder;
import com.mivanix.common.models.Search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMGetSearchesResponse {

    private List<Search> mSearches = new ArrayList<>();

    public FMGetSearchesResponse(List<Search> searches) {
        mSearches = searches;
    }

    public List<Search> getSearches() {
        return mSearches;
    }

    public static class Builder extends ModelBuilder<FMGetSearchesResponse> {
        @Override
        public FMGetSearchesResponse build(JSONObject json) throws JSONException {
            List<Search> searches = new ArrayList<>();

            JSONArray jsonSearches = json.getJSONArray("searches");
            for(int i = 0; i < jsonSearches.length(); i++) {
                JSONObject jsonSearch = jsonSearches.getJSONObject(i);
                // Each entry must have a behavior object and a searchId, or JSONException
                // propagates to the caller; inside behavior, a missing doSendAlarmEmails means
                // false.
                JSONObject jsonBehavior = jsonSearch.getJSONObject("behavior");
                String searchId = jsonSearch.getString("searchId");
                boolean doSendAlarmEmails = jsonBehavior.optBoolean("doSendAlarmEmails", false);
                Search.Behavior behavior = new Search.Behavior(doSendAlarmEmails);
                Search search = new Search(searchId, behavior);
                searches.add(search);
            }

            return new FMGetSearchesResponse(searches);
        }
    }
}
