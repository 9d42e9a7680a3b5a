/*
 * Combines the Auth0 and logger settings with app-level values: server and proxy addresses, device
 * and version details, the last sign-in email, and a full reset.
 */
package com.mivanix.common.interfaces

import com.mivanix.common.modules.LoggerSettings

interface DatSettings : Auth0Config, LoggerSettings {
    val sourceApp: String
    var microserviceServer: String
    var lastSignedInEmail: String?
    var currentVersionName: String?
    val deviceId: String
    var server: String
    var proxy: String
    fun clearAllSettings()
    fun useProxy(): Boolean
    fun setUseProxy(value: Boolean)
}
