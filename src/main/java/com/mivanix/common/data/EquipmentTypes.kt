/*
 * Keeps a fixed catalogue of equipment type codes and their display names, plus groupings of those
 * codes by category and by class. byCodeData is the one source of names. byNameData is built as
 * its inverse for name-to-code lookup, equipmentTypes flattens it into "code;name" strings, and
 * getEquipmentTypesByCategory turns a category's code list into names through it. All tables are
 * filled once, in declaration order, when the object is first accessed.
 */
package com.mivanix.common.data

object EquipmentTypes {
    /**
     * Only the categories V, F and R have entries, so any other category makes
     * getEquipmentTypesByCategory return an empty list; the codes listed here are keys into
     * byCodeData.
     */
    private val byCategoryData: HashMap<String, ArrayList<String>> = hashMapOf(
            "V" to arrayListOf("CN", "C", "CI", "CV", "FN", "HB", "IR", "MV", "NU", "RV", "SN", "SB", "TA", "TN", "TS", "V", "VA", "VS", "V2", "VZ", "VH", "VI", "VN", "VG", "VL", "OT", "VR", "VB", "V3", "VV", "VC", "VM", "VW", "VP"),
            "F" to arrayListOf("AC", "BT", "DD", "LA", "DT", "F", "FA", "F2", "FZ", "FH", "MX", "FD", "FS", "FT", "FM", "FO", "FC", "FR", "LB", "LR", "LO", "PO", "RG", "SD", "SR", "ST", "TT", "VF", "VT"),
            "R" to arrayListOf("CR", "R", "RA", "R2", "RZ", "RN", "RL", "RM", "RP")
    )

    /**
     * Groups type codes under the single-letter class codes of EquipmentClasses, and a code may
     * sit in several classes, for example FR under F, R and V.
     */
    private val byClassData: HashMap<String, ArrayList<String>> = hashMapOf(
            "N" to arrayListOf("CN", "FN", "SN"),
            "C" to arrayListOf("C", "CI", "CR"),
            "K" to arrayListOf("BT", "DD", "LA", "DT", "FH", "MX", "LB", "LR", "LO", "RG", "SR", "ST", "TT"),
            "D" to arrayListOf("DD", "FD", "SD", "SR"),
            "B" to arrayListOf("HB", "NU"),
            "F" to arrayListOf("BT", "F", "FA", "F2", "MX", "FD", "FS", "FT", "FM", "FO", "FC", "FR", "TT", "VF", "VT"),
            "Z" to arrayListOf("FZ", "RZ", "VZ"),
            "O" to arrayListOf("AC", "CV", "PO", "SB"),
            "R" to arrayListOf("FR", "IR", "R", "RA", "R2", "RN", "RL", "RV", "RM", "RP", "VN", "VR"),
            "T" to arrayListOf("TA", "TN", "TS"),
            "S" to arrayListOf("IR", "MV", "RV", "V2", "VH", "VI", "VL", "OT", "VB", "V3", "VV", "VC", "VM"),
            "V" to arrayListOf("FR", "IR", "RV", "V", "VA", "VS", "V2", "VI", "VN", "VG", "VL", "VF", "VT", "VR", "V3", "VV", "VC", "VM", "VW", "VP")
    )

    /**
     * Its insertion order fixes the order of equipmentTypes, and it must stay declared above
     * byNameData and equipmentTypes, because object properties initialize top to bottom and those
     * two read it.
     */
    private val byCodeData: LinkedHashMap<String, String> = linkedMapOf(
            "AC" to "Auto Carrier",
            "BT" to "B-Train",
            "CN" to "Conestoga",
            "C" to "Container",
            "CI" to "Container Insulated",
            "CR" to "Container Refrigerated",
            "CV" to "Conveyor",
            "DD" to "Double Drop",
            "LA" to "Drop Deck Landoll",
            "DT" to "Dump Trailer",
            "F" to "Flatbed",
            "FA" to "Flatbed Air-Ride",
            "FN" to "Flatbed Conestoga",
            "F2" to "Flatbed Double",
            "FZ" to "Flatbed HazMat",
            "FH" to "Flatbed Hotshot",
            "MX" to "Flatbed Maxi",
            "FD" to "Flatbed or Step Deck",
            "FS" to "Flatbed w/Sides",
            "FT" to "Flatbed w/Tarps",
            "FM" to "Flatbed w/Team",
            "FO" to "Flatbed, Over Dimension",
            "FC" to "Flatbed, w/Chains",
            "FR" to "Flatbed/Van/Reefer",
            "HB" to "Hopper Bottom",
            "IR" to "Insulated Van or Reefer",
            "LB" to "Lowboy",
            "LR" to "Lowboy or RGN",
            "LO" to "Lowboy, Over Dimension",
            "MV" to "Moving Van",
            "NU" to "Pneumatic",
            "PO" to "Power Only",
            "R" to "Reefer",
            "RA" to "Reefer Air-Ride",
            "R2" to "Reefer Double",
            "RZ" to "Reefer HazMat",
            "RN" to "Reefer Intermodal",
            "RL" to "Reefer Logistics",
            "RV" to "Reefer or Vented Van",
            "RM" to "Reefer w/Team",
            "RP" to "Reefer, w/Pallet Exchange",
            "RG" to "Removable Gooseneck",
            "SD" to "Step Deck",
            "SR" to "Step Deck or RGN",
            "SN" to "Stepdeck Conestoga",
            "SB" to "Straight Box Truck",
            "ST" to "Stretch Trailer",
            "TA" to "Tanker Aluminum",
            "TN" to "Tanker Intermodal",
            "TS" to "Tanker Steel",
            "TT" to "Truck and Trailer",
            "V" to "Van",
            "VA" to "Van Air-Ride",
            "VS" to "Van Conestoga",
            "V2" to "Van Double",
            "VZ" to "Van HazMat",
            "VH" to "Van Hotshot",
            "VI" to "Van Insulated",
            "VN" to "Van Intermodal",
            "VG" to "Van Lift-Gate",
            "VL" to "Van Logistics",
            "OT" to "Van Open-Top",
            "VF" to "Van or Flatbed",
            "VT" to "Van or Flatbed w/Tarps",
            "VR" to "Van or Reefer",
            "VB" to "Van Roller Bed",
            "V3" to "Van Triple",
            "VV" to "Van Vented",
            "VC" to "Van w/Curtains",
            "VM" to "Van w/Team",
            "VW" to "Van, w/Blanket Wrap",
            "VP" to "Van, w/Pallet Exchange"
    )

    /**
     * Inverse of byCodeData, mapping name to code; if two codes ever shared a name, the one later
     * in byCodeData would win.
     */
    private val byNameData: HashMap<String, String> = hashMapOf<String, String>().apply {
        for (data in byCodeData) {
            val code = data.key
            val name = data.value
            this[name] = code
        }
    }

    @JvmStatic
    val equipmentTypes: ArrayList<String> = arrayListOf<String>().apply {
        for (data in byCodeData) {
            val code = data.key
            val name = data.value
            // For example, code "FR" with name "Flatbed/Van/Reefer" becomes
            // "FR;Flatbed/Van/Reefer".
            val longFormat = "$code;$name"

            // Support both retrieving stuff by code and name
            byNameData.put(name, code)
            add(longFormat)
        }
    }

    @JvmStatic
    fun getEquipmentTypesByCategory(category: String): ArrayList<String> {
        // A null here means the category is unknown; the ?. call below then adds nothing, so the
        // caller gets an empty list rather than null.
        val codes = byCategoryData[category]
        return arrayListOf<String>().apply {
            codes?.forEach { code ->
                byCodeData[code]?.let { add(it) }
            }
        }
    }

    @JvmStatic
    fun getNameByCode(code: String): String? = byCodeData[code]

    @JvmStatic
    fun getCodeByName(name: String): String? = byNameData[name]
}
