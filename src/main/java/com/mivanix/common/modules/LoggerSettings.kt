package com.mivanix.common.modules

/**
 * DatLogger reads these on every access rather than keeping its own copy.
 */
interface LoggerSettings {

    /**
     * A level from the Android Log package, or anything compatible.  See DatLogger
     */
    var logLevel: Int

    /**
     * Whether logs are routed to crashlytics
     */
    val isCrashlyticsEnabled: Boolean

    /**
     * Retain a cache of the most recent log statements.
     */
    var isLogCachingEnabled: Boolean
}
