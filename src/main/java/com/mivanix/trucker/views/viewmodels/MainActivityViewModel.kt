package com.mivanix.trucker.views.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.mivanix.analytics.segment.AnalyticsKeys.FILTER_VALUE
import com.mivanix.analytics.segment.AnalyticsKeys.GEO_CITY_ST
import com.mivanix.analytics.segment.AnalyticsKeys.PLACE_ID
import com.mivanix.analytics.segment.AnalyticsKeys.PLACE_TYPE
import com.mivanix.analytics.segment.AnalyticsKeys.UI_LABEL
import com.mivanix.analytics.segment.AnalyticsKeys.UI_LOCATION
import com.mivanix.common.analytics.Analytics
import com.mivanix.common.analytics.AnalyticsProperty
import com.mivanix.common.analytics.PropertyListBuilder
import com.mivanix.trucker.R
import com.mivanix.trucker.TruckerApplication

/** 
 *This custom view model tracks the analytics events of the main activity.
 *Some of the main purposes of this object include:
 *1- To track the events for each view
 *2- To reset the analytics state
 */
class MainActivityViewModel(private val application: TruckerApplication, private val analytics: Analytics) : AndroidViewModel(application) {
    /**
     * The default ViewModel factory needs a constructor that takes only Application. The cast
     * throws ClassCastException if the app is not a TruckerApplication; after the cast,
     * segmentAnalytics is read from that same instance.
     */
    constructor(application: Application) : this(application as TruckerApplication, application.segmentAnalytics)

    /**
     * Tracks user event when the "Map" screen/tab was selected.
     *
     * @param filters the filters as a single string
     * @param currentScreen the current view/screen shown to the user
     */
    fun trackUserEventSelectedMap(filters: String, currentScreen: String) {
        // All filters go out as one FILTER_VALUE string, so callers must join them before calling.
        analytics.trackUserEvent(
            "Selected Map",
            currentScreen,
            listOf(
                AnalyticsProperty(FILTER_VALUE, filters)
            )
        )
    }

    /**
     * Tracks user event when the "Places List" screen/tab was selected.
     *
     * @param filters the filters as a single string
     * @param currentScreen the current view/screen shown to the user
     */
    fun trackUserEventSelectedPlacesList(filters: String, currentScreen: String) {
        // Uses the same FILTER_VALUE format as the map event so the two tabs report filters alike.
        analytics.trackUserEvent(
            "Selected Places List",
            currentScreen,
            listOf(
                AnalyticsProperty(FILTER_VALUE, filters)
            )
        )
    }

    /**
     * Tracks user event when the navigation drawer was expanded from the app bar.
     *
     * @param currentScreen the current view/screen shown to the user
     */
    fun trackUserEventExpandedNavigationDrawer(currentScreen: String) {
        // The label is fixed because the app bar is the only source this method reports.
        analytics.trackUserEvent(
            "Expanded Navigation Drawer",
            currentScreen,
            listOf(
                AnalyticsProperty(UI_LABEL, "App Bar")
            )
        )
    }

    /**
     * Tracks user event when the city search on the app bar was selected/clicked.
     *
     * @param currentScreen the current view/screen shown to the user
     */
    fun trackUserEventClickedToSearchCities(currentScreen: String) {
        analytics.trackUserEvent(
            "Clicked To Search Cities",
            currentScreen,
            listOf(
                AnalyticsProperty(UI_LABEL, "App Bar")
            )
        )
    }

    /**
     * Tracks user event when the "Rate app" item on the navigation drawer was selected/clicked.
     *
     * @param currentScreen the current view/screen shown to the user
     */
    fun trackUserEventNavigatedToRateApp(currentScreen: String) {
        analytics.trackUserEvent(
            "Navigated To Rate App",
            currentScreen,
            listOf(
                AnalyticsProperty(UI_LABEL, "Navigation Drawer")
            )
        )
    }

    /**
     * Tracks user event when the user navigated to the profile.
     *
     * @param location the source view that triggered the click event
     * @param currentScreen the current view/screen shown to the user
     */
    fun trackUserEventNavigatedToProfile(location: String, currentScreen: String) {
        // The label comes from the caller so one event can tell apart the views that open the
        // profile.
        analytics.trackUserEvent(
            "Navigated To Profile",
            currentScreen,
            listOf(
                AnalyticsProperty(UI_LABEL, location)
            )
        )
    }

    /**
     * Tracks user event when a place was selected/clicked.
     *
     * @param id the current id of the place object
     * @param city the value reported as the place type
     * @param currentScreen the current view/screen shown to the user
     */
    fun trackUserEventSelectedPlace(id: String, city: String, currentScreen: String) {
        // The argument named city is reported under PLACE_TYPE, not GEO_CITY_ST, which the city
        // search event uses.
        analytics.trackUserEvent(
            "Selected Place",
            currentScreen,
            listOf(
                AnalyticsProperty(PLACE_ID, id),
                AnalyticsProperty(PLACE_TYPE, city)
            )
        )
    }

    /**
     * Tracks user event when the user clicked to filter places.
     *
     * @param currentScreen the current view/screen shown to the user
     */
    fun trackUserEventClickedToFilterPlaces(currentScreen: String) {
        // The empty list sends this event with no properties.
        analytics.trackUserEvent(
            "Clicked To Filter Places",
            currentScreen,
            listOf()
        )
    }

    /**
     * Tracks user event when a city was searched from the app bar.
     *
     * @param city the city entered in the search view
     * @param currentScreen the current view/screen shown to the user
     */
    fun trackUserEventSearchedCity(city: String, currentScreen: String) {
        // The raw search text is sent as GEO_CITY_ST, with no checks for being blank or a valid
        // city.
        analytics.trackUserEvent(
            "Searched City",
            currentScreen,
            listOf(
                AnalyticsProperty(UI_LABEL, "App Bar"),
                AnalyticsProperty(GEO_CITY_ST, city)
            )
        )
    }

    /**
     * Tracks user event when the "Load board for truckers" item on the navigation drawer was selected/clicked.
     *
     * @param location the source view that triggered the click event
     * @param currentScreen the current view/screen shown to the user
     */
    fun trackUserEventNavigatedToLB4T(location: String, currentScreen: String) {
        // UI_LOCATION is always "Navigation Drawer", whatever is passed as location. The label is
        // read from a string resource, so editing that resource changes the reported value.
        analytics.trackUserEvent(
            "Navigated To Load Board For Truckers",
            currentScreen,
            PropertyListBuilder()
                .add(UI_LOCATION, "Navigation Drawer")
                .add(UI_LABEL, application.getString(R.string.load_board_for_trucker))
                .build()
        )
    }

    /**
     * Delegates to analytics.reset(); no event is sent here.
     */
    fun resetAnalytics() {
        analytics.reset()
    }
}
