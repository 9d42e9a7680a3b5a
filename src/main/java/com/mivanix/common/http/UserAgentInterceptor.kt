package com.mivanix.common.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * This interceptor sets the given user agent as the User-Agent header of the request.
 */
class UserAgentInterceptor(private val userAgent: String) : Interceptor {
	override fun intercept(chain: Interceptor.Chain): Response {
		// header() replaces any existing User-Agent value rather than adding a second one.
		return chain.proceed(chain.request().newBuilder()
			.header("User-Agent", userAgent)
			.build())
	}
}
