/*
 * Builds the JSON body for changing an existing posting, using the same "criteria" layout as a new
 * post. Origin and destination are shaped by buildCsbLocation according to their Location subtype.
 * The posting id is stored beside the body fields but never written into the JSON; callers read it
 * through getPostingId. Every field is final and assigned once in the constructor.
 */
package com.mivanix.common.models.requests;

import com.mivanix.common.formatters.TimeFormatter;
import com.mivanix.common.models.location.Area;
import com.mivanix.common.models.location.City;
import com.mivanix.common.models.location.Location;
import com.mivanix.common.models.location.Open;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMUpdatePostRequest {
    private final Location mOrigin;
    private final Location mDestination;
    private final String mEquipmentType;
    private final Date mStartDate;
    private final Date mEndDate;
    private final int mLengthFeet;
    private final int mWeightPounds;
    private final String mComments;
    private final String mFullPartial;
    private final String mPreferredCallbackMethod;
    private final String mPostingId;

    public FMUpdatePostRequest(String postingId,
                               Location origin,
                               Location destination,
                               String equipmentType,
                               Date startDate,
                               Date endDate,
                               int lengthFeet,
                               int weightPounds,
                               String comments,
                               String fullPartial,
                               String preferredCallbackMethod) {
        mPostingId = postingId;
        mOrigin = origin;
        mDestination = destination;
        mEquipmentType = equipmentType;
        mStartDate = startDate;
        mEndDate = endDate;
        mLengthFeet = lengthFeet;
        mWeightPounds = weightPounds;
        mComments = comments;
        mFullPartial = fullPartial;
        mPreferredCallbackMethod = preferredCallbackMethod;
    }

    /**
     * A JSONException is wrapped in RuntimeException, so toJSON either returns the complete object
     * or throws.
     */
    public JSONObject toJSON() {
        try {
            JSONObject criteria = new JSONObject();
            criteria.put("origin", buildCsbLocation(mOrigin));
            criteria.put("destination", buildCsbLocation(mDestination));
            criteria.put("equipmentType", mEquipmentType);
            // Dates are reduced to ISO date-only strings, so any time of day in the Date values is
            // not sent.
            criteria.put("startDate", TimeFormatter.getIsoDateOnlyString(mStartDate));
            criteria.put("endDate", TimeFormatter.getIsoDateOnlyString(mEndDate));
            // Numeric fields are written unconditionally, so zero or negative values reach the
            // body as they are.
            criteria.put("lengthFeet", mLengthFeet);
            criteria.put("weightPounds", mWeightPounds);
            // Passing null for the comment, full/partial value or callback method drops that key,
            // because org.json's put with a null value removes the mapping.
            criteria.put("comments", mComments);
            criteria.put("fullPartial", mFullPartial);
            criteria.put("preferredCallbackMethod", mPreferredCallbackMethod);

            JSONObject json = new JSONObject();
            json.put("criteria", criteria);
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A City keeps its own JSON but is retagged "minimalPoint" and stripped of "id" and "country".
     * An Area is rebuilt as only a type and its area list, and an Open becomes just
     * {"type":"open"}. Any unmatched subtype, or null, falls through to an empty object.
     */
    private JSONObject buildCsbLocation(Location location) throws JSONException {
        if (location instanceof City) {
            JSONObject csbJson = JSONObjectInstrumentation.init(location.toJSONString());
            csbJson.put("type", "minimalPoint");
            // "name" is copied to "city" before being removed. If the City's JSON has no "name",
            // getString throws JSONException, which toJSON rethrows unchecked.
            csbJson.put("city", csbJson.getString("name"));
            csbJson.remove("name");
            csbJson.remove("id");
            csbJson.remove("country");
            return csbJson;
        } else if (location instanceof Area) {
            Area area = (Area) location;
            JSONObject areaJson = new JSONObject();
            areaJson.put("type", "areas");
            List<String> areas = area.getAreas();
            // The list from getAreas() is copied into a new JSONArray in its current order.
            areaJson.put("areas", new JSONArray(areas));
            return areaJson;
        } else if (location instanceof Open) {
            JSONObject openJson = new JSONObject();
            openJson.put("type", "open");
            return openJson;
        }
        return new JSONObject();
    }

    public String getPostingId() {
        return mPostingId;
    }
}
