package com.mivanix.common.http

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import org.threeten.bp.Instant

/**
 * This helps moshi convert to/from threeten Instant objects.
 */
class InstantTypeAdapter {
	@ToJson
	fun toJson(instant: Instant): String {
		return instant.toString()
	}

	/**
	 * Expects ISO-8601 instant text. Instant.parse throws on any other format.
	 */
	@FromJson
	fun fromJson(text: String): Instant {
		return Instant.parse(text)
	}
}
