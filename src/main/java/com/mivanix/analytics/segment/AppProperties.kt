/*
 * Supplies the app-specific values that Analytics merges into identify calls, events and screen
 * views: a fixed app name and tracking version, no extra event or screen-view properties, and
 * identify traits built from AuthSettings.
 */
package com.mivanix.analytics.segment

import com.mivanix.common.analytics.Analytics
import com.mivanix.common.analytics.AnalyticsProperty
import com.mivanix.common.data.repos.AuthSettings

class AppProperties(private val authSettings: AuthSettings) : Analytics.AppProperties {

    companion object {
        private const val DAT_PRIMARY_CATEGORY_VALUE = "Trucker"
    }

    override val appName get() = "Trucker"

    override val trackingVersion = "0.2"

    override val eventProperties: List<AnalyticsProperty>
        get() {
            return listOf()
        }

    override val screenViewProperties: List<AnalyticsProperty>
        get() {
            return listOf()
        }

    override val identifyProperties: List<AnalyticsProperty>
        get() {
            // This is read on every access, so the traits follow the current AuthSettings values.
            val username = authSettings.userName

            // The category property is always present, so a null or empty user name gives a
            // one-element list.
            val props = mutableListOf(
                AnalyticsProperty(AnalyticsKeys.DAT_PRIMARY_CATEGORY, DAT_PRIMARY_CATEGORY_VALUE)
            )
            // The name is only sent when it differs from the e-mail address
            if (username != null && username.isNotEmpty() && username != authSettings.userEmail) {
                props.add(AnalyticsProperty(AnalyticsKeys.NAME, username))
            }
            return props
        }
}
