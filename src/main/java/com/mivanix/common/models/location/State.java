/*
 * A static initializer fills STATE_MAP once, when the class loads, so every reader sees the same
 * 51 entries.
 */
package com.mivanix.common.models.location;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The US states (and DC) by their two-letter code, in the order of their names.
 */
public class State {
    public static final Map<String, String> STATE_MAP;

    static {
        // Each row is {code, name}; the row order here becomes the map's iteration order.
        String[][] states = {
                {"AL", "Alabama"}, {"AK", "Alaska"}, {"AZ", "Arizona"}, {"AR", "Arkansas"},
                {"CA", "California"}, {"CO", "Colorado"}, {"CT", "Connecticut"}, {"DE", "Delaware"},
                {"DC", "District of Columbia"}, {"FL", "Florida"}, {"GA", "Georgia"}, {"HI", "Hawaii"},
                {"ID", "Idaho"}, {"IL", "Illinois"}, {"IN", "Indiana"}, {"IA", "Iowa"},
                {"KS", "Kansas"}, {"KY", "Kentucky"}, {"LA", "Louisiana"}, {"ME", "Maine"},
                {"MD", "Maryland"}, {"MA", "Massachusetts"}, {"MI", "Michigan"}, {"MN", "Minnesota"},
                {"MS", "Mississippi"}, {"MO", "Missouri"}, {"MT", "Montana"}, {"NE", "Nebraska"},
                {"NV", "Nevada"}, {"NH", "New Hampshire"}, {"NJ", "New Jersey"}, {"NM", "New Mexico"},
                {"NY", "New York"}, {"NC", "North Carolina"}, {"ND", "North Dakota"}, {"OH", "Ohio"},
                {"OK", "Oklahoma"}, {"OR", "Oregon"}, {"PA", "Pennsylvania"}, {"RI", "Rhode Island"},
                {"SC", "South Carolina"}, {"SD", "South Dakota"}, {"TN", "Tennessee"}, {"TX", "Texas"},
                {"UT", "Utah"}, {"VT", "Vermont"}, {"VA", "Virginia"}, {"WA", "Washington"},
                {"WV", "West Virginia"}, {"WI", "Wisconsin"}, {"WY", "Wyoming"}
        };
        // LinkedHashMap keeps insertion order, so iterating starts at Alabama and ends at Wyoming.
        Map<String, String> map = new LinkedHashMap<>();
        for (String[] state : states) {
            // A repeated code would replace the earlier name but keep its first position.
            map.put(state[0], state[1]);
        }
        // put or remove on STATE_MAP throws UnsupportedOperationException; lookups are
        // case-sensitive, so "CA" gives California while "ca" gives null.
        STATE_MAP = Collections.unmodifiableMap(map);
    }
}
