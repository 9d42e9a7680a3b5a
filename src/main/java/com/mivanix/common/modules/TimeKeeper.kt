package com.mivanix.common.modules

/**
 * The clock the app reads the current time from.
 */
class TimeKeeper {
    /**
     * Milliseconds since the epoch.
     */
    fun now(): Long = System.currentTimeMillis()
}
