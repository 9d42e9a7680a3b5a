/*
 * Builds a UsurpFeature from any FeatureSettings, or returns null when the USURP flag is off or
 * its check interval is unset. The interval is read as minutes and truncated to whole seconds, so
 * 1.5 gives 90 seconds.
 */
@file:JvmName("UsurpFeatureKt")

package com.mivanix.common.models.features

import org.threeten.bp.Duration

val FeatureSettings.usurpFeature: UsurpFeature?
    get() {
        if (isFeatureEnabled(CommonFeature.USURP)) {
            getVariableDouble(CommonFeature.USURP.CHECK_INTERVAL)
                ?.let { checkIntervalInMinutes ->
                    Duration.ofSeconds((checkIntervalInMinutes * 60.0).toLong())
                }?.let { checkInterval ->
                    return UsurpFeature(checkInterval)
                }
        }

        return null
    }
