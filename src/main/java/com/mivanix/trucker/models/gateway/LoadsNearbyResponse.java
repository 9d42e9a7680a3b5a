/*
 * Parses the nearby-loads reply into a list of loads plus daily quota figures. Only the nested
 * Builder fills the fields. It turns each "matchDetails" entry into a Load, in order, and
 * overrides the quota defaults when the reply carries them.
 */
package com.mivanix.trucker.models.gateway;

import com.mivanix.common.models.Load;
import com.mivanix.common.models.ModelBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadsNearbyResponse {
    private ArrayList<Load> mLoads;
    /**
     * The default of 250 remains when the reply has no "loadsRemaining" key.
     */
    private int mNumLoadsRemaining = 250;
    /**
     * The default of 250 remains when the reply has no "loadsPerDay" key.
     */
    private int mMaxLoadsPerDay = 250;

    public LoadsNearbyResponse() {}

    public int getMaxLoadsPerDay() {
        return mMaxLoadsPerDay;
    }

    /**
     * Null on an instance made with the public constructor, because only the Builder creates the
     * list.
     */
    public ArrayList<Load> getLoads() {
        return mLoads;
    }

    public int getNumLoadsRemaining() {
        return mNumLoadsRemaining;
    }

    public static class Builder extends ModelBuilder<LoadsNearbyResponse> {
        public Builder() {}

        @Override
        public LoadsNearbyResponse build(JSONObject source) {
            try {
                LoadsNearbyResponse res = new LoadsNearbyResponse();
                res.mLoads = new ArrayList<>();
                Load.Builder loadBuilder = new Load.Builder();
                // "matchDetails" is required; if it is missing, the resulting JSONException
                // surfaces as a RuntimeException. For example,
                // {"matchDetails":[],"loadsRemaining":10} gives no loads, 10 remaining and 250 per
                // day.
                JSONArray matchDetailsJSON = source.getJSONArray("matchDetails");
                for (int i = 0; i < matchDetailsJSON.length(); i++) {
                    Load loadModel = loadBuilder.build(matchDetailsJSON.getJSONObject(i));
                    res.mLoads.add(loadModel);
                }
                if (source.has("loadsRemaining")) {
                    res.mNumLoadsRemaining = source.getInt("loadsRemaining");
                }
                if (source.has("loadsPerDay")) {
                    res.mMaxLoadsPerDay = source.getInt("loadsPerDay");
                }

                return res;
            }
            catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
