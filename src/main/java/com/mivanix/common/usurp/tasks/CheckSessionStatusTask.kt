/*
 * Asks the server for the agent device's session status and maps the reply to one of four Result
 * values. With no session id in UsurpSettings it looks up the session by app and user id;
 * otherwise it uses the stored id. An id from a successful, non-usurped reply is saved back to
 * UsurpSettings. Any exception is logged and becomes Failure.
 */
package com.mivanix.common.usurp.tasks

import com.mivanix.common.http.api.UsurpApi
import com.mivanix.common.modules.Logger
import com.mivanix.common.usurp.UsurpProperties
import com.mivanix.common.usurp.UsurpSettings

class CheckSessionStatusTask(
    private val agentDeviceId: String,
    private val usurpApi: UsurpApi,
    private val usurpProperties: UsurpProperties,
    private val usurpSettings: UsurpSettings,
    private val logger: Logger
) {

    suspend fun execute(): Result {
        try {
            // Needed on both lookup paths; if it is null, checkNotNull throws and the outer catch
            // returns Failure.
            val userId = checkNotNull(usurpProperties.userId)
            val usurpSessionId = usurpSettings.sessionId
            val response = when (usurpSessionId) {
                null -> usurpApi.getSessionStatus(agentDeviceId, usurpProperties.appId, userId = userId)
                else -> usurpApi.getSessionStatus(agentDeviceId, usurpSessionId)
            }
            return try {
                when {
                    response.isSuccessful -> {
                        val body = response.body() ?: error("Missing response body")
                        // Prefer the id reported by the server, fall back to the stored one
                        val sessionId = body.sessionId ?: usurpSessionId
                        // This returns from execute directly, and usurped wins over a present id.
                        // Example: nothing is stored and the reply has sessionId s1 with usurped
                        // false, so s1 is saved and SessionAvailable is returned.
                        return when {
                            body.usurped -> Result.SessionUsurped
                            sessionId == null -> Result.SessionNotFound
                            else -> {
                                usurpSettings.sessionId = sessionId
                                Result.SessionAvailable
                            }
                        }
                    }
                    // Only a 404 counts as no session; other error codes give Failure.
                    response.code() == 404 -> Result.SessionNotFound
                    else -> Result.Failure
                }
            } catch (e: Exception) {
                logger.error("Failed to retrieve session status", e)
                Result.Failure
            }
        } catch (e: Exception) {
            logger.error("Failed to retrieve session status", e)
        }
        return Result.Failure
    }

    sealed class Result {
        object SessionAvailable : Result()
        object SessionNotFound : Result()
        object SessionUsurped : Result()
        object Failure : Result()
    }
}
