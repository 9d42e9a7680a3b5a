/*
 * Forwards each call to Crashlytics with level, tag and message, and records any exception
 * separately.
 */
package com.mivanix.common.modules

import com.crashlytics.android.Crashlytics

internal object CrashlyticsLog : LogDestination {
    override fun log(level: Int, tag: String, message: String, exception: Throwable?) {
        Crashlytics.log(level, tag, message)
        exception?.let { Crashlytics.logException(it) }
    }
}
