/*
 * Defines parcelable search locations and a JSON factory that picks the concrete kind from "type".
 * Only city parsing receives the location providers.
 */
package com.mivanix.common.models.location

import android.content.Context
import android.os.Parcelable
import com.mivanix.common.models.ModelBuilder
import org.json.JSONException
import org.json.JSONObject

interface Location : Parcelable {

  class Builder constructor(
      private val locationProviders: LocationProviders = LocationProviders()) : ModelBuilder<Location>() {

    @Throws(JSONException::class)
    override fun build(json: JSONObject): Location = when (val type = json.optString("type")) {
      "city",
      "minimalPoint" -> City.Builder(locationProviders).build(json)
      "areas" -> Area.Builder().build(json)
      "open" -> Open.Builder().build(json)
      else -> throw IllegalArgumentException("Search Location type not supported: $type")
    }
  }

  fun toDisplayString(context: Context): String

  fun toJSONString(): String
}
