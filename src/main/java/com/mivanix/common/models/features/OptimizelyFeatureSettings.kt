/*
 * Backs FeatureSettings with the Optimizely Android client. Lookups identify the user by the
 * signed-in user id, or by the device id when there is none. They send that id and the session
 * environment as attributes. Both getters are recomputed on each call, so signing in changes later
 * results without rebuilding this object. Tracking differs: it requires a signed-in user id and
 * never falls back to the device id.
 */
package com.mivanix.common.models.features

import com.mivanix.common.data.repos.AuthSettings
import com.mivanix.common.interfaces.DatSettings
import com.mivanix.common.modules.Logger
import com.optimizely.ab.android.sdk.OptimizelyClient

class OptimizelyFeatureSettings(
    private val authSettings: AuthSettings,
    private val datSettings: DatSettings,
    private val optimizely: OptimizelyClient,
    private val sessionMetadata: SessionMetadata,
    private val logger: Logger
) : FeatureSettings {
    private val uniqueId: String get() = authSettings.userId ?: datSettings.deviceId
    private val attributes: Map<String, String> get() = mapOf(
        "userId" to uniqueId,
        "environment" to sessionMetadata.environment.value
    )

    /**
     * The client takes the feature key first and the variable key second; for example,
     * UPGRADE.MINIMUM_VERSION resolves to feature "upgrade" and variable
     * "android_min_supported_version".
     */
    override fun getVariableBoolean(featureVariable: FeatureSettings.FeatureVariable) =
        optimizely.getFeatureVariableBoolean(
            featureVariable.feature.key,
            featureVariable.key,
            uniqueId,
            attributes
        )

    override fun getVariableDouble(featureVariable: FeatureSettings.FeatureVariable) =
        optimizely.getFeatureVariableDouble(
            featureVariable.feature.key,
            featureVariable.key,
            uniqueId,
            attributes
        )

    override fun getVariableInteger(featureVariable: FeatureSettings.FeatureVariable) =
        optimizely.getFeatureVariableInteger(
            featureVariable.feature.key,
            featureVariable.key,
            uniqueId,
            attributes
        )

    override fun getVariableString(featureVariable: FeatureSettings.FeatureVariable) =
        optimizely.getFeatureVariableString(
            featureVariable.feature.key,
            featureVariable.key,
            uniqueId,
            attributes
        )

    override fun isFeatureEnabled(feature: FeatureSettings.Feature): Boolean =
        optimizely.isFeatureEnabled(feature.key, uniqueId, attributes)

    /**
     * Returns early with a warning when no user id is set, so anonymous sessions send no events.
     * Exceptions from track are logged and swallowed, so callers do not need to guard the call.
     */
    override fun trackEvent(event: FeatureSettings.TrackingEvent) {
        val userId = authSettings.userId ?: run {
            logger.warn("Call to track \"${event.eventName}\" without user id")
            return
        }

        try {
            optimizely.track(event.eventName, userId)
        } catch (e: Exception) {
            logger.error("Caught exception when reporting \"${event.eventName}")
        }
    }
}
