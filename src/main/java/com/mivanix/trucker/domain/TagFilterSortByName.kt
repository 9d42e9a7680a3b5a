/*
 * Orders tag filters by name using case-sensitive String.compareTo, and treats a null on either
 * side as equal.
 */
package com.mivanix.trucker.domain

object TagFilterSortByName : Comparator<TagFilter> {
    override fun compare(t1: TagFilter?, t2: TagFilter?): Int {
        return if (t1 != null && t2 != null) {
            t1.name.compareTo(t2.name)
        } else {
            0
        }
    }
}
