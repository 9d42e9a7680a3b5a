/*
 * Holds a fixed set of single-letter equipment class codes with their descriptions, and exposes
 * them as one flat list of "code;description" strings built once when the object is first used.
 */
package com.mivanix.common.data

object EquipmentClasses {
    private val byCodeData: LinkedHashMap<String, String> = linkedMapOf(
            "V" to "Vans, Standard",
            "F" to "Flatbeds",
            "R" to "Reefers",
            "N" to "Conestoga",
            "C" to "Containers",
            "K" to "Decks, Specialized",
            "D" to "Decks, Standard",
            "B" to "Dry Bulk",
            "Z" to "Hazardous Materials",
            "O" to "Other Equipment",
            "T" to "Tankers",
            "S" to "Vans, Specialized"
    )

    @JvmStatic
    val equipmentClasses: ArrayList<String> = arrayListOf<String>().apply {
        for (data in byCodeData) {
            val code = data.key
            val description = data.value
            // For example, key "V" yields "V;Vans, Standard", and the list follows the map's
            // insertion order.
            val longFormat = "$code;$description"
            add(longFormat)
        }
    }
}
