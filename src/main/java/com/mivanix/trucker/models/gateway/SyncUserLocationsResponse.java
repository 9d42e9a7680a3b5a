/*
 * Holds the count of user locations the server reports as synced. The Builder reads it from JSON,
 * and emptyResponse gives a zero count without a reply.
 */
package com.mivanix.trucker.models.gateway;

import com.mivanix.common.models.ModelBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncUserLocationsResponse {
    protected int mNumLocationsSynced;

    public int getNumLocationsSynced() {
        return mNumLocationsSynced;
    }

    /**
     * The count stays at Java's default int value of 0.
     */
    public static SyncUserLocationsResponse emptyResponse() {
        SyncUserLocationsResponse empty = new SyncUserLocationsResponse();
        return empty;
    }

    public static class Builder extends ModelBuilder<SyncUserLocationsResponse> {
        public Builder() {}

        @Override
        public SyncUserLocationsResponse build(JSONObject source) {
            SyncUserLocationsResponse response = new SyncUserLocationsResponse();
            try {
                // A missing "numLocationsSynced" key fails the build with a RuntimeException
                // rather than defaulting to zero.
                response.mNumLocationsSynced = source.getInt(
                        "numLocationsSynced");

                return response;
            }
            catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
