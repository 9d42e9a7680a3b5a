/*
 * Sends an analytics user event recording which place filters were applied, attributed to the
 * "Places Map" screen.
 */
package com.mivanix.trucker.views.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mivanix.analytics.segment.AnalyticsKeys
import com.mivanix.common.analytics.Analytics
import com.mivanix.common.analytics.AnalyticsProperty
import com.mivanix.trucker.TruckerApplication

class FilterDialogFragmentViewModel(
  private val application: TruckerApplication,
  private val analytics: Analytics
) : AndroidViewModel(application) {

  /**
   * Has the single-Application shape that the default AndroidViewModel factory looks up. It casts
   * to TruckerApplication and takes that application's segmentAnalytics.
   */
  @Suppress("unused")
  constructor(application: Application) : this(
    application as TruckerApplication,
    application.segmentAnalytics
  )

  private val screen = "Filtered Places"

  /**
   * filters is sent unchanged as the FILTER_VALUE property.
   */
  fun trackUserEventFilteredPlaces(filters: String) {
    analytics.trackUserEvent(
      "Filtered Places",
      "Places Map",
      listOf(
        AnalyticsProperty(AnalyticsKeys.FILTER_VALUE, filters)
      )
    )
  }
}
