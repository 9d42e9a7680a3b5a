/*
 * Models a trucker user's id, driver type, DOT number and optional Truck, which the Builder reads
 * from JSON and toJSON writes back. The Builder turns a missing or null driver type or DOT number
 * into an empty string. It parses the truck from its string form only when the value is present
 * and not the text "null".
 */
package com.mivanix.trucker.models;

import android.text.TextUtils;

import com.mivanix.common.models.ModelBuilder;
import com.mivanix.common.models.Truck;

import org.json.JSONException;
import org.json.JSONObject;

public class TruckerUser {

    private String id;
    private Truck truck;
    private String driverType;
    private String dotNumber;

    private static final String ID = "id";
    private static final String DRIVER_TYPE = "driverType";
    private static final String DRIVER_TYPE_OTHER = "other";
    private static final String DRIVER_TYPE_RECREATIONAL = "recreational";
    private static final String DOT_NUMBER = "dotNumber";
    private static final String TRUCK = "truck";
    /**
     * A JSON null read through optString comes back as this text, so it marks a missing truck.
     */
    private static final String NULL_AS_STRING = "null";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDriverType() {
        return driverType;
    }

    public void setDriverType(String type) {
        driverType = type;
    }

    /**
     * False for null or "", so a user whose JSON had no driver type reports none.
     */
    public boolean hasDriverType() {
        return driverType != null && !driverType.isEmpty();
    }

    public void setTruck(Truck truck) {
        this.truck = truck;
    }

    public Truck getTruck() {
        return truck;
    }

    public void setDotNumber(String dotNumber) {
        this.dotNumber = dotNumber;
    }

    public String getDotNumber() {
        return dotNumber;
    }

    public boolean isRecreationalOrOther() {
       // Compares without regard to case, so "Other" or "RECREATIONAL" both match. driverType must
       // not be null, and users built from JSON get "" instead of null.
       return driverType.toLowerCase().equals(DRIVER_TYPE_OTHER) || driverType.toLowerCase().equals(DRIVER_TYPE_RECREATIONAL);
    }

    /**
     * Any null field is passed to put and leaves no key, while dotNumber is skipped only when
     * null, so the "" that the Builder sets is written as an empty string.
     */
    public JSONObject toJSON() {

        try {
            JSONObject json = new JSONObject();
            json.put(ID, id);
            json.put(DRIVER_TYPE, driverType);

            if(truck != null)
                json.put(TRUCK, truck.toJSON());

            if(dotNumber != null)
                json.put(DOT_NUMBER, dotNumber);

            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    public static class Builder extends ModelBuilder<TruckerUser> {

        @Override
        public TruckerUser build(JSONObject json) {
            try {
                TruckerUser truckerUser = new TruckerUser();
                truckerUser.id = json.getString(ID);
                // Only id is required; missing keys and JSON null become "".
                truckerUser.driverType = json.isNull(DRIVER_TYPE) ? "" : json.optString(DRIVER_TYPE);
                truckerUser.dotNumber = json.isNull(DOT_NUMBER) ? "" : json.optString(DOT_NUMBER);

                // optString turns a nested truck object into its JSON text, which Truck.Builder
                // receives as a string. A missing key gives "" and a JSON null gives "null", and
                // the check below skips both.
                String mTruck = json.optString(TRUCK);

                if (!TextUtils.isEmpty(mTruck) && !mTruck.equals(NULL_AS_STRING)) {
                    truckerUser.truck = new Truck.Builder().build(mTruck);
                }

                return truckerUser;
            } catch (JSONException e) {
                throw new RuntimeException("Failed to build TruckerUser from JSON object", e);
            }
        }
    }
}
