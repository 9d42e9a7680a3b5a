@file:JvmName("AppUpgradeStatusKt")

package com.mivanix.common.models.features

import com.mivanix.common.modules.Logger

/**
 *  Returns an AppUpgradeStatus instance generated from the CURRENT_VERSION and MINIMUM_VERSION
 *  variables of the UPGRADE feature.
 *
 *  Returns null if the feature is disabled or either variable has no String value
 *  (irrespective of their actual value)
 *
 *  @param[logger] used to handle null scenarios
 *  @return optional AppUpgradeStatus instance based on FeatureSettings
 */
fun FeatureSettings.getAppVersions(logger: Logger): AppUpgradeStatus? {
    // Neither version string is format-checked here. A malformed value only fails later, when
    // compare runs.
    return if (isFeatureEnabled(CommonFeature.UPGRADE)) {
        try {
            // A missing variable makes checkNotNull throw. The catch below turns that into an
            // error log and a null result, while a disabled feature is only logged at info level.
            AppUpgradeStatus(
                latestVersion = checkNotNull(getVariableString(CommonFeature.UPGRADE.CURRENT_VERSION)),
                minimumVersion = checkNotNull(getVariableString(CommonFeature.UPGRADE.MINIMUM_VERSION))
            )
        } catch (e: Exception) {
            logger.error("Unable to generate AppUpgradeStatus", e)
            null
        }
    } else {
        logger.info("App Upgrade feature not enabled")
        null
    }
}

/**
 *  Returns an UpgradeInfo instance generated from the TITLE, MESSAGE, URL and SHOULD_SHOW_PROMPT
 *  variables of the UPGRADE_PROMPT feature.
 *
 *  Returns null if the feature is disabled or any variable has no value
 *  (irrespective of their actual value)
 *
 *  @param[logger] used to handle null scenarios
 *  @return optional UpgradeInfo instance based on FeatureSettings
 */
fun FeatureSettings.getUpgradeInfo(logger: Logger): UpgradeInfo? =
    if (isFeatureEnabled(CommonFeature.UPGRADE_PROMPT)) {
        // One missing variable discards all four. A shouldShowPrompt of false still produces an
        // instance.
        try {
            UpgradeInfo(
                title = checkNotNull(getVariableString(CommonFeature.UPGRADE_PROMPT.TITLE)),
                message = checkNotNull(getVariableString(CommonFeature.UPGRADE_PROMPT.MESSAGE)),
                url = checkNotNull(getVariableString(CommonFeature.UPGRADE_PROMPT.URL)),
                shouldShowPrompt = checkNotNull(getVariableBoolean(CommonFeature.UPGRADE_PROMPT.SHOULD_SHOW_PROMPT))
            )
        } catch (e: Exception) {
            logger.error("Unable to generate UpgradeInfo", e)
            null
        }
    } else {
        logger.info("Upgrade Prompt feature not enabled")
        null
    }
