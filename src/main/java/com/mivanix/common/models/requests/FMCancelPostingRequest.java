/*
 * Holds the id of a posting to cancel, fixed by the constructor and read through its getter.
 */
package com.mivanix.common.models.requests;

public class FMCancelPostingRequest {
    public String getPostingId() {
        return mPostingId;
    }

    private final String mPostingId;

    public FMCancelPostingRequest(String postingId) {
        mPostingId = postingId;
    }
}
