/*
 * Carries an origin point, a destination state and an equipment type for a nearby-loads query and
 * writes them as one JSON object. The setters must be called before toJSON.
 */
package com.mivanix.trucker.models.gateway;

import com.mivanix.common.models.location.Point;
import com.mivanix.trucker.models.State;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadsNearbyRequest {
    private Point mOrigin;
    private State mDestination;
    private String mEquipmentType;

    public LoadsNearbyRequest() {}

    public void setOrigin(Point origin) { mOrigin = origin; }

    public Point getOrigin() { return mOrigin; }

    public void setDestination(State destination) { mDestination = destination; }

    public void setEquipmentType(String equipmentType) { mEquipmentType = equipmentType; }

    /**
     * Origin and destination must be set first, because calling toJSON on a null field throws a
     * NullPointerException. JSON failures are rethrown unchecked.
     */
    public JSONObject toJSON() {
        try {
            JSONObject req = new JSONObject();
            req.put("origin", mOrigin.toJSON());
            req.put("destination", mDestination.toJSON());
            req.put("equipmentType", mEquipmentType);

            return req;
        }
        catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }
}
