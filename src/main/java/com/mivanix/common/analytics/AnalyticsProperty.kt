/*
 * Pairs one analytics key with its string value.
 */
package com.mivanix.common.analytics

data class AnalyticsProperty(
    val key: AnalyticsKey,
    val value: String,
)
