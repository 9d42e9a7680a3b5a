package com.mivanix.trucker.models;

import com.mivanix.common.models.location.Area;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * A US state a load search can go to, from the common state table.
 */
public class State implements Serializable {
    private final String mDisplayName;
    private final String mShortName;

    private State(String displayName, String shortName) {
        mDisplayName = displayName;
        mShortName = shortName;
    }

    /**
     * Every state, in the order of their names.
     */
    public static ArrayList<State> Build() {
        ArrayList<State> states = new ArrayList<>();
        for (Map.Entry<String, String> entry : com.mivanix.common.models.location.State.STATE_MAP.entrySet()) {
            states.add(new State(entry.getValue(), entry.getKey()));
        }
        return states;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getShortName() {
        return mShortName;
    }

    /**
     * A destination of one state is sent as an area holding that state.
     */
    public JSONObject toJSON() throws JSONException {
        return new JSONObject(new Area(mShortName).toJSONString());
    }
}
