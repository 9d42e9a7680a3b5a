package com.mivanix.common.models.requests;

/**
 * Holds only the ID of the posting to refresh and has no JSON form.
 */
public class FMRefreshPostingRequest {
    public String getPostingId() {
        return mPostingId;
    }

    private final String mPostingId;

    public FMRefreshPostingRequest(String postingId) {
        mPostingId = postingId;
    }
}
