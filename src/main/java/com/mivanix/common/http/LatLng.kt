package com.mivanix.common.http

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Contains a [lat] and a [lng]. Serializes to JSON as `[lng, lat]`.
 */
@Parcelize
data class LatLng(val lat: Double, val lng: Double): Parcelable {
	/**
	 * Builds a LatLng from a `[lng, lat]` array.
	 */
	constructor(arr: Array<Double>): this(arr[1], arr[0])

	/**
	 * The order is [lng, lat], the reverse of the (lat, lng) parameter order.
	 */
	fun toArray(): Array<Double> = arrayOf(lng, lat)
}
