/*
 * Turns a create-posting reply into an object carrying the new posting ID, read from the postingId
 * key.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.ModelBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class FMCreatePostResponse {

    private String mPostId;

    public String getPostingId() {
        return mPostId;
    }

    public static class Builder extends ModelBuilder<FMCreatePostResponse> {
        @Override
        public FMCreatePostResponse build(JSONObject json) {
            try {
                FMCreatePostResponse response = new FMCreatePostResponse();

                response.mPostId = json.getString("postingId");
                return response;
            }
            catch (JSONException e) {
                // A missing postingId is rethrown unchecked, so build declares no checked
                // exception and callers get a RuntimeException wrapping the JSONException.
                throw new RuntimeException(e);
            }
        }
    }
}
