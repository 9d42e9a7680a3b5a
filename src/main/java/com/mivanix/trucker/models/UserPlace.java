/*
 * Models a place that the user adds themselves and serializes it to JSON. The copy constructor
 * takes an existing Place's fields as the same references, and toJSON resets the tags before
 * writing them.
 */
package com.mivanix.trucker.models;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPlace extends Place {
    public UserPlace() {
        super();
    }

    /**
     * Copies each field reference from the given place, so objects such as the details and
     * location are shared rather than duplicated.
     */
    public UserPlace(Place place) {
        mId = place.mId;
        mName = place.mName;
        mStreetAddress = place.mStreetAddress;
        mCity = place.mCity;
        mState = place.mState;
        mTags = place.mTags;

        mFuelPrice = place.mFuelPrice;
        mDetails = place.mDetails;
        mLocation = place.mLocation;
    }

    @Override
    public JSONObject toJSON() {
        // Replaces the place's tags with a one-element list before getTagsJsonArray reads them, so
        // this object is changed by serializing it.
        setDefaultUserPlaceTags();

        try {
            JSONObject place = new JSONObject();

            // A place without an id, such as one not yet stored, is written without an "id" key.
            if (mId != null) {
                place.put("id", mId);
            }

            place.put("name", mName);
            place.put("streetAddress", mStreetAddress);
            place.put("city", mCity);
            place.put("state", mState);
            place.put("tags", getTagsJsonArray());

            // Without a location, both coordinates are written as 0.0 rather than left out.
            place.put("latitude",
                    this.getLocation() == null ? 0.0 : this.getLocation().getLatitude());
            place.put("longitude",
                    this.getLocation() == null ? 0.0 : this.getLocation().getLongitude());

            if (mDetails != null) {
                place.put("details", mDetails.toJSON());
            }

            return place;
        }
        catch (JSONException ex) {
            // JSON failures are rethrown unchecked, so callers never handle JSONException.
            throw new RuntimeException(ex);
        }
    }

    public void setDefaultUserPlaceTags() {
        ArrayList<String> newTags = new ArrayList<>(0);
        newTags.add("dat");
        this.setTags(newTags);
    }

    public void setId(String value) {
        mId = value;
    }
}
