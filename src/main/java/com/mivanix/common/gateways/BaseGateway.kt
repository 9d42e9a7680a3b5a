/*
 * Holds the settings and HTTP client that gateway subclasses share, and builds their request URLs
 * from the configured servers.
 */
package com.mivanix.common.gateways

import com.mivanix.common.data.repos.SettingsRepository
import com.mivanix.common.http.AuthenticatedJSONHttpClient
import com.mivanix.common.interfaces.DatSettings

@Suppress("unused")
/**
 * Base gateway class for HTTP connections to a service
 */
open class BaseGateway @JvmOverloads constructor(
	protected var settings: DatSettings = SettingsRepository.singleton,
	protected var client: AuthenticatedJSONHttpClient = AuthenticatedJSONHttpClient()
) {
	/**
	 * Puts an /api segment between server and route, so server S and route /r give S/api/r.
	 */
	fun buildTruckerUrl(route: String) =
		"${settings.server}/api${route}"

	/**
	 * Adds no separator, so the route must supply its own leading slash.
	 */
	fun buildMicroserviceUrl(route: String) =
		"${settings.microserviceServer}${route}"
}
