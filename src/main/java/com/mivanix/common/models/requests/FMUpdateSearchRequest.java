/*
 * Holds a search id and whether alarm matches are emailed. toJSON sends only
 * {"behavior":{"doSendAlarmEmails":...}}, so the id stays outside the body and is read through
 * getSearchId.
 */
package com.mivanix.common.models.requests;

import com.mivanix.common.modules.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FMUpdateSearchRequest {
    private String mSearchId;
    private boolean mDoSendAlarmEmails;

    public String getSearchId() {
        return mSearchId;
    }

    public boolean doSendAlarmMatchesToEmail() {
        return mDoSendAlarmEmails;
    }

    public FMUpdateSearchRequest(String searchId, boolean doSendAlarmMatchesToEmail) {
        mSearchId = searchId;
        mDoSendAlarmEmails = doSendAlarmMatchesToEmail;
    }

    public JSONObject toJSON() {
        JSONObject updateSearchRequest = new JSONObject();
        try {
            JSONObject behaviorJson = new JSONObject();
            behaviorJson.put("doSendAlarmEmails", mDoSendAlarmEmails);
            updateSearchRequest.put("behavior", behaviorJson);

        } catch (JSONException e) {
            // Unlike the other request types here, a JSONException is logged, not thrown, and the
            // object built so far is still returned, which may be empty.
            Log.error("Serialization error", e);
        }
        return updateSearchRequest;
    }
}
