/*
 * Reads the outcome of a posting deletion: a success flag plus either the deleted posting ID or an
 * error message, never both.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.ModelBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class FMDeletePostingResponse {

    private String mPostId;
    private boolean mIsSuccessful;
    private String mErrorMessage;

    public String getErrorMessage() { return mErrorMessage; }

    public String getPostingId() {
        return mPostId;
    }

    public boolean isSuccessful() {
        return mIsSuccessful;
    }

    public static class Builder extends ModelBuilder<FMDeletePostingResponse> {
        @Override
        public FMDeletePostingResponse build(JSONObject json) {
            try {
                FMDeletePostingResponse response = new FMDeletePostingResponse();

                response.mIsSuccessful = json.getBoolean("success");
                // Which key is read depends on success: true requires postingId and false requires
                // errorMessage, and the other getter then returns null. A missing expected key
                // becomes a RuntimeException.
                if(response.mIsSuccessful) response.mPostId = json.getString("postingId");
                else response.mErrorMessage = json.getString("errorMessage");

                return response;
            }
            catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
