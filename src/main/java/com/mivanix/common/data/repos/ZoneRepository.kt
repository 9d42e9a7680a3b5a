/*
 * Holds a fixed table that maps zone codes to the states, provinces or country each zone covers.
 */
package com.mivanix.common.data.repos

import java.util.TreeMap

object ZoneRepository {

    @JvmStatic
    val zoneMap = TreeMap<String, String>().apply {
        put("Z0", "CT, MA, ME, NH, NJ, RI, VT")
        put("Z1", "DE, NY, PA")
        put("Z2", "MD, NC, SC, VA, DC, WV")
        put("Z3", "AL, FL, GA, MS, TN")
        put("Z4", "IN, KY, MI, OH")
        put("Z5", "IA, MN, MT, SD, ND, WI")
        put("Z6", "IL, KS, MO, NE")
        put("Z7", "AR, LA, OK, TX")
        put("Z8", "AZ, CO, ID, NV, NM, UT, WY")
        put("Z9", "CA, OR, WA, AK")
        put("ZC", "(Central) ON, PQ")
        put("ZE", "(Eastern) NB, NF, NS, PE")
        put("ZW", "(Western) AB, BC, MB, SK")
        put("ZM", "Mexico")
    }
}
