/*
 * Chains add calls into AnalyticsProperty entries. build returns the backing list itself, so adds
 * made later still show in a list already returned.
 */
package com.mivanix.common.analytics

class PropertyListBuilder {
    private val properties: MutableList<AnalyticsProperty> = mutableListOf()

    fun add(key: AnalyticsKey, value: String): PropertyListBuilder {
        this.properties.add(AnalyticsProperty(key, value))
        return this
    }

    fun build(): List<AnalyticsProperty> = this.properties
}
