package com.mivanix.common.modules

/**
 * A simple logger with various runtime configuration options.
 */
interface Logger: LoggerSettings {

    /**
     * Aliases of the android.util.Log priorities, ordered from VERBOSE (2) lowest to ERROR (6)
     * highest. Messages below logLevel are dropped.
     */
    companion object {
        const val LEVEL_VERBOSE = android.util.Log.VERBOSE
        const val LEVEL_DEBUG = android.util.Log.DEBUG
        const val LEVEL_INFO = android.util.Log.INFO
        const val LEVEL_WARN = android.util.Log.WARN
        /**
         * Setting logLevel above ERROR silences every message, since no level here exceeds it.
         */
        const val LEVEL_ERROR = android.util.Log.ERROR
    }

    /**
     * Mutable tag to be included with logs
     */
    var tag: String

    /**
     * Logs a debug message.
     *
     * @param message The message you would like logged.
     */
    fun debug(message: String)

    /**
     * Logs an error message.
     *
     * @param message The message you would like logged.
     * @param exception An exception to log.
     */
    fun error(message: String, exception: Throwable? = null)

    /**
     * Logs an info message.
     *
     * @param message The message you would like logged.
     * @param exception An exception to log.
     */
    fun info(message: String, exception: Throwable? = null)

    /**
     * Logs a verbose message.
     *
     * @param message The message you would like logged.
     * @param exception An exception to log.
     */
    fun verbose(message: String, exception: Throwable? = null)

    /**
     * Logs a warning message.
     *
     * @param message The message you would like logged.
     * @param exception An exception to log.
     */
    fun warn(message: String, exception: Throwable? = null)
}
