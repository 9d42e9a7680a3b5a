/*
 * Compares dotted version strings numerically, deciding at the first segment that differs.
 */
package com.mivanix.common.util

import kotlin.collections.getOrNull
import kotlin.math.max

class VersionComparator : Comparator<String> {
    override fun compare(left: String, right: String): Int {
        val ints1 = left.split(".").map { it.toIntOrNull() }
        val ints2 = right.split(".").map { it.toIntOrNull() }
        val maxLength = max(ints1.size, ints2.size)
        for (i in 0..maxLength) {
            // Missing or non-numeric segments count as 0, so "1.0" equals "1"; "1.2" comes before
            // "1.10" because 2 < 10.
            val i1 = ints1.getOrNull(i) ?: 0
            val i2 = ints2.getOrNull(i) ?: 0
            if (i1 < i2) {
                return -1
            } else if (i1 > i2) {
                return 1
            }
        }
        return 0
    }


}
