/*
 * Maps each sort direction to its JSON string, held in jsonValue.
 */
package com.mivanix.common.data.enums

enum class SortOrder(val jsonValue: String) {
    ASCENDING("Ascending"),
    DESCENDING("Descending")
}
