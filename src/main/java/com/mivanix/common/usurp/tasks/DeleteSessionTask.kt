/*
 * Deletes the given session on the server and reports only whether the HTTP status was successful.
 */
package com.mivanix.common.usurp.tasks

import com.mivanix.common.http.api.UsurpApi

class DeleteSessionTask(
    private val agentDeviceId: String,
    private val sessionId: String,
    private val usurpApi: UsurpApi
) {

    /**
     * Exceptions from the call are not caught here.
     */
    suspend fun execute(): Result = when (usurpApi.deleteSession(agentDeviceId, sessionId).isSuccessful) {
        true -> Result.Success
        false -> Result.Failure
    }

    sealed class Result {
        object Success : Result()
        object Failure : Result()
    }
}
