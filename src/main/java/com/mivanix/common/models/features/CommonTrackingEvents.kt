/*
 * Lists the common tracking events; eventName is the name that trackEvent reports.
 */
package com.mivanix.common.models.features

enum class CommonTrackingEvents(override val eventName: String) : FeatureSettings.TrackingEvent {
    DEVELOPER_PANEL_DISPLAYED("Dev Panel Displayed")
}
