/*
 * Contract for feature flags: features are identified by key, variables by their own key plus the
 * feature they belong to, and events by name. Caching is opt-in; isCacheEnabled defaults to false
 * and is read only by CachedFeatureSettings.
 */
package com.mivanix.common.models.features

interface FeatureSettings {
    interface Feature {
        val key: String
        val isCacheEnabled: Boolean
            get() = false
    }
    interface FeatureVariable {
        val key: String
        val feature: Feature
    }
    interface TrackingEvent {
        val eventName: String
    }

    fun isFeatureEnabled(feature: Feature): Boolean
    fun getVariableBoolean(featureVariable: FeatureVariable): Boolean?
    fun getVariableDouble(featureVariable: FeatureVariable): Double?
    fun getVariableInteger(featureVariable: FeatureVariable): Int?
    fun getVariableString(featureVariable: FeatureVariable): String?
    fun trackEvent(event: TrackingEvent)
}
