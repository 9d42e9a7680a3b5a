/*
 * A fallback FeatureSettings that reports every feature as disabled, returns null for every
 * variable and ignores tracked events, so usurpFeature built on it yields null.
 */
package com.mivanix.common.models.features

class DefaultFeatureSettings : FeatureSettings {
    override fun isFeatureEnabled(feature: FeatureSettings.Feature) = false

    override fun getVariableBoolean(featureVariable: FeatureSettings.FeatureVariable): Boolean? = null

    override fun getVariableDouble(featureVariable: FeatureSettings.FeatureVariable): Double? = null

    override fun getVariableInteger(featureVariable: FeatureSettings.FeatureVariable): Int? = null

    override fun getVariableString(featureVariable: FeatureSettings.FeatureVariable): String? = null

    override fun trackEvent(event: FeatureSettings.TrackingEvent) {
        // no-op
    }
}
