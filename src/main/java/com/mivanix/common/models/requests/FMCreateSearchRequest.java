/*
 * Serializes a saved load search into a JSON body with three objects: "criteria", "sortBy" and
 * "behavior". "criteria" holds the converted locations, the deadhead miles, one equipment list,
 * the date range and the load-size filters. "sortBy" takes its values from the SortBy given to the
 * constructor, and "behavior" carries the email alarm flag. toJSON uses two helpers that must
 * agree to choose the equipment key and its value, and it drops length and weight when they equal
 * EMPTY_VALUE.
 */
package com.mivanix.common.models.requests;

import com.mivanix.common.data.enums.SortOption;
import com.mivanix.common.data.enums.SortOrder;
import com.mivanix.common.formatters.TimeFormatter;
import com.mivanix.common.models.SortBy;
import com.mivanix.common.models.location.Area;
import com.mivanix.common.models.location.City;
import com.mivanix.common.models.location.Location;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMCreateSearchRequest {
    private final Location mOrigin;
    private final int mOriginDeadheadMiles;
    private final Location mDestination;
    private final int mDestinationDeadheadMiles;
    private final String[] mEquipmentTypes;
    private final String[] mEquipmentClasses;
    private final Date mStartDate;
    private final Date mEndDate;
    private final int mLengthFeet;
    private final int mWeightPounds;
    private final boolean mIncludePartial;
    private final boolean mIncludeFull;
    private final SortOption mSortOption;
    private final SortOrder mSortOrder;
    private final boolean mEmailAlertsActive;

    /**
     * Sentinel for lengthFeet and weightPounds meaning no filter. toJSON omits those keys instead
     * of sending -1. The deadhead miles are not compared with it and are always sent.
     */
    public static final int EMPTY_VALUE = -1;

    public FMCreateSearchRequest(Location origin,
                                 int originDeadhead,
                                 Location  destination,
                                 int destinationDeadhead,
                                 String[] equipmentTypes,
                                 String[] equipmentClasses,
                                 Date startDate,
                                 Date endDate,
                                 int lengthFeet,
                                 int weightPounds,
                                 boolean includePartial,
                                 boolean includeFull,
                                 SortBy sortBy,
                                 boolean emailAlertsActive) {
        mOrigin = origin;
        mOriginDeadheadMiles = originDeadhead;
        mDestination = destination;
        mDestinationDeadheadMiles = destinationDeadhead;
        mEquipmentTypes = equipmentTypes;
        mEquipmentClasses = equipmentClasses;
        mStartDate = startDate;
        mEndDate = endDate;
        mLengthFeet = lengthFeet;
        mWeightPounds = weightPounds;
        mIncludePartial = includePartial;
        mIncludeFull = includeFull;
        // sortBy is read at construction, so a null SortBy fails here rather than in toJSON. Only
        // its option and order are kept.
        mSortOption = sortBy.getOption();
        mSortOrder = sortBy.getOrder();
        mEmailAlertsActive = emailAlertsActive;
    }

    public JSONObject toJSON() {
        try {
            JSONObject core = new JSONObject();
            JSONObject criteria = new JSONObject();
            criteria.put("origin", transformLocation(mOrigin));
            criteria.put("originDeadheadMiles", mOriginDeadheadMiles);
            criteria.put("destination", transformLocation(mDestination));
            criteria.put("destinationDeadheadMiles", mDestinationDeadheadMiles);
            // The key and the value come from separate methods that must stay consistent. Types
            // ["A"] with classes ["B"] give "equipmentTypes":["A"], types [] with classes ["B"]
            // give "equipmentClasses":["B"], and two empty arrays give "equipmentTypes":[]. A null
            // array throws NullPointerException.
            criteria.put(getEquipmentCriteriaParameter(), new JSONArray(getEquipmentCriteriaValue()));
            criteria.put("startDate", TimeFormatter.getIsoDateOnlyString(mStartDate));
            criteria.put("endDate", TimeFormatter.getIsoDateOnlyString(mEndDate));
            // The partial and full flags are sent under the keys "includeLtls" and "includeFulls".
            criteria.put("includeLtls", mIncludePartial);
            criteria.put("includeFulls", mIncludeFull);
            if (mLengthFeet != EMPTY_VALUE) {
                criteria.put("lengthFeet", mLengthFeet);
            }

            if (mWeightPounds != EMPTY_VALUE) {
                criteria.put("weightPounds", mWeightPounds);
            }


            core.put("criteria", criteria);

            JSONObject sortBy = new JSONObject();
            // mSortOption and mSortOrder come straight from the SortBy getters, so a null from
            // either throws NullPointerException here. That exception escapes the JSONException
            // catch.
            sortBy.put("sortOption", mSortOption.getJsonValue());
            sortBy.put("sortDirection", mSortOrder.getJsonValue());
            core.put("sortBy", sortBy);

            JSONObject behavior = new JSONObject();
            behavior.put("doSendAlarmEmails", mEmailAlertsActive);
            core.put("behavior", behavior);

            return core;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Uses "equipmentClasses" as the key only when the types array is empty and the classes
     * array is non-empty, matching the value chosen below.
     */
    private String getEquipmentCriteriaParameter() {
        return mEquipmentTypes.length == 0 && mEquipmentClasses.length > 0
                ? "equipmentClasses"
                : "equipmentTypes";
    }

    /**
     * Types take priority whenever they are non-empty, so classes are ignored when both are
     * filled. The fresh empty array keeps an empty JSON array in the body when neither is set.
     */
    private String[] getEquipmentCriteriaValue() {
        if (mEquipmentTypes.length > 0) {
            return mEquipmentTypes;
        }

        if (mEquipmentClasses.length > 0) {
            return mEquipmentClasses;
        }

        return new String[]{};
    }



    /**
     * Unlike the posting requests, this method keeps each location's full JSON. A City is tagged
     * "point" with "name" renamed to "city". An Area has its "area" key replaced by "areas" built
     * from getAreas(). Any other subtype is sent exactly as toJSONString produced it. A null
     * location throws NullPointerException.
     */
    private JSONObject transformLocation(Location location) throws JSONException {
        JSONObject json = JSONObjectInstrumentation.init(location.toJSONString());
        if (location instanceof City) {
            json.put("type", "point");
            json.put("city", json.getString("name"));
            json.remove("name");
        } else if (location instanceof Area) {
            Area area = (Area) location;
            json.remove("area");
            List<String> areas = area.getAreas();
            json.put("areas", new JSONArray(areas));
        }
        return json;
    }

}
