/*
 * Orders places by name using case-sensitive String.compareTo, and treats a null on either side as
 * equal.
 */
package com.mivanix.trucker.models

object PlaceSortByName : Comparator<Place> {
    override fun compare(p1: Place?, p2: Place?): Int {
        return if (p1 != null && p2 != null) {
            p1.name.compareTo(p2.name)
        } else {
            0
        }
    }
}
