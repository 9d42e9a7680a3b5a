/*
 * Lets Moshi read and write a LatLng as a two-number JSON array in [lng, lat] order.
 */
package com.mivanix.common.http

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class GeoPointTypeAdapter {
	@ToJson
	fun toJson(point: LatLng): Array<Double> {
		return point.toArray()
	}

	@FromJson
	fun fromJson(arr: Array<Double>): LatLng {
		return LatLng(arr)
	}
}
