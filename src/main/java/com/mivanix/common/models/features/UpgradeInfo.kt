/*
 * Holds the upgrade prompt's title, message, store URL and whether to show it.
 */
package com.mivanix.common.models.features

data class UpgradeInfo(
    val title: String,
    val message: String,
    val url: String,
    val shouldShowPrompt: Boolean
)
