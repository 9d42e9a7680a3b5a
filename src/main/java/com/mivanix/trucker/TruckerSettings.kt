/*
 * Declares the trucker-specific settings contract on top of the base DatSettings and
 * UpgradeVersionSettings contracts. It covers the signed-in trucker, map display toggles, place
 * sorting and filtering, app-open and upgrade tracking, ad timing, and the results of the last
 * sync run.
 */
package com.mivanix.trucker

import com.mivanix.common.interfaces.DatSettings
import com.mivanix.common.models.UpgradeVersionSettings
import com.mivanix.trucker.data.enums.PlaceSortOption
import com.mivanix.trucker.domain.TagFilter
import com.mivanix.trucker.models.TruckerUser
import java.util.ArrayList

interface TruckerSettings : DatSettings, UpgradeVersionSettings {

    /**
     * Clears the stored trucker user.
     */
    fun clearTruckerUser()

    /**
     * Clears the stored fTSFilter.
     */
    fun clearFTSFilter()

    var truckerUser: TruckerUser?

    var hasDeniedLocationPermissionOnce: Boolean

    var placeSort: PlaceSortOption

    var hasShownTutorial: Boolean

    var isMapTrafficEnabled: Boolean

    var isMapSatelliteEnabled: Boolean

    /**
     * Null means no filter is set.
     */
    var fTSFilter: TagFilter?

    var placeFilters: ArrayList<TagFilter>

    var showMapBounds: Boolean

    var parentFts: String?

    var appOpenCount: Int

    /**
     * Null means no version has been recorded yet.
     */
    var lastOpenedVersion: String?

    var lastUpgradeNotifyTime: Long

    var lastInterstitialShownTime: Long

    var shouldPromptForAppRating: Boolean

    var lastSyncId: String?

    var lastSyncTime: Long

    var lastSyncUserLocationsCount: Int

    var lastSyncFuelCount: Int

    var lastSyncPlacesDeleted: Int

    var lastSyncPlacesInserted: Int

    var lastSyncPlacesUpdated: Int

    var lastSyncFailureTime: Long

    /**
     * TruckerApplication sets this to false on every startup.
     */
    var isSyncJobRunning: Boolean

    var hasShownSpecialMessage: Boolean

    var showInterstitialAd: Boolean

    /**
     * TruckerApplication sets this to epoch milliseconds on the first run ever.
     */
    var firstOpenDate: Long
}
