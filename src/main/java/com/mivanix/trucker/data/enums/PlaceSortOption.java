/*
 * Five sort keys for places: distance, direction, interstate, fuel, name.
 */
package com.mivanix.trucker.data.enums;

public enum PlaceSortOption {
    distance,
    direction,
    interstate,
    fuel,
    name,
}
