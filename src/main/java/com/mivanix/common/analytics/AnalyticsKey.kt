/*
 * Common type for analytics property keys, each exposing a string key.
 */
package com.mivanix.common.analytics

interface AnalyticsKey {
    val key: String
}
