/*
 * Peer rating summary that converts to and from JSON (toJSONObject and Builder) and Android
 * parcels (writeToParcel and CREATOR); both formats keep a missing numeric field missing.
 */
package com.mivanix.common.models

import android.os.Parcel
import android.os.Parcelable
import com.mivanix.common.json.optionalDouble
import com.mivanix.common.json.optionalInt
import org.json.JSONObject

data class PeerRatingSummary(
    val numberOfRatings: Int?,
    val averageRating: Double?,
    val peerReviewUrl: String?
) : Parcelable {

    fun toJSONObject() = JSONObject().apply {
        // org.json removes the key when the value is null, so an absent field is left out rather
        // than written as JSON null.
        put(NUMBER_OF_RATINGS, numberOfRatings)
        put(AVERAGE_RATING, averageRating)
        put(PEER_REVIEW_URL, peerReviewUrl)
    }

    @Deprecated(
        message = "Use the more appropriately named" +
            "`toJSONObject` instead", replaceWith = ReplaceWith(expression = "toJSONObject()")
    )
    fun toJSONString() = toJSONObject()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable number is preceded by a presence flag, either 1 followed by the value or a
        // lone 0; for example, a null rating count writes a single 0.
        numberOfRatings?.let { value ->
            parcel.writeInt(1)
            parcel.writeInt(value)
        } ?: parcel.writeInt(0)
        averageRating?.let { value ->
            parcel.writeInt(1)
            parcel.writeDouble(value)
        } ?: parcel.writeInt(0)
        parcel.writeString(peerReviewUrl)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<PeerRatingSummary> {
            override fun createFromParcel(source: Parcel): PeerRatingSummary {
                // Reads must follow the write order exactly: a flag, then the value only if the
                // flag is nonzero, then the next flag, and finally the string.
                return PeerRatingSummary(source.readInt().takeIf { it != 0 }?.let { source.readInt() },
                        source.readInt().takeIf { it != 0 }?.let { source.readDouble() },
                        source.readString())
            }

            override fun newArray(size: Int): Array<PeerRatingSummary?> {
                return arrayOfNulls(size)
            }
        }

        private const val NUMBER_OF_RATINGS = "numOfRatings"
        private const val AVERAGE_RATING = "averageRating"
        private const val PEER_REVIEW_URL = "peerReviewUrl"
    }
    class Builder : ModelBuilder<PeerRatingSummary>() {
        /**
         * Unlike the two numeric fields, optString does not return null for a missing key, so the
         * URL is never null after JSON parsing.
         */
        override fun build(json: JSONObject) = PeerRatingSummary(
                json.optionalInt(NUMBER_OF_RATINGS),
                json.optionalDouble(AVERAGE_RATING),
                json.optString(PEER_REVIEW_URL)
        )
    }
}
