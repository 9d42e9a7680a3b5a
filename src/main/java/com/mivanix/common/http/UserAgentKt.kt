@file:JvmName("UserAgentKt")

package com.mivanix.common.http

import java.util.Locale

/**
 * This gives us the user agent to use when connecting to the server.
 */
fun userAgent(
	appName: String, appVersion: String,
	androidVersion: String = android.os.Build.VERSION.RELEASE,
	deviceModel: String = android.os.Build.MODEL,
	deviceBrand: String = android.os.Build.BRAND,
	deviceName: String = android.os.Build.DEVICE,
	defaultLocale: Locale = Locale.getDefault()
) = String.format(
	Locale.US, "%s/%s (Android %s; %s; %s %s; %s)",
	appName, appVersion, androidVersion, deviceModel, deviceBrand, deviceName, defaultLocale.toLanguageTag()
)
