/*
 * Pairs each sort field with the string that stands for it in JSON.
 */
package com.mivanix.common.data.enums

enum class SortOption(val jsonValue: String) {
    AGE("Age"),
    RATE("Rate"),
    DHO("DHO"),
    TRIP_MILES("TripMiles")
}
