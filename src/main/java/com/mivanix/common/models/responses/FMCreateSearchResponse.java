/*
 * Builds a search-creation result from JSON: the search ID, the daily load quota figures, the
 * total match count and the list of matching loads. The nested Builder creates the list, reads the
 * scalar fields, then converts each entry of matchDetails with one shared Load.Builder. Any
 * JSONException is wrapped in a RuntimeException.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.Load;
import com.mivanix.common.models.ModelBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMCreateSearchResponse {

    private String mSearchId;
    /**
     * Both quota fields start at 250, and the Builder uses 250 again as the fallback when the
     * reply omits them.
     */
    private int mNumLoadsRemaining = 250;
    private int mMaxLoadsPerDay = 250;
    private List<Load> mLoads;
    private int mTotalResultCount;

    public String getSearchId() {
        return mSearchId;
    }

    public int getMaxLoadsPerDay() {
        return mMaxLoadsPerDay;
    }

    public List<Load> getLoads() {
        return mLoads;
    }

    public int getNumLoadsRemaining() {
        return mNumLoadsRemaining;
    }

    public int getTotalResultCount() {
        return mTotalResultCount;
    }

    public static class Builder extends ModelBuilder<FMCreateSearchResponse> {

        @Override
        public FMCreateSearchResponse build(final JSONObject json) {
            try {
                FMCreateSearchResponse response = new FMCreateSearchResponse();

                response.mLoads = new ArrayList<>();

                Load.Builder loadBuilder = new Load.Builder();

                response.mSearchId = json.getString("searchId");
                response.mNumLoadsRemaining = json.optInt("loadsRemaining", 250);
                response.mMaxLoadsPerDay = json.optInt("loadsPerDay", 250);
                // optInt without a default yields 0 when totalMatchCount is absent.
                response.mTotalResultCount = json.optInt("totalMatchCount");

                // Unlike the quota fields, matchDetails is required; an empty array gives an
                // empty, non-null load list.
                JSONArray loads = json.getJSONArray("matchDetails");
                for(int i = 0; i < loads.length(); i++) {
                    JSONObject loadJson = loads.getJSONObject(i);
                    Load load = loadBuilder.build(loadJson);
                    response.mLoads.add(load);
                }

                return response;
            }
            catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
