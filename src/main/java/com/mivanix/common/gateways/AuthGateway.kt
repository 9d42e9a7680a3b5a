/*
 * Fetches the current token's authorizations and permissions from the microservice server, either
 * blocking and returning the parsed response or asynchronously through an AsyncResultHandler. Each
 * call builds its URL from the inherited settings' microserviceServer plus a fixed route. It then
 * passes that URL and a fresh response Builder to the inherited client, which performs the GET.
 */
package com.mivanix.common.gateways

import com.mivanix.common.http.AuthenticatedJSONHttpClient
import com.mivanix.common.interfaces.AsyncResultHandler
import com.mivanix.common.interfaces.DatSettings
import com.mivanix.common.models.responses.AuthorizationsResponse
import com.mivanix.common.models.responses.PermissionsResponse

class AuthGateway : BaseGateway {

	companion object {
		private const val AUTHORIZATIONS_ROUTE = "/auth/token/authorizations/v1"
		private const val PERMISSIONS_ROUTE = "/auth/token/permissions/v1"
	}

	/**
	 * Keeps BaseGateway's defaults for both settings and client.
	 */
	internal constructor() : super()
	internal constructor(settings: DatSettings, client: AuthenticatedJSONHttpClient) : super(settings, client)
	/**
	 * The only public constructor: it replaces the client but keeps the default settings from
	 * SettingsRepository.
	 */
	constructor(client: AuthenticatedJSONHttpClient) : super(client = client)


	fun getAuthorizations(): AuthorizationsResponse {
		return client.get(buildMicroserviceUrl(AUTHORIZATIONS_ROUTE), AuthorizationsResponse.Builder())
	}

	fun getPermissions(): PermissionsResponse {
		return client.get(buildMicroserviceUrl(PERMISSIONS_ROUTE), PermissionsResponse.Builder())
	}

	fun getAuthorizationsAsync(handler: AsyncResultHandler<AuthorizationsResponse>) {
		return client.getAsync(buildMicroserviceUrl(AUTHORIZATIONS_ROUTE), AuthorizationsResponse.Builder(), handler)
	}

	fun getPermissionsAsync(handler: AsyncResultHandler<PermissionsResponse>) {
		return client.getAsync(buildMicroserviceUrl(PERMISSIONS_ROUTE), PermissionsResponse.Builder(), handler)
	}

}
