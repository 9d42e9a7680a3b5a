/*
 * Carries two integers, a lane rate and a days-back count, between JSON, a JSON string and Android
 * Parcels. Builder reads both with optInt, toJSONString writes them under the same keys, and the
 * Parcel constructor reads them in the order writeToParcel writes them.
 */
package com.mivanix.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentLaneRate implements Parcelable {
    public static final String CURRENT_LANE_RATE = "currentLaneRate";
    public static final String DAYS_BACK = "daysBack";
    private final int mLaneRate;
    private final int mDaysBack;

    public CurrentLaneRate(int laneRate, int daysBack){
        this.mLaneRate = laneRate;
        this.mDaysBack = daysBack;
    }

    private CurrentLaneRate(Parcel in) {
        mLaneRate = in.readInt();
        mDaysBack = in.readInt();
    }

    public int getLaneRate() {
        return mLaneRate;
    }

    public int getDaysBack() {
        return mDaysBack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLaneRate);
        dest.writeInt(mDaysBack);
    }

    /**
     * Uses the same keys Builder reads, so parsing this output and passing it to Builder restores
     * both values; a JSONException is rethrown unchecked rather than returned as null.
     */
    public String toJSONString() {
        JSONObject jsonSeatsAvailable = new JSONObject();
        try {
            jsonSeatsAvailable.put(CURRENT_LANE_RATE, getLaneRate());
            jsonSeatsAvailable.put(DAYS_BACK, getDaysBack());
            return jsonSeatsAvailable.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static final Creator<CurrentLaneRate> CREATOR = new Creator<CurrentLaneRate>() {
        @Override
        public CurrentLaneRate createFromParcel(Parcel in) {
            return new CurrentLaneRate(in);
        }

        @Override
        public CurrentLaneRate[] newArray(int size) {
            return new CurrentLaneRate[size];
        }
    };

    public static class Builder extends ModelBuilder<CurrentLaneRate> {

        @Override
        public CurrentLaneRate build(JSONObject json) throws JSONException {
            // optInt gives 0 for a missing key or one that can't be read as a number, so an empty
            // object builds a rate of 0 over 0 days instead of throwing.
            final int laneRate = json.optInt(CURRENT_LANE_RATE);
            final int daysBack = json.optInt(DAYS_BACK);

            return new CurrentLaneRate(laneRate, daysBack);
        }
    }
}
