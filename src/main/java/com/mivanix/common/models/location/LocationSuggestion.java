/*
 * Pairs a display name with a point id, taken directly, from a City or from a parcel, and written
 * to parcels name first, then id.
 */
package com.mivanix.common.models.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the display name of a location and the ID of its point
 */
public class LocationSuggestion implements Parcelable {
    /**
     * Value for a suggestion that has no point id.
     */
    public static final int NULL_POINT_ID = -1;
    private final String mDisplayName;
    private final int mPointId;

    public LocationSuggestion(String displayName, int pointId) {
        mDisplayName = displayName;
        mPointId = pointId;
    }

    public LocationSuggestion(City city) {
        // Uses the city's "name, state" text as the display name and the city id as the point id.
        mDisplayName = city.toString();
        mPointId = city.getId();
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getPointId() {
        return mPointId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDisplayName);
        dest.writeInt(mPointId);
    }

    public static final Creator<LocationSuggestion> CREATOR = new Creator<LocationSuggestion>() {
        @Override
        public LocationSuggestion createFromParcel(Parcel source) {
            return new LocationSuggestion(source);
        }

        @Override
        public LocationSuggestion[] newArray(int size) {
            return new LocationSuggestion[size];
        }
    };

    /**
     * Must read in the order writeToParcel writes, name then id.
     */
    public LocationSuggestion(Parcel parcel) {
        mDisplayName = parcel.readString();
        mPointId = parcel.readInt();
    }
}
