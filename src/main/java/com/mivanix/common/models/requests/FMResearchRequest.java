/*
 * Carries a search id plus a sort option and a sort order. toJSON builds only
 * {"sortBy":{"sortOption","sortDirection"}} from the two enums' JSON values, so the search id is
 * never part of the body and is only available through getSearchId.
 */
package com.mivanix.common.models.requests;

import com.mivanix.common.data.enums.SortOption;
import com.mivanix.common.data.enums.SortOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class FMResearchRequest {

    private final String mSearchId;
    private final SortOption mSortOption;
    private final SortOrder mSortOrder;

    public FMResearchRequest(String searchId,
                             SortOption option,
                             SortOrder order) {
        mSearchId = searchId;
        mSortOption = option;
        mSortOrder = order;
    }

    public String getSearchId() {
        return mSearchId;
    }

    public JSONObject toJSON() {
        try {
            JSONObject sortBy = new JSONObject();
            // The enums are dereferenced here rather than in the constructor, so a null option or
            // order throws NullPointerException only when toJSON is called. That exception is not
            // caught by the JSONException handler.
            sortBy.put("sortOption", mSortOption.getJsonValue());
            sortBy.put("sortDirection", mSortOrder.getJsonValue());
            JSONObject request = new JSONObject();
            request.put("sortBy", sortBy);
            return request;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
