/*
 * Drops any message below the level stored in settings and sends the rest to every destination in
 * a set: Android's log always, plus the cache and Crashlytics if their settings are on at
 * construction. The level and caching flag read and write through to settings, and only the
 * caching setter changes the set afterwards.
 */
package com.mivanix.common.modules

/**
 * App wide logger instance.
 */
class DatLogger(private val settings: LoggerSettings) : Logger {

    /**
     * Declared before the init block, which adds to it, because Kotlin runs initializers in
     * textual order.
     */
    private val logDestinations = mutableSetOf<LogDestination>(AndroidLog)

    init {
        if (isLogCachingEnabled) logDestinations.add(CacheLog)
        if (isCrashlyticsEnabled) logDestinations.add(CrashlyticsLog)
    }

    override var tag = "DAT"

    override var logLevel: Int
        get() = settings.logLevel
        set(value) {
            if (value == logLevel) return
            // Logged under the old level, so changing WARN to VERBOSE drops this INFO message.
            info("Setting log level to $value")
            settings.logLevel = value
        }

    override val isCrashlyticsEnabled: Boolean get() = settings.isCrashlyticsEnabled

    override var isLogCachingEnabled: Boolean
        get() = settings.isLogCachingEnabled
        set(value) {
            if (value == isLogCachingEnabled) return
            info("Setting log caching enabled to $value")
            settings.isLogCachingEnabled = value
            // The message above still reaches the cache when caching is turned off, but not when
            // it is turned on.
            if (value) logDestinations.add(CacheLog) else logDestinations.remove(CacheLog)
        }

    override fun debug(message: String) = log(Logger.LEVEL_DEBUG, message, null)

    override fun error(message: String, exception: Throwable?) =
            log(Logger.LEVEL_ERROR, message, exception)

    override fun info(message: String, exception: Throwable?) =
            log(Logger.LEVEL_INFO, message, exception)

    override fun verbose(message: String, exception: Throwable?) =
            log(Logger.LEVEL_VERBOSE, message, exception)

    override fun warn(message: String, exception: Throwable?) =
            log(Logger.LEVEL_WARN, message, exception)

    private fun log(level: Int, message: String, exception: Throwable?) {
        // Android levels rise from VERBOSE 2 to ERROR 6, so at INFO 4, debug is dropped and warn
        // passes.
        if (level < logLevel) return
        logDestinations.forEach { it.log(level, tag, message, exception) }
    }
}
