/*
 * Carries the display details of a load, including an optional PeerRatingSummary, across three
 * forms: Android Parcels both ways, a JSON string out through toJSONString, and a JSONObject in
 * through the nested Builder. The public key constants are shared by the writer and the Builder,
 * so renaming one changes both sides. A missing rating summary is left out of the JSON and comes
 * back as null.
 */
package com.mivanix.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivanix.common.modules.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDetail implements Parcelable
{
    public static final String DOT_STRING = "dotString";
    public static final String COMMODITY = "commodity";
    public static final String PICKUP = "pickup";
    public static final String DROPOFF = "dropoff";
    public static final String PEER_RATING_SUMMARY = "peerRatingSummary";

    private final String mDotString;
    private final String mCommodity;
    private final String mPickup;
    private final String mDropOff;
    private final PeerRatingSummary mPeerRatingSummary;

    public LoadDetail(String dotString,
                      String commodity,
                      String pickup,
                      String dropOff,
                      PeerRatingSummary peerRatingSummary)
    {
        mDotString = dotString;
        mCommodity = commodity;
        mPickup = pickup;
        mDropOff = dropOff;
        mPeerRatingSummary = peerRatingSummary;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, and the nested summary is
     * read with its own class loader so the Parcel can create it.
     */
    private LoadDetail(Parcel in)
    {
        mDotString = in.readString();
        mCommodity = in.readString();
        mPickup = in.readString();
        mDropOff = in.readString();
        mPeerRatingSummary = in.readParcelable(PeerRatingSummary.class.getClassLoader());
    }

    public String getDotString()
    {
        return mDotString;
    }

    public String getCommodity()
    {
        return mCommodity;
    }

    public String getPickup()
    {
        return mPickup;
    }

    public String getDropOff()
    {
        return mDropOff;
    }

    public PeerRatingSummary getPeerRatingSummary()
    {
        return mPeerRatingSummary;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mDotString);
        dest.writeString(mCommodity);
        dest.writeString(mPickup);
        dest.writeString(mDropOff);
        // The summary may be null; writeParcelable records that and readParcelable returns null
        // for it.
        dest.writeParcelable(mPeerRatingSummary, flags);
    }

    /**
     * A JSONException is logged and not rethrown, so the returned string holds whatever keys were
     * put before the failure; null string fields are left out because JSONObject.put with a null
     * value drops the key.
     */
    public String toJSONString()
    {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put(DOT_STRING, getDotString());
            obj.put(COMMODITY, getCommodity());
            obj.put(PICKUP, getPickup());
            obj.put(DROPOFF, getDropOff());
            if (getPeerRatingSummary() != null)
            {
                obj.put(PEER_RATING_SUMMARY, getPeerRatingSummary().toJSONObject());
            }
        } catch (JSONException e)
        {
            Log.error("Error serializing JSON", e);
        }

        return obj.toString();
    }

    public static final Creator<LoadDetail> CREATOR = new Creator<LoadDetail>()
    {
        @Override
        public LoadDetail createFromParcel(Parcel in)
        {
            return new LoadDetail(in);
        }

        @Override
        public LoadDetail[] newArray(int size)
        {
            return new LoadDetail[size];
        }
    };

    public static class Builder extends ModelBuilder<LoadDetail>
    {
        @Override
        public LoadDetail build(JSONObject json) throws JSONException
        {
            // optString yields an empty string for an absent key, so a field left out by
            // toJSONString comes back as "" rather than null.
            String dotString = json.optString(DOT_STRING);
            String commodity = json.optString(COMMODITY);
            String pickup = json.optString(PICKUP);
            String dropoff = json.optString(DROPOFF);

            PeerRatingSummary peerRatingSummary = null;
            // optJSONObject returns null when the key is absent or not an object, which leaves the
            // summary null instead of failing the build.
            JSONObject peerRatingSummaryJson = json.optJSONObject(PEER_RATING_SUMMARY);
            if (peerRatingSummaryJson != null)
            {
                peerRatingSummary = (new PeerRatingSummary.Builder()).build(peerRatingSummaryJson);
            }

            return new LoadDetail(dotString, commodity, pickup, dropoff, peerRatingSummary);
        }
    }
}
