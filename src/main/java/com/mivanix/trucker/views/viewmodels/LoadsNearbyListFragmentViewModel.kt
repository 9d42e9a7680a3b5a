/*
 * Records analytics for the loads nearby list, sending one fixed event name per method to the
 * injected Analytics, each with "Load Search Results" as its second argument. System events mark a
 * modal being displayed and carry no properties, while user events carry a UI label naming the
 * modal the action came from.
 */
package com.mivanix.trucker.views.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mivanix.analytics.segment.AnalyticsKeys
import com.mivanix.common.analytics.Analytics
import com.mivanix.common.analytics.AnalyticsProperty
import com.mivanix.trucker.TruckerApplication

/**
 * ViewModel for the loads nearby list, tracking its analytics events
 */
class LoadsNearbyListFragmentViewModel constructor(
    private val application: TruckerApplication, private val analytics: Analytics
) : AndroidViewModel(application) {

    /**
     * Casts the given Application to TruckerApplication, so any other type throws
     * ClassCastException, and takes analytics from its segmentAnalytics.
     */
    constructor(application: Application) : this(
        application as TruckerApplication,
        (application as TruckerApplication).segmentAnalytics
    )

    fun trackSystemEventLimitReachedModalDisplayed() {
        analytics.trackSystemEvent(
            "Limit Reached Modal Displayed", "Load Search Results", listOf()
        )
    }

    fun trackSystemEventNoLoadsFoundModalDisplayed() {
        analytics.trackSystemEvent(
            "No Loads Found Modal Displayed", "Load Search Results", listOf()
        )
    }

    /**
     * The UI label links this action to the No Loads Found modal tracked above.
     */
    fun trackUserEventNavigatedToLoadBoardForTruckers() {
        analytics.trackUserEvent(
            "Navigated To Load Board For Truckers", "Load Search Results",
            listOf(
                AnalyticsProperty(AnalyticsKeys.UI_LABEL, "No Loads Found Modal")
            )
        )
    }

    /**
     * The UI label links this action to the Limit Reached modal tracked above.
     */
    fun trackUserEventClickedToUpgrade() {
        analytics.trackUserEvent(
            "Clicked To Upgrade", "Load Search Results", listOf(
                AnalyticsProperty(
                    AnalyticsKeys.UI_LABEL, "Limit Reached Modal"
                )
            )
        )
    }
}
