/*
 * Status reply carrying a possibly null session id and a usurped flag.
 */
package com.mivanix.common.http.api

data class SessionStatusResponse(
    val sessionId: String?,
    val usurped: Boolean
)
