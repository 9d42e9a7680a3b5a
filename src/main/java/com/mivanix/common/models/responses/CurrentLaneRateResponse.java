/*
 * Reads a lane-rate reply from JSON into a holder of two integers that only the nested Builder
 * sets, and callers read them through the getters.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.ModelBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentLaneRateResponse {

    private int mLaneRate;
    private int mDaysBack;

    public int getLaneRate() {
        return mLaneRate;
    }

    public int getDaysBack() { return mDaysBack; }

    public static class Builder extends ModelBuilder<CurrentLaneRateResponse> {
        @Override
        public CurrentLaneRateResponse build(JSONObject json) throws JSONException {
            CurrentLaneRateResponse response = new CurrentLaneRateResponse();
            // getInt throws JSONException if either key is absent or cannot be read as a number,
            // and build passes it on to its caller.
            response.mLaneRate = json.getInt("currentLaneRate");
            response.mDaysBack = json.getInt("daysBack");
            return response;
        }
    }
}
