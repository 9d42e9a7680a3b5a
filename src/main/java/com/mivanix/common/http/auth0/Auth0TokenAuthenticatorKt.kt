/*
 * Sets a bearer Authorization header, and reading it back strips Bearer, so "Bearer abc" gives
 * abc.
 */
@file:JvmName("Auth0TokenAuthenticatorKt")

package com.mivanix.common.http.auth0

import okhttp3.Request

fun Request.withAuthorization(accessToken: String): Request =
    newBuilder()
        .header("Authorization", "Bearer $accessToken")
        .build()

fun Request.getAuthToken(): String? =
    header("Authorization")?.replace("Bearer", "")?.trim()
