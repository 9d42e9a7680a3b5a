/*
 * Holds the agent device ID, session ID and last session-check time, each of which may be null.
 */
package com.mivanix.common.usurp

import org.threeten.bp.Instant

interface UsurpSettings {
    var agentDeviceId: String?
    var sessionId: String?
    var lastSessionCheck: Instant?
}
