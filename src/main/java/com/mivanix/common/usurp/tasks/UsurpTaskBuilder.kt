/*
 * Creates the session tasks and hands each one the same UsurpApi, UsurpProperties, UsurpSettings
 * and Logger, so an id one task stores in UsurpSettings is read by CheckSessionStatusTask. Each
 * call returns a new task, which runs through execute.
 */
package com.mivanix.common.usurp.tasks

import com.mivanix.common.http.api.UsurpApi
import com.mivanix.common.modules.Logger
import com.mivanix.common.usurp.UsurpProperties
import com.mivanix.common.usurp.UsurpSettings

class UsurpTaskBuilder(
    private val usurpApi: UsurpApi,
    private val usurpProperties: UsurpProperties,
    private val usurpSettings: UsurpSettings,
    private val logger: Logger
) {

    fun createSession(agentDeviceId: String) = CreateSessionTask(
        agentDeviceId,
        usurpApi,
        usurpProperties,
        usurpSettings,
        logger
    )

    fun checkSessionStatus(agentDeviceId: String) = CheckSessionStatusTask(
        agentDeviceId,
        usurpApi,
        usurpProperties,
        usurpSettings,
        logger
    )

    /**
     * Takes the session id from the caller rather than from UsurpSettings.
     */
    fun deleteSession(agentDeviceId: String, sessionId: String) =
        DeleteSessionTask(agentDeviceId, sessionId, usurpApi)

    fun getAgentDeviceId() = GetAgentDeviceIdTask(usurpApi, usurpSettings, logger)
}
