/*
 * Holds the id of a search to delete, set once and read through its getter.
 */
package com.mivanix.common.models.requests;

public class FMDeleteSearchRequest {
    public String getSearchId() {
        return mSearchId;
    }

    private final String mSearchId;

    public FMDeleteSearchRequest(String searchId) {
        mSearchId = searchId;
    }
}
