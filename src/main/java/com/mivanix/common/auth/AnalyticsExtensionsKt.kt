@file:JvmName("AnalyticsExtensionsKt")

package com.mivanix.common.auth

import com.mivanix.common.analytics.Analytics

/**
 * Gets the user analytics params as HostedLoginPageParam values to send to HLP
 */
fun Analytics.userIdHostedLoginParams() =
    getUserIdAttributes().map { (key, value) -> HostedLoginPageParam(HostedLoginPageParam.Type.withKey(key), value) }
