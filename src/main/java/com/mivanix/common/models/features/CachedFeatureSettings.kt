/*
 * Wraps another FeatureSettings and caches the isFeatureEnabled answers only for features that opt
 * in through isCacheEnabled. Each answer is stored in SharedPreferences together with the time it
 * was saved. A read first checks that both entries exist and are younger than cacheLifespan; if
 * not, it asks the delegate and writes the fresh answer back. Variable lookups and event tracking
 * always pass straight to the delegate.
 */
package com.mivanix.common.models.features

import android.content.Context
import android.content.SharedPreferences
import org.threeten.bp.Duration
import org.threeten.bp.Instant

class CachedFeatureSettings(
    applicationContext: Context,
    private val delegateFeatureSettings: FeatureSettings,
    private val sharedPreferences: SharedPreferences =
        applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
) : FeatureSettings {
    companion object {
        private const val PREFERENCES_NAME = "com.mivanix.common.cached-feature-settings"
    }

    /**
     * This is read on every cache check rather than stored with each entry, so changing it also
     * re-ages values saved earlier. With the default of 6 hours, a value saved at 10:00 is served
     * only while the time is before 16:00.
     */
    var cacheLifespan: Duration = Duration.ofHours(6)

    /**
     * Wipes every key in the backing preferences file, not a single feature, so the next lookup of
     * each cached feature goes to the delegate.
     */
    fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    /**
     * An entry exactly cacheLifespan old counts as expired, because isAfter is strict.
     */
    private fun validCacheExists(valueKey: String, timeKey: String): Boolean = sharedPreferences.run {
        return contains(valueKey) && contains(timeKey) && Instant.ofEpochMilli(getLong(timeKey, 0)).plus(cacheLifespan).isAfter(Instant.now())
    }

    /**
     * The value and its timestamp go through one editor, so they are committed together. apply()
     * writes to disk asynchronously, but reads on this same SharedPreferences instance see the new
     * values at once.
     */
    private fun saveToCache(valueKey: String, timeKey: String, value: Boolean) {
        sharedPreferences.edit()
            .putBoolean(valueKey, value)
            .putLong(timeKey, Instant.now().toEpochMilli())
            .apply()
    }

    override fun getVariableBoolean(featureVariable: FeatureSettings.FeatureVariable): Boolean? =
        delegateFeatureSettings.getVariableBoolean(featureVariable)

    override fun getVariableDouble(featureVariable: FeatureSettings.FeatureVariable): Double? =
        delegateFeatureSettings.getVariableDouble(featureVariable)

    override fun getVariableInteger(featureVariable: FeatureSettings.FeatureVariable): Int? =
        delegateFeatureSettings.getVariableInteger(featureVariable)

    override fun getVariableString(featureVariable: FeatureSettings.FeatureVariable): String? =
        delegateFeatureSettings.getVariableString(featureVariable)

    /**
     * Features that do not opt in skip the cache entirely. For a cached feature with key
     * "upgrade", the answer is stored under "upgrade" and its save time under "upgrade-time". The
     * false default of getBoolean is not reached, because validCacheExists has already confirmed
     * that the key exists.
     */
    override fun isFeatureEnabled(feature: FeatureSettings.Feature): Boolean {
        if (!feature.isCacheEnabled) {
            return delegateFeatureSettings.isFeatureEnabled(feature)
        }
        val featureKey = feature.key
        val featureTimeKey = "${feature.key}-time"

        return if (validCacheExists(featureKey, featureTimeKey)) {
            sharedPreferences.getBoolean(featureKey, false)
        } else {
            delegateFeatureSettings.isFeatureEnabled(feature).also {
                saveToCache(featureKey, featureTimeKey, it)
            }
        }
    }

    override fun trackEvent(event: FeatureSettings.TrackingEvent) {
        delegateFeatureSettings.trackEvent(event)
    }
}
