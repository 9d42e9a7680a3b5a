package com.mivanix.common.analytics

/**
 * This class lists the common Segment Event names
 */
object CommonSegmentStrings {
    object Event {
        /**
         * Exact event name text; any change in spacing or case makes a different event name.
         */
        const val APPLICATION_OPENED = "Application Opened"
    }
}
