/*
 * Flags a session whose access token is expired or missing, so it is renewed before requests.
 */
@file:JvmName("TokenAuthInterceptorKt")

package com.mivanix.common.http

import com.mivanix.common.auth.SessionManager

internal val SessionManager.needsRenewal: Boolean
	get() = isAccessTokenExpired() || getAccessToken() == null
