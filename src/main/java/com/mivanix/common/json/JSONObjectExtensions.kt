package com.mivanix.common.json

import org.json.JSONObject

/**
 * Returns the value for string [key] from a [JSONObject] if it has the associated value - returns `null`
 * otherwise.
 */
fun JSONObject.optionalDouble(key: String): Double? {
    // A present but non-numeric value still makes getDouble throw JSONException.
    return if (this.has(key)) { getDouble(key) } else { null }
}
/**
 * Returns the value for string [key] from a [JSONObject] if it has the associated value - returns `null`
 * otherwise.
 */
fun JSONObject.optionalInt(key: String): Int? {
    // getInt truncates fractional numbers, so 4.9 is returned as 4.
    return if (this.has(key)) { getInt(key) } else { null }
}
