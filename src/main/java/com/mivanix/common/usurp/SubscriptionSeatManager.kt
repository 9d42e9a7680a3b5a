/*
 * Tracks whether this device holds a USURP seat and keeps that state in step with the server.
 * checkSeat, usurpSeat and releaseSeat each launch a coroutine on the manager's own scope. Each
 * one reads the stored agent device id, session id and last check time from the settings
 * repository, runs tasks from the task builder and then assigns state. A change of state notifies
 * every registered listener, and a change to any state other than NO_SEAT_ALLOCATED registers the
 * logout observer, which releaseSeat removes again. When the feature settings carry no USURP
 * feature, checkSeat and usurpSeat run no network task and just report SEAT_ALLOCATED.
 */
package com.mivanix.common.usurp

import android.content.Context
import com.mivanix.common.auth.SessionManager
import com.mivanix.common.data.repos.UsurpSettingsRepository
import com.mivanix.common.http.api.UsurpApi
import com.mivanix.common.models.features.FeatureSettings
import com.mivanix.common.models.features.UsurpFeature
import com.mivanix.common.models.features.usurpFeature
import com.mivanix.common.modules.Logger
import com.mivanix.common.usurp.tasks.CheckSessionStatusTask
import com.mivanix.common.usurp.tasks.CreateSessionTask
import com.mivanix.common.usurp.tasks.GetAgentDeviceIdTask
import com.mivanix.common.usurp.tasks.UsurpTaskBuilder
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

/**
 * An object which manages USURP sessions, including session creation and cleanup operations.
 *
 * @param ioDispatcher The dispatcher on which the seat operations are launched
 */
class SubscriptionSeatManager(
    getFeatureSettings: () -> FeatureSettings,
    private val logger: Logger,
    private val getUsurpFeature: () -> UsurpFeature? = { getFeatureSettings().usurpFeature },
    internal val sessionManager: SessionManager,
    private val usurpApi: UsurpApi,
    private val usurpProperties: UsurpProperties,
    private val usurpSettingsRepository: UsurpSettingsRepository,
    private val usurpTaskBuilder: UsurpTaskBuilder = UsurpTaskBuilder(
        usurpApi = usurpApi,
        usurpProperties = usurpProperties,
        usurpSettings = usurpSettingsRepository,
        logger = logger
    ),
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineScope by CoroutineScope(ioDispatcher) {

    // Builds the settings repository from the application context and keeps the default task
    // builder and the IO dispatcher.
    constructor(
        applicationContext: Context,
        getFeatureSettings: () -> FeatureSettings,
        sessionManager: SessionManager,
        usurpApi: UsurpApi,
        usurpProperties: UsurpProperties,
        logger: Logger
    ) : this(
        getFeatureSettings = getFeatureSettings,
        logger = logger,
        sessionManager = sessionManager,
        usurpApi = usurpApi,
        usurpProperties = usurpProperties,
        usurpSettingsRepository = UsurpSettingsRepository(applicationContext)
    )

    interface OnStateChangedListener {
        fun onStateChanged(manager: SubscriptionSeatManager, state: UsurpState)
    }

    // The observer acts only when the value really changes, so checkSeat setting SEAT_ALLOCATED
    // again notifies no one. Listeners run on the scope's dispatcher, and the private setter
    // leaves the three launch methods as the only writers.
    var state: UsurpState by Delegates.observable(UsurpState.NO_SEAT_ALLOCATED) { _, before, after ->
        if (!before.equals(after)) {
            if (!after.equals(UsurpState.NO_SEAT_ALLOCATED)) {
                sessionManager.addLogoutObserver(logoutObserver)
            }
            listeners.forEach { it.onStateChanged(this, after) }
        }
    }
        private set

    // Reads the feature on every call, so a change in feature settings takes effect on the next
    // operation.
    private fun isFeatureEnabled(): Boolean {
        return getUsurpFeature() != null
    }

    /**
     * Creates a session for the given agent device.
     */
    internal suspend fun usurpSeat(agentDeviceId: String): CreateSessionTask.Result = coroutineScope {
        // The session task's result is returned, but both callers in this class ignore it.
        usurpTaskBuilder.createSession(agentDeviceId).execute()
    }

    /**
     * @return the agent device id fetched by the task, or null if it could not be retrieved
     */
    internal suspend fun getAgentDeviceId(): String? = coroutineScope {
        val result = usurpTaskBuilder.getAgentDeviceId().execute()
        (result as? GetAgentDeviceIdTask.Result.Success)?.agentDeviceId
    }

    // Returns true when no session id is stored, no check was recorded, or the interval has
    // passed. For example, with a last check at 10:00 and a 15-minute interval, now = 10:10 gives
    // false and 10:20 gives true. Exactly 10:15 gives false because the comparison is strict.
    private fun shouldCheckSeat(desktopUsurpFeature: UsurpFeature, now: Instant): Boolean {
        val lastSessionCheck = usurpSettingsRepository.lastSessionCheck
        return (usurpSettingsRepository.sessionId == null || lastSessionCheck == null ||
                lastSessionCheck.plus(desktopUsurpFeature.checkInterval) < now)
    }

    /**
     * Handles session usurp checks and session usurp failures.
     */
    fun checkSeat(now: Instant = Instant.now()): Job = launch {
        val desktopUsurpFeature = getUsurpFeature()

        if (desktopUsurpFeature == null) {
            // NO_SEAT_ALLOCATED is only set by releaseSeat()
            state = UsurpState.SEAT_ALLOCATED
            return@launch
        }

        if (!shouldCheckSeat(desktopUsurpFeature, now)) {
            // Session was checked recently enough
            state = UsurpState.SEAT_ALLOCATED
            return@launch
        }

        // Recorded before any network call, so a failed lookup or status check still defers the
        // next check by a full interval.
        usurpSettingsRepository.lastSessionCheck = now
        // The stored id is preferred, and the task is run only when none is saved.
        val agentDeviceId = usurpSettingsRepository.agentDeviceId ?: getAgentDeviceId()
        if (agentDeviceId == null) {
            logger.error("Failed to retrieve agentDeviceId")
            state = UsurpState.SEAT_ALLOCATED
            return@launch
        }

        val checkSessionStatusResult = usurpTaskBuilder.checkSessionStatus(agentDeviceId).execute()
        // SessionNotFound creates a new session and reports SEAT_ALLOCATED whatever creation
        // returns. Any result other than SessionUsurped or SessionNotFound, errors included, also
        // counts as allocated.
        state = when (checkSessionStatusResult) {
            CheckSessionStatusTask.Result.SessionNotFound -> {
                usurpSeat(agentDeviceId)
                UsurpState.SEAT_ALLOCATED
            }

            CheckSessionStatusTask.Result.SessionUsurped -> {
                UsurpState.SEAT_USURPED
            }

            else -> UsurpState.SEAT_ALLOCATED
        }
    }

    /**
     * Creates a new session for the current device.
     */
    fun usurpSeat(): Job = launch {
        if (isFeatureEnabled()) {
            val agentDeviceId = usurpSettingsRepository.agentDeviceId
            // A session is only created when an agent id is stored and no session id exists yet.
            // Either way the state ends as SEAT_ALLOCATED.
            if (usurpSettingsRepository.sessionId != null || agentDeviceId == null) {
                logger.error("Invalid state for creating session")
            } else {
                usurpSeat(agentDeviceId)
            }
        }
        state = UsurpState.SEAT_ALLOCATED
    }

    /**
     * Ends the USURP session, if it exists.
     */
    fun releaseSeat(): Job = launch {
        if (isFeatureEnabled()) {
            val agentDeviceId = usurpSettingsRepository.agentDeviceId
            val sessionId = usurpSettingsRepository.sessionId
            if (agentDeviceId == null || sessionId == null) {
                logger.error("Invalid state for ending session")
            } else {
                usurpTaskBuilder.deleteSession(agentDeviceId, sessionId).execute()
            }
        }
        // This cleanup runs whether or not the delete was sent or succeeded. With no session id
        // left, the next checkSeat always performs a full check.
        usurpSettingsRepository.lastSessionCheck = null
        usurpSettingsRepository.sessionId = null
        sessionManager.removeLogoutObserver(logoutObserver)
        state = UsurpState.NO_SEAT_ALLOCATED
    }

    fun addListener(listener: OnStateChangedListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: OnStateChangedListener) {
        listeners.remove(listener)
    }

    internal val logoutObserver = UsurpLogoutObserver(this)

    // Because this is a set, adding the same listener twice still gives one notification per
    // change.
    internal val listeners: MutableSet<OnStateChangedListener> = mutableSetOf()
}
