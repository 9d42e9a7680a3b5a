/*
 * Fetches the agent device id from the server, saves it in UsurpSettings and also returns it in
 * Success. Error statuses, a null id and exceptions all give Failure.
 */
package com.mivanix.common.usurp.tasks

import com.mivanix.common.http.api.UsurpApi
import com.mivanix.common.modules.Logger
import com.mivanix.common.usurp.UsurpSettings

class GetAgentDeviceIdTask(
    private val usurpApi: UsurpApi,
    private val usurpSettings: UsurpSettings,
    private val logger: Logger
) {

    suspend fun execute(): Result {
        try {
            val response = usurpApi.getAgentDeviceId()
            try {
                return if (response.isSuccessful) {
                    // A successful reply with no body or no id throws here. The inner catch logs
                    // it, and execution falls through to the Failure below.
                    val agentDeviceId = checkNotNull(response.body()?.agentDeviceId) {
                        "Response returned null agentDeviceId"
                    }
                    usurpSettings.agentDeviceId = agentDeviceId
                    Result.Success(agentDeviceId)
                } else Result.Failure
            } catch (e: Exception) {
                logger.error("Failed to retrieve agentDeviceId", e)
            }
            return Result.Failure
        } catch (e: Exception) {
            logger.error("Failed to retrieve agentDeviceId", e)
            return Result.Failure
        }
    }

    sealed class Result {
        data class Success(val agentDeviceId: String) : Result()
        object Failure : Result()
    }
}
