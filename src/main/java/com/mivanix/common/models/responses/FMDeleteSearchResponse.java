/*
 * Wraps the ID of a deleted search in an immutable object built from the reply JSON.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.ModelBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class FMDeleteSearchResponse {

    private final String mSearchId;

    public FMDeleteSearchResponse(String searchId) {
        mSearchId = searchId;
    }

    public String getSearchId() {
        return mSearchId;
    }

    public static class Builder extends ModelBuilder<FMDeleteSearchResponse> {

        @Override
        public FMDeleteSearchResponse build(JSONObject json) throws JSONException {
            // A missing searchId does not throw; it yields an empty string instead.
            String searchId = json.optString("searchId", "");
            return new FMDeleteSearchResponse(searchId);
        }
    }
}
