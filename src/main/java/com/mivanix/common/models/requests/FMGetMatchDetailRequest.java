/*
 * Mutable holder for a search id and a match id. The setters fill it after the no-argument
 * constructor, and toJSON sends both ids as one flat object.
 */
package com.mivanix.common.models.requests;

import org.json.JSONException;
import org.json.JSONObject;

public class FMGetMatchDetailRequest {
    private String mSearchId;
    private String mMatchId;

    public FMGetMatchDetailRequest() { }

    public void setSearchId(String searchId) {
        mSearchId = searchId;
    }

    public void setMatchId(String matchId) {
        mMatchId = matchId;
    }

    public String getSearchId() {
        return mSearchId;
    }

    public String getMatchId() {
        return mMatchId;
    }

    /**
     * A field that is still null when this runs is left out, because org.json removes a key when
     * put is given null.
     */
    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put("searchId", mSearchId);
            json.put("matchId", mMatchId);
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
