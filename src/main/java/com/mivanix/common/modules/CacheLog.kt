package com.mivanix.common.modules

/**
 * Cache log statements in an on device structure.
 */
object CacheLog : LogDestination {

    /**
     * Capacity passed to LogCache; overflow handling is up to LogCache.
     */
    private const val CACHE_SIZE = 1000

    val logCache = LogCache(CACHE_SIZE)

    override fun log(level: Int, tag: String, message: String, exception: Throwable?) {
        // Only level, message and exception are cached; the tag is dropped.
        val entry = LogCache.Entry(level, message, exception)
        logCache.add(entry)
    }
}
