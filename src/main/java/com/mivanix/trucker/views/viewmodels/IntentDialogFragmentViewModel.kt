/*
 * Sends an analytics event when the user taps to find a truck service, tagged with the fixed
 * "Filter Modal" UI label.
 */
package com.mivanix.trucker.views.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mivanix.analytics.segment.AnalyticsKeys
import com.mivanix.common.analytics.Analytics
import com.mivanix.common.analytics.AnalyticsProperty
import com.mivanix.trucker.TruckerApplication

class IntentDialogFragmentViewModel(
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

  /**
   * The caller supplies the screen name, so the same event is attributed to whichever screen is
   * showing the modal.
   */
  fun trackUserEventClickedToFindTruckService(currentScreen: String) {
    analytics.trackUserEvent(
      "Clicked To Find Truck Service",
      currentScreen,
      listOf(
        AnalyticsProperty(AnalyticsKeys.UI_LABEL, "Filter Modal")
      )
    )
  }
}
