/*
 * Builds one analytics string from the tracking names of the given filters plus an optional fts
 * path, sorted alphabetically and joined with commas.
 */
package com.mivanix.trucker.analytics.segment

import com.mivanix.trucker.domain.TagFilter

object FilterTracking {
    @JvmStatic
    fun getTrackingStringForFilters(filters: List<TagFilter>, ftsFilter: TagFilter?, ftsParent: String?): String {
        // A null or disabled fts filter gives null here, and filterNotNull below drops it.
        // Otherwise the fts entry reads like fts>parent>name, and a null parent or name is left
        // out.
        val ftsTracking = if (ftsFilter?.isDisabled == false) {
            listOfNotNull("fts", ftsParent, ftsFilter.nameForTracking)
                    .joinToString(">")
        } else {
            null
        }

        return (filters.map { it.nameForTracking } + ftsTracking)
                .filterNotNull()
                .sorted()
                .joinToString(",")
    }
}
