/*
 * Analytics operations available to callers. The default arguments let callers omit extra
 * properties, and system events may also leave out the screen, which defaults to an empty string.
 */
package com.mivanix.common.analytics

import android.net.Uri

interface AnalyticsInterface {
    fun identify(properties: List<AnalyticsProperty> = listOf())

    fun reset()

    fun trackScreenView(title: String, screen: String, properties: List<AnalyticsProperty> = listOf())

    fun trackUserEvent(title: String, screen: String, properties: List<AnalyticsProperty> = listOf())

    fun trackSystemEvent(title: String, screen: String = "", properties: List<AnalyticsProperty> = listOf())

    fun injectUserAttributes(uri: Uri): Uri
}
