package com.mivanix.common.http

import com.mivanix.common.auth.SessionManager

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * This interceptor works in conjunction with an OAuth2 session.
 * A user token is added to the Authorization header of the request, and a check is done on expiration.
 * If needed, a new token is requested using the session's [SessionManager.renewWithRefreshToken] method.
 *
 * If there was a failure to renew, this interceptor spits a fake response simulating an
 * unauthorized 401 response from the server.
 */
class TokenAuthInterceptor(
	private val session: SessionManager
) : Interceptor {

	override fun intercept(chain: Interceptor.Chain): Response {
		val request = chain.request()

		if (session.needsRenewal) {
			try {
				// The second check inside the lock lets only one concurrent caller renew. The
				// others wait, then find a fresh token.
				synchronized(session) {
					if (session.needsRenewal) {
						session.renewWithRefreshToken()
					}
				}
			} catch (e: Exception) {
				// On renewal failure the request is never sent. The caller gets a synthetic 401
				// with an empty body.
				return Response.Builder()
					.body(ResponseBody.create(MediaType.get("text/plain"), ""))
					.code(401)
					.message("Unable to renew access token")
					.protocol(Protocol.HTTP_1_1)
					.request(request)
					.build()
			}
		}

		return chain.proceed(request.newBuilder()
			.header("Authorization", "Bearer ${session.getAccessToken()}")
			.build())
	}
}
