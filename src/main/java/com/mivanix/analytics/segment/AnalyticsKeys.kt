package com.mivanix.analytics.segment

import com.mivanix.common.analytics.AnalyticsKey

/**
 * The app's own keys for the properties of events, screen views and traits tracked by Segment,
 * beside the shared Analytics.Key ones.
 */
enum class AnalyticsKeys(override val key: String) : AnalyticsKey {
    DAT_PRIMARY_CATEGORY("dat_primary_category"),
    NAME("name"),
    FILTER_VALUE("filter_value"),
    UI_LABEL("ui_label"),
    PLACE_ID("place_id"),
    PLACE_TYPE("place_type"),
    GEO_CITY_ST("geo_city_st"),
    UI_LOCATION("ui_location");

    /**
     * Property maps are keyed by toString(), which gives the same text as key.
     */
    override fun toString(): String {
        return name.lowercase()
    }
}
