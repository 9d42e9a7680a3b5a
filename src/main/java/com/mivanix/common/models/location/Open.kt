/*
 * Represents an unconstrained location that holds no data, so parceling, JSON and equality carry
 * only the kind itself.
 */
package com.mivanix.common.models.location

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.mivanix.common.R
import com.mivanix.common.models.ModelBuilder
import org.json.JSONException
import org.json.JSONObject

class Open : Location {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Open?> = Creator()
  }

  class Creator : Parcelable.Creator<Open?> {

    /**
     * Reads back the marker int from writeToParcel; a zero yields null instead of an instance.
     */
    override fun createFromParcel(source: Parcel): Open? = if (source.readInt() != 0) Open() else null

    override fun newArray(size: Int): Array<Open?> = arrayOfNulls(size)
  }

  class Builder : ModelBuilder<Open>() {

    @Throws(JSONException::class)
    override fun build(json: JSONObject): Open = Open()
  }


  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Writes 1 as a presence marker so createFromParcel builds an instance.
    parcel.writeInt(1)
  }

  override fun describeContents(): Int = 0

  override fun toDisplayString(context: Context): String = context.getString(R.string.open_location_display_string)

  override fun toString(): String = "Anywhere"

  // All instances are equal: an open location carries no data
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return javaClass == other?.javaClass
  }

  override fun hashCode(): Int = javaClass.hashCode()

  override fun toJSONString(): String {
    val json = JSONObject()
    return try {
      json.put("type", "open")
      json.toString()
    } catch (e: JSONException) {
      // On failure returns "{}", which Location.Builder would reject as an unsupported type.
      JSONObject().toString()
    }
  }
}
