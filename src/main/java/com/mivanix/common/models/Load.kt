/*
 * Holds one load posting as immutable data and converts it between three forms: a server JSON
 * object parsed by Builder.build, an Android Parcel written by writeToParcel and rebuilt by
 * CREATOR, and a JSON string produced by toJSONString. The parcel format is positional. Each
 * nullable number or boolean is preceded by an int flag (1 present, 0 absent), so createFromParcel
 * must read fields in exactly the order writeToParcel writes them. JSON parsing does not use null
 * for missing optional values: numbers become -1 and booleans become false. Origin, destination
 * and callback are converted by the Point and Callback builders and their toJSON methods.
 */
package com.mivanix.common.models

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.mivanix.common.formatters.TimeFormatter
import com.mivanix.common.models.location.Point
import com.mivanix.common.modules.Log
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Immutable model representing a Load.
 */
data class Load(
	val addressCity: String?,
	val addressState: String?,
	val ageInMilliseconds: Long,
	val callback: Callback?,
	val comments: ArrayList<String>?,
	val companyName: String,
	val creditScore: Int?,
	val daysToPay: Int?,
	val destination: Point,
	val destinationDeadheadMiles: Int?,
	val earliestAvailability: Date,
	val endDate: Date,
	val equipmentType: String,
	val equipmentTypeCode: String,
	val isActive: Boolean,
	val isAssurable: Boolean?,
	val isDestinationDeadheadMilesAir: Boolean?,
	val isFactorable: Boolean?,
	val isLoad: Boolean,
	val isOriginDeadheadMilesAir: Boolean?,
	val isPartial: Boolean,
	val isP3Member: Boolean?,
	val isTiaMember: Boolean?,
	val isTripMilesAir: Boolean?,
	val latestAvailability: Date,
	val length: Int?,
	val matchId: String,
	val officeId: String?,
	val origin: Point,
	val originDeadheadMiles: Int?,
	val pickUpDate: Date,
	val postersReferenceId: String?,
	val referenceState: String?,
	val rate: Double?,
	val rateBasedOn: String?,
	val registryLookupId: String?,
	val tripMiles: Int?,
	val weight: Double?
) : Parcelable, Serializable {

	companion object {
		/**
		 * Default that Builder.build uses for missing numeric keys. A missing int field becomes -1
		 * and a missing rate or weight becomes -1.0, so a JSON-built Load holds -1 where a parcel
		 * round trip of a null keeps null.
		 */
		private const val NULL_VALUE = -1

		/**
		 * Key names are shared by toJSONString and Builder.build, so renaming one changes both the
		 * written and the parsed JSON.
		 */
		private const val ADDRESS_CITY = "addressCity"
		private const val ADDRESS_STATE = "addressState"
		private const val IS_P3_MEMBER = "isP3Member"
		private const val IS_TIA_MEMBER = "isTiaMember"
		private const val AGE_IN_MS = "ageInMilliseconds"
		private const val REF_STATE = "referenceState"
		private const val REGISTRY_LOOKUP_ID = "registryLookupId"
		private const val POSTER_REF_ID = "postersReferenceId"
		private const val COMMENTS = "comments"
		private const val COMPANY_NAME = "companyName"
		/**
		 * CREDIT names a nested object that holds the SCORE and DTP keys, and AVAILABILITY below
		 * names one that holds EARLIEST and LATEST. Both directions read and write through those
		 * nested objects rather than top-level keys.
		 */
		private const val CREDIT = "credit"
		private const val SCORE = "score"
		private const val DTP = "daysToPay"
		private const val DESTINATION = "destination"
		private const val DHD = "destinationDeadheadMiles"
		private const val CALLBACK = "callback"
		private const val AVAILABILITY = "availability"
		private const val EARLIEST = "earliest"
		private const val LATEST = "latest"
		private const val END_DATE = "endDate"
		private const val EQUIPMENT_TYPE = "equipmentType"
		private const val EQUIPMENT_TYPE_CODE = "equipmentTypeCode"
		private const val IS_ACTIVE = "isActive"
		private const val IS_ASSURABLE = "isAssurable"
		private const val IS_DHO_AIR = "isOriginDeadheadMilesAir"
		private const val IS_DHD_AIR = "isDestinationDeadheadMilesAir"
		private const val IS_FACTORABLE = "isFactorable"
		private const val IS_LOAD = "isLoad"
		private const val IS_PARTIAL = "isPartial"
		private const val IS_TRIP_MILES_AIR = "isTripMilesAir"
		private const val LENGTH = "length"
		private const val MATCH_ID = "matchId"
		private const val OFFICE_ID = "officeId"
		private const val ORIGIN = "origin"
		private const val DHO = "originDeadheadMiles"
		private const val PICKUP_DATE = "pickupDate"
		private const val RATE = "rate"
		private const val RATE_BASED_ON = "rateBasedOn"
		private const val TRIP_MILES = "tripMiles"
		private const val WEIGHT = "weight"


		/**
		 * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
		 * mechanism looks for it.
		 */
		@field:JvmField
		val CREATOR: Parcelable.Creator<Load> = object : Parcelable.Creator<Load> {
			// Reads values in the same order writeToParcel wrote them, and any mismatch shifts
			// every later read. For example, a null creditScore was written as a single 0, so the
			// flag read here is 0 and no value int is consumed.
			override fun createFromParcel(`in`: Parcel): Load {

				val addressCity = `in`.readString()
				val addressState = `in`.readString()
				val ageInMilliseconds = `in`.readLong()
				// A null callback written by writeSerializable comes back as null, which the
				// nullable cast accepts.
				val callback = `in`.readSerializable() as Callback?
				val hasComments = `in`.readInt()
				var comments: ArrayList<String>? = null
				if (hasComments != 0) {
					comments = ArrayList()
					// Counts down from the written size, so a list of size 2 reads exactly two
					// strings. An empty list was written as flag 1 and size 0, so it returns as an
					// empty list, not null.
					var i = `in`.readInt()
					while (i != 0) {
						comments.add(`in`.readString())
						i--
					}
				}
				val companyName = `in`.readString()
				val hasCreditScore = `in`.readInt()
				var creditScore: Int? = null
				if (hasCreditScore != 0) {
					creditScore = `in`.readInt()
				}
				val hasDaysToPay = `in`.readInt()
				var daysToPay: Int? = null
				if (hasDaysToPay != 0) {
					daysToPay = `in`.readInt()
				}
				val destination = `in`.readSerializable() as Point
				val hasDestinationDHD  = `in`.readInt()
				var destinationDeadheadMiles: Int? = null
				if (hasDestinationDHD != 0) {
					destinationDeadheadMiles = `in`.readInt()
				}
				val earliestAvailability = `in`.readSerializable() as Date
				val endDate = `in`.readSerializable() as Date
				val equipmentType = `in`.readString()
				val equipmentTypeCode = `in`.readString()
				// Non-nullable booleans occupy one int with no presence flag.
				val isActive = `in`.readInt() != 0
				// Nullable booleans take two ints, a presence flag followed by 1 or 0 for the
				// value.
				val hasISAssurable = `in`.readInt()
				var isAssurable: Boolean? = null
				if (hasISAssurable != 0) {
					isAssurable = `in`.readInt() != 0
				}
				val hasIsDestinationDHDAir = `in`.readInt()
				var isDestinationDeadheadMilesAir: Boolean? = null
				if (hasIsDestinationDHDAir != 0) {
					isDestinationDeadheadMilesAir = `in`.readInt() != 0
				}
				val hasIsFactorable = `in`.readInt()
				var isFactorable: Boolean? = null
				if (hasIsFactorable != 0) {
					isFactorable = `in`.readInt() != 0
				}
				val isLoad = `in`.readInt() != 0
				val hasIsOriginDHOAir = `in`.readInt()
				var isOriginDeadheadMilesAir: Boolean? = null
				if (hasIsOriginDHOAir != 0) {
					isOriginDeadheadMilesAir = `in`.readInt() != 0
				}
				val isPartial = `in`.readInt() != 0
				val hasIsP3Member = `in`.readInt()
				var isP3Member: Boolean? = null
				if (hasIsP3Member != 0) {
					isP3Member = `in`.readInt() != 0
				}
				val hasIsTiaMember = `in`.readInt()
				var isTiaMember: Boolean? = null
				if (hasIsTiaMember != 0) {
					isTiaMember = `in`.readInt() != 0
				}
				val hasIsTripMilesAir = `in`.readInt()
				var isTripMilesAir: Boolean? = null
				if (hasIsTripMilesAir != 0) {
					isTripMilesAir = `in`.readInt() != 0
				}
				val latestAvailability = `in`.readSerializable() as Date
				val hasLength = `in`.readInt()
				var length: Int? = null
				if (hasLength != 0) {
					length = `in`.readInt()
				}
				val matchId = `in`.readString()
				val officeId = `in`.readString()
				val origin = `in`.readSerializable() as Point
				val hasOriginDeadheadMiles = `in`.readInt()
				var originDeadheadMiles: Int? = null
				if (hasOriginDeadheadMiles != 0) {
					originDeadheadMiles = `in`.readInt()
				}
				val pickUpDate = `in`.readSerializable() as Date
				val postersReferenceId = `in`.readString()
				val referenceState = `in`.readString()
				// rate and weight are written with writeDouble, so they must be read with
				// readDouble after their flag.
				val hasRate = `in`.readInt()
				var rate: Double? = null
				if (hasRate != 0) {
					rate = `in`.readDouble()
				}
				val rateBasedOn = `in`.readString()
				val registryLookupId = `in`.readString()
				val hasTripMiles = `in`.readInt()
				var tripMiles: Int? = null
				if (hasTripMiles != 0) {
					tripMiles = `in`.readInt()
				}
				val hasWeight = `in`.readInt()
				var weight: Double? = null
				if (hasWeight != 0) {
					weight = `in`.readDouble()
				}

				return Load(addressCity, addressState, ageInMilliseconds, callback, comments, companyName, creditScore, daysToPay,
						destination, destinationDeadheadMiles, earliestAvailability, endDate, equipmentType, equipmentTypeCode, isActive,
						isAssurable, isDestinationDeadheadMilesAir, isFactorable, isLoad, isOriginDeadheadMilesAir, isPartial, isP3Member,
						isTiaMember, isTripMilesAir, latestAvailability, length, matchId, officeId, origin, originDeadheadMiles,
						pickUpDate, postersReferenceId, referenceState, rate, rateBasedOn, registryLookupId, tripMiles, weight)
			}

			// Required by Parcelable.Creator for parceling arrays of Load.
			override fun newArray(size: Int): Array<Load?> {
				return arrayOfNulls(size)
			}
		}
	}

  /**
   * Converts the current Load instance into a JSONObject string.
   *
   * @return A Load instance represented as a JSONObject string
   */
	fun toJSONString(): String {
		// Builds the object key by key. A null nullable field leaves its key out of the result,
		// while a -1 set by Builder.build is written as -1.
		val json = JSONObject()
		try {
			json.put(MATCH_ID, matchId)
			// Dates are written through TimeFormatter.getIsoString. Note that this key is
			// "pickupDate" while the property is pickUpDate.
			json.put(PICKUP_DATE, TimeFormatter.getIsoString(pickUpDate))
			json.put(EQUIPMENT_TYPE, equipmentType)
			json.put(EQUIPMENT_TYPE_CODE, equipmentTypeCode)
			json.put(END_DATE, TimeFormatter.getIsoString(endDate))
			json.put(IS_LOAD, isLoad)
			json.put(COMPANY_NAME, companyName)
			// Origin and destination are nested through Point.toJSON, which is the object form
			// that Builder.build reads back with getJSONObject.
			json.put(ORIGIN, origin.toJSON())
			json.put(DESTINATION, destination.toJSON())
			json.put(IS_ACTIVE, isActive)
			json.put(IS_PARTIAL, isPartial)
			json.put(AGE_IN_MS, ageInMilliseconds)
			json.put(AVAILABILITY, getAvailabilityDatesJSON())
			json.put(WEIGHT, weight)
			json.put(LENGTH, length)
			json.put(TRIP_MILES, tripMiles)
			json.put(IS_TRIP_MILES_AIR, isTripMilesAir)
			json.put(IS_DHO_AIR, isOriginDeadheadMilesAir)
			json.put(IS_DHD_AIR, isDestinationDeadheadMilesAir)
			json.put(DHO, originDeadheadMiles)
			json.put(DHD, destinationDeadheadMiles)
			json.put(OFFICE_ID, officeId)
			json.put(REGISTRY_LOOKUP_ID, registryLookupId)
			json.put(REF_STATE, referenceState)
			json.put(POSTER_REF_ID, postersReferenceId)
			json.put(IS_TIA_MEMBER, isTiaMember)
			json.put(IS_P3_MEMBER, isP3Member)
			json.put(IS_FACTORABLE, isFactorable)
			json.put(IS_ASSURABLE, isAssurable)
			json.put(RATE, rate)
			json.put(RATE_BASED_ON, rateBasedOn)
			json.put(ADDRESS_CITY, addressCity)
			json.put(ADDRESS_STATE, addressState)
			json.put(CALLBACK, callback?.toJSON())
			// Comments are written as a JSON array under COMMENTS, which Builder.getComments reads
			// back with optJSONArray.
			json.put(COMMENTS, JSONArray(comments))
			// Always adds a credit object, even when score and days-to-pay are both null.
			// Builder.build on this output then finds CREDIT present, and optInt yields 0, not -1,
			// for each missing inner key.
			json.put(CREDIT, getCreditJSON())
		} catch (e: JSONException) {
			Log.error("Error while attempting to serialize Load", e)
		}

		return if (json !is JSONObject) {
			json.toString()
		} else {
			JSONObjectInstrumentation.toString(json)
		}
	}

  /**
   * Delineate each comment with a new line character.
   *
   * @return A String containing a list of comments
   */
	fun getCommentsText(): String {
		// Joins with newlines, so ["a", "b"] gives "a\nb". Both a null list and an empty list give
		// "".
		return if (comments != null) {
			TextUtils.join("\n", comments)
		} else ""
	}

  /* Serialize a Credit instance into JSON */
	private fun getCreditJSON(): JSONObject {
		// Keys with a null value are omitted, so a Load with no credit data produces {}.
		val json = JSONObject()
		try {
			json.put(SCORE, creditScore)
			json.put(DTP, daysToPay)
		} catch (e: JSONException) {
			Log.error("Error while attempting to serialize Credit for Load", e)
		}

		return json
	}

  /* Serialize Load Availability into JSON */
	private fun getAvailabilityDatesJSON(): JSONObject {
		// Both dates are formatted before either put, and the keys match the nested lookups in
		// Builder.build.
		val json = JSONObject()
		try {
			val earliestIso = TimeFormatter.getIsoString(earliestAvailability)
			val latestIso = TimeFormatter.getIsoString(latestAvailability)
			json.put(EARLIEST, earliestIso)
			json.put(LATEST, latestIso)
		} catch (e: JSONException) {
			Log.error("Error while attempting to serialize Availability Date for Load", e)
		}

		return json
	}




	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The write order here is the parcel format. A new field must be added at the same position
	 * here and in createFromParcel.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(addressCity)
		parcel.writeString(addressState)
		parcel.writeLong(ageInMilliseconds)
		parcel.writeSerializable(callback)
		// Writes flag 1, then the size, then each string. A null list writes only a 0, which
		// createFromParcel reads as "no list".
		if (comments != null) {
			parcel.writeInt(1)
			parcel.writeInt(comments.size)
			for (c in comments) {
				parcel.writeString(c)
			}
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(companyName)
		// Nullable ints use the pattern of a presence flag followed by the value. This pattern
		// repeats for each nullable number and boolean below.
		if (creditScore != null) {
			parcel.writeInt(1)
			parcel.writeInt(creditScore!!)
		} else {
			parcel.writeInt(0)
		}
		if (daysToPay != null) {
			parcel.writeInt(1)
			parcel.writeInt(daysToPay!!)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeSerializable(destination)
		if (destinationDeadheadMiles != null) {
			parcel.writeInt(1)
			parcel.writeInt(destinationDeadheadMiles!!)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeSerializable(earliestAvailability)
		parcel.writeSerializable(endDate)
		parcel.writeString(equipmentType)
		parcel.writeString(equipmentTypeCode)
		// Plain booleans are encoded as 1 or 0 without a presence flag.
		parcel.writeInt((if (isActive) 1 else 0))
		if (isAssurable != null) {
			parcel.writeInt(1)
			parcel.writeInt((if (isAssurable!!) 1 else 0))
		} else {
			parcel.writeInt(0)
		}
		if (isDestinationDeadheadMilesAir != null) {
			parcel.writeInt(1)
			parcel.writeInt((if (isDestinationDeadheadMilesAir!!) 1 else 0))
		} else {
			parcel.writeInt(0)
		}
		if (isFactorable != null) {
			parcel.writeInt(1)
			parcel.writeInt((if (isFactorable!!) 1 else 0))
		} else {
			parcel.writeInt(0)
		}
		parcel.writeInt((if (isLoad) 1 else 0))
		if (isOriginDeadheadMilesAir != null) {
			parcel.writeInt(1)
			parcel.writeInt((if (isOriginDeadheadMilesAir!!) 1 else 0))
		} else {
			parcel.writeInt(0)
		}
		parcel.writeInt((if (isPartial) 1 else 0))
		if (isP3Member != null) {
			parcel.writeInt(1)
			parcel.writeInt((if (isP3Member!!) 1 else 0))
		} else {
			parcel.writeInt(0)
		}
		if (isTiaMember != null) {
			parcel.writeInt(1)
			parcel.writeInt((if (isTiaMember!!) 1 else 0))
		} else {
			parcel.writeInt(0)
		}
		if (isTripMilesAir != null) {
			parcel.writeInt(1)
			parcel.writeInt((if (isTripMilesAir!!) 1 else 0))
		} else {
			parcel.writeInt(0)
		}

		parcel.writeSerializable(latestAvailability)
		if (length != null) {
			parcel.writeInt(1)
			parcel.writeInt(length!!)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(matchId)
		parcel.writeString(officeId)
		parcel.writeSerializable(origin)
		if (originDeadheadMiles != null) {
			parcel.writeInt(1)
			parcel.writeInt(originDeadheadMiles!!)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeSerializable(pickUpDate)
		parcel.writeString(postersReferenceId)
		parcel.writeString(referenceState)
		// Doubles use writeDouble after the flag, matching readDouble in createFromParcel.
		if (rate != null) {
			parcel.writeInt(1)
			parcel.writeDouble(rate!!)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(rateBasedOn)
		parcel.writeString(registryLookupId)
		if (tripMiles != null) {
			parcel.writeInt(1)
			parcel.writeInt(tripMiles!!)
		} else {
			parcel.writeInt(0)
		}
		if (weight != null) {
			parcel.writeInt(1)
			parcel.writeDouble(weight!!)
		} else {
			parcel.writeInt(0)
		}
	}



	/**
	 * A Builder for Load instances.
	 */
	class Builder : ModelBuilder<Load>() {
		/**
		 * Keys read with get* are required, and a missing one throws JSONException out of build
		 * instead of producing a Load. These include ageInMilliseconds, companyName, destination,
		 * availability, endDate, equipment fields, isActive, isLoad, isPartial, matchId, origin
		 * and pickupDate. Keys read with opt* fall back to defaults.
		 */
		override fun build(json: JSONObject): Load {
			// optString returns an empty string for a missing key, so these string fields are
			// empty rather than null when built from JSON.
			val addressCity = json.optString(ADDRESS_CITY)
			val addressState = json.optString(ADDRESS_STATE)
			val ageInMilliseconds = json.getLong(AGE_IN_MS)
			val callback = getCallback(json)
			val comments = getComments(json)
			val companyName = json.getString(COMPANY_NAME)
			// Three cases apply: no credit object gives -1, a credit object without a score gives
			// 0 (the optInt default), and a present score gives its value. The same holds for
			// daysToPay.
			val creditScore = if (json.has(CREDIT)) json.getJSONObject(CREDIT).optInt(SCORE) else NULL_VALUE
			val daysToPay = if (json.has(CREDIT)) json.getJSONObject(CREDIT).optInt(DTP) else NULL_VALUE
			// Point.Builder takes the nested object's string form, so the nested object is
			// serialized and parsed again here.
			val destination: Point = Point.Builder().build(json.getJSONObject(DESTINATION).toString())
			val destinationDeadheadMiles = json.optInt(DHD, NULL_VALUE)
			val earliestAvailability = TimeFormatter.parseIsoDate(json.getJSONObject(AVAILABILITY).getString(EARLIEST))
			val endDate = TimeFormatter.parseIsoDate(json.getString(END_DATE))
			val equipmentType = json.getString(EQUIPMENT_TYPE)
			val equipmentTypeCode = json.getString(EQUIPMENT_TYPE_CODE)
			val isActive = json.getBoolean(IS_ACTIVE)
			// optBoolean returns false for a missing key, so the nullable flags are never null for
			// a JSON-built Load.
			val isAssurable = json.optBoolean(IS_ASSURABLE)
			val isDestinationDeadheadMilesAir = json.optBoolean(IS_DHD_AIR)
			val isFactorable = json.optBoolean(IS_FACTORABLE)
			val isLoad = json.getBoolean(IS_LOAD)
			val isOriginDeadheadMilesAir = json.optBoolean(IS_DHO_AIR)
			val isPartial = json.getBoolean(IS_PARTIAL)
			val isP3Member = json.optBoolean(IS_P3_MEMBER)
			val isTiaMember = json.optBoolean(IS_TIA_MEMBER)
			val isTripMilesAir = json.optBoolean(IS_TRIP_MILES_AIR)
			val latestAvailability = TimeFormatter.parseIsoDate(json.getJSONObject(AVAILABILITY).getString(LATEST))
			val length = json.optInt(LENGTH, NULL_VALUE)
			val matchId = json.getString(MATCH_ID)
			val officeId: String = json.optString(OFFICE_ID)
			val origin: Point = Point.Builder().build(json.getJSONObject(ORIGIN).toString())
			val originDeadheadMiles = json.optInt(DHO, NULL_VALUE)
			// Only the pick-up date goes through time-zone adjustment. endDate and the
			// availability dates are parsed directly with parseIsoDate.
			val pickUpDate = prepareDateForDisplay(json.getString(PICKUP_DATE))
			val postersReferenceId = json.optString(POSTER_REF_ID)
			val referenceState = json.optString(REF_STATE)
			// A missing rate becomes -1.0 via NULL_VALUE, and weight below follows the same rule.
			val rate = json.optDouble(RATE, NULL_VALUE.toDouble())
			val rateBasedOn = json.optString(RATE_BASED_ON)
			val registryLookupId = json.optString(REGISTRY_LOOKUP_ID)
			val tripMiles = json.optInt(TRIP_MILES, NULL_VALUE)
			val weight = json.optDouble(WEIGHT, NULL_VALUE.toDouble())

			return Load(addressCity, addressState, ageInMilliseconds, callback, comments, companyName,
					creditScore, daysToPay, destination, destinationDeadheadMiles, earliestAvailability, endDate,
					equipmentType, equipmentTypeCode, isActive, isAssurable, isDestinationDeadheadMilesAir,
					isFactorable, isLoad, isOriginDeadheadMilesAir, isPartial, isP3Member, isTiaMember,
					isTripMilesAir, latestAvailability, length, matchId, officeId, origin, originDeadheadMiles, pickUpDate,
					postersReferenceId, referenceState, rate, rateBasedOn, registryLookupId, tripMiles, weight);
		}

    /*
     * Extracts the Callback information from the provided JSONObject
     */
		private fun getCallback(json: JSONObject): Callback? {
			// Returns null only when the key is absent. If the key holds something other than an
			// object, getJSONObject throws.
			return if (json.has(CALLBACK)) Callback.Builder().build(json.getJSONObject(CALLBACK)) else null
		}

    /*
     * Extracts the comments from the provided JSONObject
     */
		private fun getComments(json: JSONObject): ArrayList<String>? {
			// Handles three cases: an absent key returns null; a present key that is not an array
			// gives a null optJSONArray, so the length is 0 and the result is an empty list;
			// otherwise each element is added as a string in order.
			val commentList = ArrayList<String>()
			return if (json.has(COMMENTS)) {
				val commentArray = json.optJSONArray(COMMENTS)
				val length = commentArray?.length() ?: 0
				for (i in 0 until length) commentList.add(commentArray.getString(i))
				commentList
			} else {
				null
			}
		}

    /*
     * Parses the pick-up date string as US Pacific and adjusts it for display in the device's time zone
     */
		private fun prepareDateForDisplay(dateStringIn: String): Date {
			// The device time zone is read on each call, so a later zone change affects Loads
			// built afterwards but not ones already built.
			val calendar = Calendar.getInstance()
			val userTimeZone = calendar.timeZone
			val dateInLoadTz = TimeFormatter.parseIsoDateToUsPacific(dateStringIn)
			return TimeFormatter.adjustDateToDisplayAsUsPacific(dateInLoadTz, userTimeZone)
		}
	}
}
