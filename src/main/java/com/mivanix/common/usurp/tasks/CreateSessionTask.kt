/*
 * Asks the server to create a session for the agent device, app and user, then stores the returned
 * session id in UsurpSettings, where CheckSessionStatusTask reads it. A missing user id, a failed
 * call or a reply without a session id all yield Failure, and exceptions are logged.
 */
package com.mivanix.common.usurp.tasks

import com.mivanix.common.http.api.CreateSessionRequest
import com.mivanix.common.http.api.UsurpApi
import com.mivanix.common.modules.Logger
import com.mivanix.common.usurp.UsurpProperties
import com.mivanix.common.usurp.UsurpSettings

class CreateSessionTask(
    private val agentDeviceId: String,
    private val usurpApi: UsurpApi,
    private val usurpProperties: UsurpProperties,
    private val usurpSettings: UsurpSettings,
    private val logger: Logger
) {

    suspend fun execute(): Result {
        try {
            // This throws before any request is made when no user id is set.
            val userId = checkNotNull(usurpProperties.userId) { "userId is null" }
            val response = usurpApi.createSession(
                CreateSessionRequest(
                    agentDeviceId = agentDeviceId,
                    appId = usurpProperties.appId,
                    userId = userId
                )
            )
            try {
                // An error status returns Failure without logging. Only a success whose body lacks
                // sessionId throws here and gets logged.
                return if (response.isSuccessful) {
                    val sessionId = checkNotNull(response.body()?.sessionId) { "Response returned null sessionId" }
                    usurpSettings.sessionId = sessionId
                    Result.Success
                } else Result.Failure
            } catch (e: Exception) {
                logger.error("Failed to create usurp session id", e)
            }
            return Result.Failure
        } catch (e: Exception) {
            logger.error("Failed to create usurp session id", e)
            return Result.Failure
        }
    }

    sealed class Result {
        object Success : Result()
        object Failure : Result()
    }
}
