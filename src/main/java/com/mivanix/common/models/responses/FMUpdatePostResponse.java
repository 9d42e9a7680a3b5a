/*
 * Captures an update-posting reply holding two IDs, postingId and originalPostingId, which the
 * nested Builder reads.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.ModelBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class FMUpdatePostResponse {

    private String mPostId;
    private String mOriginalPostingId;

    public String getPostingId() {
        return mPostId;
    }

    public String getOriginalPostingId() {
        return mOriginalPostingId;
    }

    public static class Builder extends ModelBuilder<FMUpdatePostResponse> {
        @Override
        public FMUpdatePostResponse build(JSONObject json) {
            try {
                FMUpdatePostResponse response = new FMUpdatePostResponse();
                // Both keys are required; if either is missing, the JSONException is rethrown
                // inside a RuntimeException and no response is returned.
                response.mPostId = json.getString("postingId");
                response.mOriginalPostingId = json.getString("originalPostingId");

                return response;
            }
            catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
