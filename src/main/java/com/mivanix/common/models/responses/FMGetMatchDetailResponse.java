/*
 * Holds the details of one match read from JSON: commodity, dot string, pickup and drop-off text,
 * and an optional peer rating summary. The public constants are the JSON keys the Builder reads,
 * so changing one changes which key the reply must contain. The four text fields are required, and
 * the rating summary is parsed with its own Builder only when present.
 */
package com.mivanix.common.models.responses;

import com.mivanix.common.models.ModelBuilder;
import com.mivanix.common.models.PeerRatingSummary;

import org.json.JSONException;
import org.json.JSONObject;

public class FMGetMatchDetailResponse {

    public static final String COMMODITY = "commodity";
    public static final String DOT_STRING = "dotString";
    public static final String WHEN_PICKUP = "whenPickup";
    public static final String WHEN_DROPOFF = "whenDropOff";
    public static final String PEER_RATING_SUMMARY = "peerRatingSummary";

    private String mCommodity;
    private String mDotString;
    private String mPickup;
    private String mDropOff;
    private PeerRatingSummary mPeerRatingSummary;

    public String getCommodity() {
        return mCommodity;
    }

    public String getDotString() {
        return mDotString;
    }

    public String getPickup() {
        return mPickup;
    }

    public String getDropOff() {
        return mDropOff;
    }

    public PeerRatingSummary getPeerRatingSummary() {
        return mPeerRatingSummary;
    }

    public static class Builder extends ModelBuilder<FMGetMatchDetailResponse> {
        @Override
        public FMGetMatchDetailResponse build(JSONObject json) throws JSONException {
            FMGetMatchDetailResponse details = new FMGetMatchDetailResponse();
            // getString throws JSONException for any of these four keys that is missing, and build
            // passes it on unchanged.
            details.mCommodity = json.getString(FMGetMatchDetailResponse.COMMODITY);
            details.mDotString = json.getString(FMGetMatchDetailResponse.DOT_STRING);
            details.mPickup = json.getString(FMGetMatchDetailResponse.WHEN_PICKUP);
            details.mDropOff = json.getString(FMGetMatchDetailResponse.WHEN_DROPOFF);
            // optJSONObject returns null when the key is absent or not an object, which leaves
            // mPeerRatingSummary null for callers to check.
            JSONObject peerRatingSummary = json.optJSONObject(FMGetMatchDetailResponse.PEER_RATING_SUMMARY);
            if(peerRatingSummary != null) {
                details.mPeerRatingSummary = new PeerRatingSummary.Builder().build(peerRatingSummary);
            }
            return details;
        }
    }
}
