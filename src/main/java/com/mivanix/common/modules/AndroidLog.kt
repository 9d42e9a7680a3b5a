package com.mivanix.common.modules

/**
 * Send log statements to the Android Logcat facility.
 */
internal object AndroidLog : LogDestination {

    /**
     * Each entry goes to Log.e; the throwable overload is used only when one exists, so Logcat
     * adds its stack trace.
     */
    override fun log(level: Int, tag: String, message: String, exception: Throwable?) {
        if (exception != null) {
            android.util.Log.e(tag, message, exception)
        } else {
            android.util.Log.e(tag, message)
        }
    }
}
