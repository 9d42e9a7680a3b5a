/*
 * Holds the agent device id string returned by the id endpoint.
 */
package com.mivanix.common.http.api

data class AgentDeviceIdResponse(
    val agentDeviceId: String
)
