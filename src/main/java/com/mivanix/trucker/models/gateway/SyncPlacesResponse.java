/*
 * Parses a place sync reply into new or updated places, ids of deleted places and the sync id to
 * resume from. The nested Builder fills all three fields. getNumSynced counts across both lists.
 */
package com.mivanix.trucker.models.gateway;

import com.mivanix.common.models.ModelBuilder;
import com.mivanix.trucker.models.Place;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncPlacesResponse {
    protected List<Place> mNewAndUpdatedPlaces;
    protected List<String> mDeletedPlaceIds;
    protected String mLastSyncId;

    public List<Place> getNewAndUpdatedPlaces() {
        return mNewAndUpdatedPlaces;
    }

    public List<String> getDeletedPlaceIds() {
        return mDeletedPlaceIds;
    }

    public String getLastSyncId() {
        return mLastSyncId;
    }

    /**
     * Adds the two list sizes, for example 3 new or updated places and 2 deleted ids give 5. Both
     * lists are only non-null on Builder output, so on an instance made any other way this throws
     * a NullPointerException.
     */
    public int getNumSynced() {
        return mNewAndUpdatedPlaces.size() + mDeletedPlaceIds.size();
    }


    public static class Builder extends ModelBuilder<SyncPlacesResponse> {
        public Builder() { }

        @Override
        public SyncPlacesResponse build(JSONObject source) {
            try {
                SyncPlacesResponse response = new SyncPlacesResponse();

                // All three keys, "lastSyncId", "newAndUpdated" and "deleted", are required. Any
                // missing key fails the build with a RuntimeException.
                response.mLastSyncId = source.getString("lastSyncId");

                response.mNewAndUpdatedPlaces = new ArrayList<>();
                Place.Builder placeBuilder = new Place.Builder();

                JSONArray newAndUpdated = source.getJSONArray("newAndUpdated");
                for (int i = 0; i < newAndUpdated.length(); i++) {
                    // Each entry goes through the same Place.Builder and keeps its position in the
                    // array.
                    Place place = placeBuilder.build(newAndUpdated.getJSONObject(i));
                    response.mNewAndUpdatedPlaces.add(place);
                }

                response.mDeletedPlaceIds = new ArrayList<>();
                JSONArray deleted = source.getJSONArray("deleted");
                for (int i = 0; i < deleted.length(); i++) {
                    String placeId = deleted.getString(i);
                    response.mDeletedPlaceIds.add(placeId);
                }

                return response;
            }
            catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
