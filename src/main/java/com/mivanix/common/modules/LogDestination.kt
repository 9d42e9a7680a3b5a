package com.mivanix.common.modules

/**
 * The various logging systems are configurable and may be reconfigured at runtime.
 * Each system implements this interface.
 */
internal interface LogDestination {
    /**
     * Called only for messages at or above the logger's current level.
     */
    fun log(level: Int, tag: String, message: String, exception: Throwable?)
}
