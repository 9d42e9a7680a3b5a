/*
 * Declares the Retrofit calls for the usurp session service as suspend functions. Each returns the
 * raw Response, so callers must check the status code and body themselves. A device id from
 * getAgentDeviceId is passed to session creation, status lookup and deletion.
 */
package com.mivanix.common.http.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UsurpApi {
    @POST("/usurp/v1/session")
    suspend fun createSession(@Body request: CreateSessionRequest): Response<CreateSessionResponse>

    @GET("/usurp/v1/session/status")
    suspend fun getSessionStatus(
        @Query("agentDeviceId") agentDeviceId: String,
        @Query("appId") appId: String?,
        @Query("deviceType") deviceType: String = "mobile",
        @Query("userId") userId: String
    ): Response<SessionStatusResponse>

    /**
     * The URL puts sessionId before agentDeviceId, and Retrofit binds the parameters by name, not
     * by position.
     */
    @DELETE("/usurp/v1/session/{sessionId}/{agentDeviceId}")
    suspend fun deleteSession(
        @Path("agentDeviceId") agentDeviceId: String,
        @Path("sessionId") sessionId: String
    ): Response<Void>

    @GET("/usurp/v1/session/{sessionId}/{agentDeviceId}/status")
    suspend fun getSessionStatus(
        @Path("agentDeviceId") agentDeviceId: String,
        @Path("sessionId") sessionId: String
    ): Response<SessionStatusResponse>

    @POST("/usurp/v1/agentDeviceId")
    suspend fun getAgentDeviceId(): Response<AgentDeviceIdResponse>
}
