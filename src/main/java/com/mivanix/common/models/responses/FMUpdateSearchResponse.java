/*
 * Reads a search-update reply into the search ID, the alarm-email flag and the total match count.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.ModelBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class FMUpdateSearchResponse {

    private String mSearchId;
    private boolean mDoSendAlarmEmails;
    private int mTotalResultCount;

    public String getSearchId() {
        return mSearchId;
    }

    public boolean doSendAlarmEmails() {
        return mDoSendAlarmEmails;
    }

    public int getTotalResultCount() {
        return mTotalResultCount;
    }

    public static class Builder extends ModelBuilder<FMUpdateSearchResponse> {
        @Override
        public FMUpdateSearchResponse build(JSONObject json) throws JSONException {
            FMUpdateSearchResponse response = new FMUpdateSearchResponse();

            // Every field is optional here: a missing searchId gives an empty string, a missing
            // flag gives false and a missing totalMatchCount gives 0, so this build does not fail
            // on absent keys.
            response.mSearchId = json.optString("searchId","");
            response.mDoSendAlarmEmails = json.optBoolean("doSendAlarmEmails", false);
            response.mTotalResultCount = json.optInt("totalMatchCount");

            return response;
        }
    }
}
