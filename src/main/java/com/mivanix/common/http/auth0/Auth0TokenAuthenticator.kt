/*
 * Answers OkHttp authorization challenges by renewing the session's token and retrying the failed
 * request with it. Only 401 responses are handled: the session renews through its refresh token,
 * and the new access token is attached as a bearer header.
 */
package com.mivanix.common.http.auth0

import com.mivanix.common.auth.SessionManager
import com.mivanix.common.modules.Log
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class Auth0TokenAuthenticator(
    private val session: SessionManager,
    private val clientId: String
) : Authenticator {

    override fun authenticate(route: Route?, response: Response?): Request? {
        Log.info("${response?.code()} Authorization challenge received")
        when (response?.code()) {
            401 -> {
                try {
                    Log.info("Requesting fresh access token")
                    session.renewWithRefreshToken()

                    val accessToken = session.getAccessToken()
                    // A null or empty token throws here and is caught below, so the method returns
                    // null and OkHttp gives up on the request.
                    requireNotNull(accessToken)
                    require(accessToken.isNotEmpty())

                    return response!!.request().withAuthorization(accessToken)
                } catch (e: Exception) {
                    Log.warn("Failed to satisfy Authorization challenge")
                }
            }
        }
        return null
    }
}
