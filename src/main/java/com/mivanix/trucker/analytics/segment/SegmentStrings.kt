/*
 * Holds the fixed text sent to analytics, grouped by role into labels, app data, screen names,
 * on-screen locations and event names. Every value is a compile-time const, so it can be used in
 * annotations and in when branches, and callers never build these strings at runtime.
 */
package com.mivanix.trucker.analytics.segment

@Suppress("HasPlatformType", "MemberVisibilityCanBePrivate")
object SegmentStrings {
    @Suppress("ConstPropertyName")
    object Label {
        const val FILTER_MODAL = "Filter Modal"
    }

    object Data {
        /**
         * Sent as data rather than as an event, so changing it changes how every record carrying
         * it is grouped.
         */
        const val APPLICATION_NAME = "Trucker"
    }

    object Screen {
        /**
         * Has the same text as Event.FILTERED_PLACES, so a screen record and an event record can
         * carry the identical string.
         */
        const val FILTER_DIALOG_FRAGMENT = "Filtered Places"
        const val LOAD_SEARCH_RESULTS = "Load Search Results"
        const val PLACES_LIST = "Places List"
        const val PLACES_MAP = "Places Map"
    }

    object Location {
        const val APP_BAR = "App Bar"
        const val LIMIT_REACHED_MODAL = "Limit Reached Modal"
        const val NAVIGATION_DRAWER = "Navigation Drawer"
        const val NAVIGATION_DRAWER_HEADER = "Navigation Drawer Header"
        const val NO_LOADS_FOUND_MODAL = "No Loads Found Modal"
    }

    object Event {
        const val CLICKED_TO_FIND_TRUCK_SERVICE = "Clicked To Find Truck Service"
        const val CLICKED_TO_FILTER_PLACES = "Clicked To Filter Places"
        const val CLICKED_TO_SEARCH_CITIES = "Clicked To Search Cities"
        const val CLICKED_TO_UPGRADE = "Clicked To Upgrade"
        const val EXPANDED_NAVIGATION_DRAWER = "Expanded Navigation Drawer"
        const val FILTERED_PLACES = "Filtered Places"
        const val LIMIT_REACHED_MODAL_DISPLAYED = "Limit Reached Modal Displayed"
        /**
         * The constant's text differs from its name. Anything matching on the sent value must use
         * the text in quotes.
         */
        const val LOGIN_COMPLETED = "Logged In To Trucker"
        const val MAP_DISPLAYED = "Map Displayed"
        const val NAVIGATED_TO_LOAD_BOARD_FOR_TRUCKERS = "Navigated To Load Board For Truckers"
        const val NAVIGATED_TO_PROFILE = "Navigated To Profile"
        const val NAVIGATED_TO_RATE_APP = "Navigated To Rate App"
        const val NO_LOADS_FOUND_MODAL_DISPLAYED = "No Loads Found Modal Displayed"
        const val SELECTED_MAP = "Selected Map"
        const val SELECTED_PLACE = "Selected Place"
        const val SELECTED_PLACES_LIST = "Selected Places List"
        const val SEARCHED_CITY = "Searched City"
        const val SIGNED_OUT = "Signed Out"
    }
}
