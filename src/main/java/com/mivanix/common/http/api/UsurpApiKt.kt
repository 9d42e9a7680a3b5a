/*
 * Declares a file-private constant for the mobile device type.
 */
@file:JvmName("UsurpApiKt")

package com.mivanix.common.http.api

private const val MOBILE_DEVICE_TYPE = "mobile"
