package com.mivanix.trucker.views.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.mivanix.analytics.segment.AnalyticsKeys.FILTER_VALUE
import com.mivanix.common.analytics.Analytics
import com.mivanix.common.analytics.AnalyticsProperty
import com.mivanix.trucker.TruckerApplication

/** 
 *Represents the view state for the MapFragment
 */
class MapFragmentViewModel(private val application: TruckerApplication, private val analytics: Analytics) : AndroidViewModel(application) {
    /**
     * Every event from this view model is reported under this one screen name.
     */
    private val screen = "Places Map"

    /**
     * The default factory uses this constructor; it throws if the app is not a TruckerApplication.
     */
    constructor(application: Application) : this(application as TruckerApplication, application.segmentAnalytics)

    /**
     * Tracks screen view when the places appear/are drawn on the map.
     *
     * @param placesForMap the places for the map as a single string
     */
    fun trackScreenViewMapDisplayed(placesForMap: String) {
        // The places summary is reported under the FILTER_VALUE key.
        analytics.trackScreenView(
            "Map Displayed",
            screen,
            listOf(
                AnalyticsProperty(FILTER_VALUE, placesForMap)
            )
        )
    }
}
