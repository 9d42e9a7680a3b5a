package com.mivanix.common.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.mivanix.common.data.repos.AuthSettings

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts started minus stopped activities to detect the app coming to the foreground, which is
 * reported as "Application Opened".
 */
class AnalyticsActivityLifecycleCallbacks(
    private val analytics: Analytics,
    private val authSettings: AuthSettings
) : Application.ActivityLifecycleCallbacks {

    private val isChangingActivityConfigurations = AtomicBoolean(false)
    private val numberOfActivities = AtomicInteger(0)

    override fun onActivityPaused(activity: Activity) {
        // no-op
    }

    override fun onActivityResumed(activity: Activity) {
        // no-op
    }

    override fun onActivityDestroyed(activity: Activity) {
        // no-op
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        // no-op
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // no-op
    }

    override fun onActivityStarted(activity: Activity) {
        // Only the first started activity that is not the result of a configuration
        // change counts as the application being opened.
        val numActivities = numberOfActivities.incrementAndGet()
        // For example, A starts (1, event sent), B starts (2), then A stops (1), and no event is
        // sent. Only after every activity has stopped can a start bring the count back to 1.
        if (numActivities == 1 && !isChangingActivityConfigurations.get()) {
            // Identify is sent only for a logged-in user; the open event is tracked either way.
            if (authSettings.userId != null) {
                analytics.identify()
            }
            analytics.trackSystemEvent("Application Opened")
        }
    }

    override fun onActivityStopped(activity: Activity) {
        numberOfActivities.decrementAndGet()
        // Records whether the stopped activity is being recreated, e.g. on rotation, so its next
        // start does not count as an open.
        isChangingActivityConfigurations.set(activity.isChangingConfigurations)
    }
}
