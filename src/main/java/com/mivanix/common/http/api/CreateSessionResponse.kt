/*
 * Holds the session id returned after a session is created.
 */
package com.mivanix.common.http.api

data class CreateSessionResponse(
    val sessionId: String
)
