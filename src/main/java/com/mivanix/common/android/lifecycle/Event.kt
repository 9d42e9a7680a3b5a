package com.mivanix.common.android.lifecycle

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
data class Event<out T>(private val content: T) {

    /**
     * Not a constructor property, so equals and copy ignore it; a copy starts unhandled.
     */
    var handled = false
        private set

    /**
     * Returns the content and prevents its use again.
     */
    fun pop(): T? = if (handled) {
        null
    } else {
        handled = true
        content
    }

    /**
     * Returns the content, even if it's already been handled.
     */
    fun peek(): T = content
}
