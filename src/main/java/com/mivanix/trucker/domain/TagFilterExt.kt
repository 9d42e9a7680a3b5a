/*
 * Defines the names of the built-in tag filters and maps each one to a label for analytics.
 */
package com.mivanix.trucker.domain

// Tag filter names
const val FUEL_FILTER_NAME = "FILTER_FUEL"
const val HOTEL_FILTER_NAME = "FILTER_HOTEL"
const val REST_FILTER_NAME = "FILTER_REST"
const val SCALES_FILTER_NAME = "FILTER_SCALES"
const val TRUCK_FILTER_NAME = "FILTER_TRUCK"
const val TRUCK_WASH_FILTER_NAME = "FILTER_TRUCKWASH"
const val WALMART_FILTER_NAME = "FILTER_WALMART"

private val TAG_FILTER_TO_ANALYTICS_NAME_MAP = mapOf(
    FUEL_FILTER_NAME to "Fuel stations",
    HOTEL_FILTER_NAME to "Hotels4Truckers",
    REST_FILTER_NAME to "Rest areas",
    SCALES_FILTER_NAME to "Scales",
    TRUCK_FILTER_NAME to "Truck stops",
    TRUCK_WASH_FILTER_NAME to "Truck washes",
    WALMART_FILTER_NAME to "Walmarts"
)

/**
 * Tries three values in order: the mapped label for a known filter name, then the filter's last
 * tag, then its name. For example, an unmapped filter with tags [a, b] gives b, and one with no
 * tags gives its own name.
 */
fun TagFilter.analyticsName(): String =
    TAG_FILTER_TO_ANALYTICS_NAME_MAP[name] ?: tags.lastOrNull() ?: name
