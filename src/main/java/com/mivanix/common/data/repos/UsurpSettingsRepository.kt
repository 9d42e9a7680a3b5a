/*
 * Keeps the agent device ID in its own preferences file, separate from the main settings file, so
 * clearing those settings leaves it intact. lastSessionCheck and sessionId are held only in memory
 * on each instance and start as null.
 */
package com.mivanix.common.data.repos

import android.content.Context
import android.content.SharedPreferences
import com.mivanix.common.usurp.UsurpSettings
import org.threeten.bp.Instant

class UsurpSettingsRepository(private val preferences: SharedPreferences) : UsurpSettings {

    companion object {
        private const val SHARED_PREFERENCES_NAME = "usurp_settings"

        private const val AGENT_DEVICE_ID_KEY = "agent_device_id"
    }

    constructor(context: Context) : this(
        context.getSharedPreferences(
            SHARED_PREFERENCES_NAME,
            Context.MODE_PRIVATE
        )
    )

    override var agentDeviceId: String?
        get() = preferences.getString(AGENT_DEVICE_ID_KEY, null)
        set(value) {
            // Assigning null removes the key, so the getter then returns null.
            preferences.edit().putString(AGENT_DEVICE_ID_KEY, value).apply()
        }

    override var lastSessionCheck: Instant? = null

    override var sessionId: String? = null
}
