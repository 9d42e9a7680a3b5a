/*
 * Stores app-wide settings in one private SharedPreferences file and falls back to resource or
 * build defaults when a key is unset. Every setter writes through apply(), so the change is
 * visible at once to later reads on the same preferences object, while the disk write happens in
 * the background. A companion object holds one registered instance. registerSingleton must run
 * before singleton is read, or the read throws IllegalStateException.
 */
package com.mivanix.common.data.repos

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import com.mivanix.common.BuildConfig
import com.mivanix.common.R
import com.mivanix.common.interfaces.DatSettings
import java.util.UUID

/**
 * uuidGenerator defaults to a random UUID string. Passing a different function makes the ID that
 * deviceId generates predictable.
 */
abstract class SettingsRepository(
        protected val preferences: SharedPreferences,
        private val resources: Resources,
        private val sourceAppPrefix: String,
        private val uuidGenerator: () -> String = { UUID.randomUUID().toString() }
) : DatSettings {

    // Opens the file named by SETTINGS_FILE_NAME, so every subclass built through this constructor
    // reads and writes the same file.
    protected constructor(context: Context, sourceApp: String) : this(
            context.getSharedPreferences(Companion.SETTINGS_FILE_NAME, Context.MODE_PRIVATE),
            context.resources,
            sourceApp
    )

    override var server: String
        get() {
            val defaultValue = resources.getString(R.string.server)
            // getString returns defaultValue only when the key is absent, and the setter accepts
            // only non-null strings, so the !! holds for values written here.
            return preferences.getString(SERVER_KEY, defaultValue)!!
        }
        set(value) {
            preferences.edit().putString(SERVER_KEY, value).apply()
        }

    override var microserviceServer: String
        get() {
            val defaultValue = resources.getString(R.string.api_server)
            return preferences.getString(API_SERVER_KEY, defaultValue)!!
        }
        set(value) {
            preferences.edit().putString(API_SERVER_KEY, value).apply()
        }

    override var proxy: String
        get() {
            // Unlike server and microserviceServer, this default is a literal, not a resource.
            val defaultValue = "http://10.0.2.2:8888"
            return preferences.getString(PROXY_KEY, defaultValue)!!
        }
        set(value) {
            preferences.edit().putString(PROXY_KEY, value).apply()
        }

    override var logLevel: Int
        get() {
            val defaultValue = resources.getInteger(R.integer.log_level)
            return preferences.getInt(LOG_LEVEL_KEY, defaultValue)
        }
        set(value) {
            preferences.edit().putInt(LOG_LEVEL_KEY, value).apply()
        }

    override var isLogCachingEnabled: Boolean
        get() {
            val defaultValue = resources.getBoolean(R.bool.log_caching_enabled)
            return preferences.getBoolean(IS_LOG_CACHING_ENABLED_KEY, defaultValue)
        }
        set(value) {
            preferences.edit().putBoolean(IS_LOG_CACHING_ENABLED_KEY, value).apply()
        }

    override val isCrashlyticsEnabled: Boolean
        get() {
            // This class never writes IS_CRASHLYTICS_ENABLED_KEY, so the resource default is
            // returned unless that key is written to the file some other way.
            val defaultValue = resources.getBoolean(R.bool.crashlytics_enabled)
            return preferences.getBoolean(IS_CRASHLYTICS_ENABLED_KEY, defaultValue)
        }

    override var currentVersionName: String?
        get() = preferences.getString(CURRENT_VERSION_NAME_KEY, null)
        set(value) {
            // Passing null to putString removes the key, so the getter then returns null again.
            preferences.edit().putString(CURRENT_VERSION_NAME_KEY, value).apply()
        }

    // Generated once and persisted on first access
    override val deviceId: String
        get() {
            var deviceId = preferences.getString(DEVICE_ID_KEY, null)
            // clearAllSettings also removes this key, so the next read after a clear generates and
            // stores a new ID.
            if (deviceId == null) {
                deviceId = uuidGenerator()
                preferences.edit().putString(DEVICE_ID_KEY, deviceId).apply()
            }
            return deviceId!!
        }

    // The value is a string resource parsed on every read. A non-numeric value throws
    // NumberFormatException.
    val maxLocationsInArea: Int
        get() = resources.getString(R.string.max_locations_in_area).toInt()

    override val sourceApp: String
        get() = "$sourceAppPrefix|$currentVersionName"

    override var lastSignedInEmail: String?
        get() = preferences.getString(LAST_SIGNED_IN_EMAIL_KEY, null)
        set(value) {
            preferences.edit().putString(LAST_SIGNED_IN_EMAIL_KEY, value).apply()
        }

    override fun clearAllSettings() {
        // Removes every key in the file, including deviceId and any keys written by subclasses, so
        // all getters fall back to their defaults.
        preferences.edit().clear().apply()
    }

    override fun useProxy(): Boolean {
        // The default comes from BuildConfig rather than resources, so it is fixed per build.
        return preferences.getBoolean(USE_PROXY_KEY, BuildConfig.DEFAULT_USE_PROXY)
    }

    override fun setUseProxy(value: Boolean) {
        preferences.edit().putBoolean(USE_PROXY_KEY, value).apply()
    }

    companion object {
        private const val API_SERVER_KEY = "api_server"
        private const val CURRENT_VERSION_NAME_KEY = "current_version_name"
        private const val DEVICE_ID_KEY = "device_id"
        private const val IS_CRASHLYTICS_ENABLED_KEY = "is_crashlytics_enabled"
        private const val IS_LOG_CACHING_ENABLED_KEY = "is_log_caching_enabled"
        private const val LAST_SIGNED_IN_EMAIL_KEY = "last_signed_in_email"
        private const val LOG_LEVEL_KEY = "log_level"
        private const val PROXY_KEY = "proxy"
        private const val SERVER_KEY = "server"
        private const val SETTINGS_FILE_NAME = "settings"
        private const val USE_PROXY_KEY = "use_proxy"

        /**
         * Each registerSingleton call replaces the previous instance.
         */
        private var sInstance: SettingsRepository? = null

        @JvmStatic
        val singleton: SettingsRepository
            get() = sInstance ?: error("Attempted to access singleton before it was initialized")

        @JvmStatic
        fun registerSingleton(instance: SettingsRepository) {
            // Later reads of singleton return this instance until the next registration.
            sInstance = instance
        }
    }
}
