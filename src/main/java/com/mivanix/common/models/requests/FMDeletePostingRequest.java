/*
 * Holds the id of a posting to delete, set once and read through its getter.
 */
package com.mivanix.common.models.requests;

public class FMDeletePostingRequest {
    public String getPostingId() {
        return mPostingId;
    }

    private final String mPostingId;

    public FMDeletePostingRequest(String postingId) {
        mPostingId = postingId;
    }
}
