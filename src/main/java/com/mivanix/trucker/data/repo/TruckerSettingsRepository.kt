/*
 * Keeps the app's settings and developer flags in the preferences store inherited from
 * SettingsRepository. Each property reads and writes one key and supplies a default when that key
 * is missing. The signed-in user, the fts filter and the place filter list are kept as JSON text
 * and rebuilt on every read. The auth0 values come from string resources instead of preferences
 * and can't be set. The companion builds an instance and registers it through
 * SettingsRepository.registerSingleton.
 */
package com.mivanix.trucker.data.repo

import android.content.Context
import android.content.res.Resources
import com.mivanix.common.data.repos.SettingsRepository
import com.mivanix.common.modules.Log
import com.mivanix.trucker.R
import com.mivanix.trucker.TruckerSettings
import com.mivanix.trucker.data.enums.PlaceSortOption
import com.mivanix.trucker.domain.TagFilter
import com.mivanix.trucker.models.TruckerUser
import com.mivanix.trucker.models.dev.DevSettings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The context goes to SettingsRepository. The resources default to the context's own, and only the
 * auth0 getters use them.
 */
@Suppress("SpellCheckingInspection", "CanBeParameter")
class TruckerSettingsRepository(context: Context, private val resources: Resources = context.resources)
    : SettingsRepository(context, "trucker"), TruckerSettings, DevSettings {

    override var versionNameOverride: String?
        get() = preferences.getString("version_name_override", null)
        set(value) { preferences.edit().putString("version_name_override", value).apply() }

    /**
     * Starts at 0 when nothing is stored. The getter doesn't count anything, so callers must read,
     * add and write back.
     */
    override var appOpenCount: Int
        get() = preferences.getInt("trucker_app_open_count", 0)
        set(value) = preferences.edit().putInt("trucker_app_open_count", value).apply()

    /**
     * Defaults to true, so a fresh install counts as eligible for the rating prompt until false is
     * stored.
     */
    override var shouldPromptForAppRating: Boolean
        get() = preferences.getBoolean("trucker_app_rating_prompted", true)
        set(value) = preferences.edit().putBoolean("trucker_app_rating_prompted", value).apply()

    /**
     * Stored on the first run (TruckerApplication); a read before that returns the current time.
     */
    override var firstOpenDate: Long
        get() = preferences.getLong("trucker_app_install_date", System.currentTimeMillis())
        set(value) = preferences.edit().putLong("trucker_app_install_date", value).apply()

    override var hasShownTutorial: Boolean
        get() = preferences.getBoolean("trucker_tutorial_has_shown", false)
        set(value) = preferences.edit().putBoolean("trucker_tutorial_has_shown", value).apply()

    override var hasShownSpecialMessage: Boolean
        get() = preferences.getBoolean("trucker_special_message_has_shown", false)
        set(value) = preferences.edit().putBoolean("trucker_special_message_has_shown", value).apply()

    /**
     * A default of 0 means no interstitial time has been recorded yet.
     */
    override var lastInterstitialShownTime: Long
        get() = preferences.getLong("last_show_interstitial_time", 0)
        set(value) = preferences.edit().putLong("last_show_interstitial_time", value).apply()

    override var showInterstitialAd: Boolean
        get() = preferences.getBoolean("show_interstitial_ad", true)
        set(value) = preferences.edit().putBoolean("show_interstitial_ad", value).apply()

    /**
     * The stored text goes to valueOf, which throws IllegalArgumentException unless it exactly
     * matches a constant name. The default "distance" and whatever toString() writes must both be
     * constant names.
     */
    override var placeSort: PlaceSortOption
        get() = PlaceSortOption.valueOf(preferences.getString("place_sort", "distance")
                ?: "distance")
        set(value) = preferences.edit().putString("place_sort", value.toString()).apply()

    override var lastSyncId: String?
        get() = preferences.getString("last_sync_id", null)
        set(value) = preferences.edit().putString("last_sync_id", value).apply()

    /**
     * The sync fields default to 0 or null when no sync has been recorded, and each one is written
     * separately.
     */
    override var lastSyncTime: Long
        get() = preferences.getLong("last_sync_time", 0)
        set(value) = preferences.edit().putLong("last_sync_time", value).apply()

    override var lastSyncFailureTime: Long
        get() = preferences.getLong("last_sync_failure_time", 0)
        set(value) = preferences.edit().putLong("last_sync_failure_time", value).apply()

    override var lastSyncPlacesInserted: Int
        get() = preferences.getInt("last_sync_places_inserted", 0)
        set(value) = preferences.edit().putInt("last_sync_places_inserted", value).apply()

    override var lastSyncPlacesUpdated: Int
        get() = preferences.getInt("last_sync_places_updated", 0)
        set(value) = preferences.edit().putInt("last_sync_places_updated", value).apply()

    override var lastSyncPlacesDeleted: Int
        get() = preferences.getInt("last_sync_places_deleted", 0)
        set(value) = preferences.edit().putInt("last_sync_places_deleted", value).apply()

    override var lastSyncFuelCount: Int
        get() = preferences.getInt("last_sync_fuel_count", 0)
        set(value) = preferences.edit().putInt("last_sync_fuel_count", value).apply()

    override var lastSyncUserLocationsCount: Int
        get() = preferences.getInt("last_sync_user_locations_count", 0)
        set(value) = preferences.edit().putInt("last_sync_user_locations_count", value).apply()

    override var isMapSatelliteEnabled: Boolean
        get() = preferences.getBoolean("is_map_satellite_enabled", false)
        set(value) = preferences.edit().putBoolean("is_map_satellite_enabled", value).apply()

    override var isMapTrafficEnabled: Boolean
        get() = preferences.getBoolean("is_map_traffic_enabled", false)
        set(value) = preferences.edit().putBoolean("is_map_traffic_enabled", value).apply()

    override var hasDeniedLocationPermissionOnce: Boolean
        get() = preferences.getBoolean("has_denied_location_permission_once", false)
        set(value) = preferences.edit().putBoolean("has_denied_location_permission_once", value).apply()

    /**
     * After removal, the truckerUser getter finds no key and returns null.
     */
    override fun clearTruckerUser() {
        preferences.edit().remove("trucker_user").apply()
    }

    /**
     * The getter rebuilds the user from the stored JSON text through TruckerUser.Builder. It
     * returns null only when the key is absent.
     */
    override var truckerUser: TruckerUser?
        get() = with(preferences.getString("trucker_user", null)) {
            if (this != null) {
                TruckerUser.Builder().build(this)
            } else {
                null
            }
        }
        set(value) {
            value.also { user -> preferences.edit().putString("trucker_user", user?.toJSON().toString()).apply() }
        }

    override var parentFts: String?
        get() = preferences.getString("fts_level_one", null)
        set(value) {
            preferences.edit().putString("fts_level_one", value).apply()
        }

    /**
     * A missing key reads as "{}", which is parsed into an empty object and handed to
     * TagFilter.parseJson. Only a JSONException is caught; it is logged and turns the result into
     * null.
     */
    override var fTSFilter: TagFilter?
        get() {
            return try {
                TagFilter.parseJson(JSONObject(preferences.getString("fts_filter", "{}")))
            } catch (e: JSONException) {
                Log.error("Unable to build fts filters", e)
                null
            }
        }
        set(value) = preferences.edit().putString("fts_filter", value?.toJson().toString()).apply()

    /**
     * Removing the key makes the next read fall back to the "{}" default.
     */
    override fun clearFTSFilter() {
        preferences.edit().remove("fts_filter").apply()
    }

    /**
     * Kept in preferences, so the flag outlives the process and stays true until something writes
     * false.
     */
    override var isSyncJobRunning: Boolean
        get() = preferences.getBoolean("is_sync_job_running", false)
        set(value) = preferences.edit().putBoolean("is_sync_job_running", value).apply()

    /**
     * With no key, the default is an array holding TRUCK_FILTER, so a fresh install starts with
     * that one filter. Each read returns a new list, so callers must change it and then assign it
     * back to save it.
     */
    override var placeFilters: ArrayList<TagFilter>
        get() {
            try {
                val filters = preferences.getString("place_filters", "[${TagFilter.TRUCK_FILTER.toJson()}]")
                val filterArray = JSONArray(filters)
                // An empty array, or any JSONException raised while parsing, gives an empty list.
                // Filters already parsed before the failure are dropped.
                if (filterArray.length() > 0) {
                    val filtersList = ArrayList<TagFilter>()

                    for (i in 0 until filterArray.length()) {
                        filtersList.add(TagFilter.parseJson(filterArray.getJSONObject(i)))
                    }

                    return filtersList
                }
            } catch (e: JSONException) {
                Log.error("Unable to build filters from user prefs")
            }

            return ArrayList()
        }
        set(filters) {
            // Replaces the whole stored array in list order. An empty list stores "[]", which
            // reads back as empty rather than as the truck default.
            val filterArray = JSONArray()
            filters.forEach { filterArray.put(it.toJson()) }
            preferences.edit().putString("place_filters", filterArray.toString()).apply()
        }

    override var showMapBounds: Boolean
        get() = preferences.getBoolean("show_map_bounds", false)
        set(value) = preferences.edit().putBoolean("show_map_bounds", value).apply()

    override var lastNotifiedVersion: String?
        get() = preferences.getString("last_notified_version", null)
        set(value) = preferences.edit().putString("last_notified_version", value).apply()

    /**
     * The key says version but holds a time. Keep the key unchanged so values already saved can
     * still be read.
     */
    override var lastUpgradeNotifyTime: Long
        get() = preferences.getLong("last_upgrade_notify_version", 0)
        set(value) = preferences.edit().putLong("last_upgrade_notify_version", value).apply()

    override var lastOpenedVersion: String?
        get() = preferences.getString("last_opened_version", null)
        set(value) = preferences.edit().putString("last_opened_version", value).apply()

    /**
     * The auth0 getters read the resource on every access and have no stored override.
     */
    override val auth0ClientID: String
        get() = resources.getString(R.string.auth0_client_id)

    override val auth0Domain: String
        get() = resources.getString(R.string.auth0_domain)

    override val auth0Scheme: String
        get() = resources.getString(R.string.auth0_scheme)

    override val auth0Audience: String
        get() = resources.getString(R.string.auth0_audience)

    companion object {
        // Each call builds a new repository and passes it to SettingsRepository.registerSingleton
        // before returning it.
        @JvmStatic
        fun initializeSingleton(context: Context): TruckerSettingsRepository {
            return TruckerSettingsRepository(context).also { SettingsRepository.registerSingleton(it) }
        }
    }
}
