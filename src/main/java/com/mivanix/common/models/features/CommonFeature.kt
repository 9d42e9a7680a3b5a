/*
 * Declares the shared feature flags as singleton subclasses keyed by remote flag names, and
 * exposes each flag's variables as properties built by generateVariable. Each variable pairs its
 * owning feature with a variable key, and FeatureSettings implementations read both to look the
 * value up.
 */
package com.mivanix.common.models.features

sealed class CommonFeature private constructor(override val key: String) : FeatureSettings.Feature {
    /**
     * This is a member extension, so it can only be called inside CommonFeature and its nested
     * objects; the receiver becomes the variable's feature.
     */
    fun FeatureSettings.Feature.generateVariable(key: String): FeatureSettings.FeatureVariable =
        FeatureVariable(this, key)

    object DEVELOPER_SETTINGS : CommonFeature("developer_settings")
    object USURP : CommonFeature("android_usurp") {
        val CHECK_INTERVAL = USURP.generateVariable("check_interval")
    }
    object UPGRADE : CommonFeature("upgrade") {
        val CURRENT_VERSION = UPGRADE.generateVariable("android_current_version")
        val MINIMUM_VERSION = UPGRADE.generateVariable("android_min_supported_version")
    }
    object UPGRADE_PROMPT : CommonFeature("upgrade_prompt") {
        val TITLE = UPGRADE_PROMPT.generateVariable("android_upgrade_title")
        val MESSAGE = UPGRADE_PROMPT.generateVariable("android_upgrade_message")
        val URL = UPGRADE_PROMPT.generateVariable("android_app_store_url")
        val SHOULD_SHOW_PROMPT = UPGRADE_PROMPT.generateVariable("should_show_prompt")
    }

    private class FeatureVariable(
        override val feature: FeatureSettings.Feature,
        override val key: String
    ) : FeatureSettings.FeatureVariable
}
