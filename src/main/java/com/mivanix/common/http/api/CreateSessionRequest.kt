/*
 * Request body for session creation, with deviceType defaulting to mobile when omitted.
 */
package com.mivanix.common.http.api

data class CreateSessionRequest(
    val agentDeviceId: String,
    val appId: String?,
    val deviceType: String = "mobile",
    val userId: String
)
