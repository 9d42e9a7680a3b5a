/*
 * Extracts the first three-part dotted number from a version name, or null.
 */
@file:JvmName("AppMetadataKt")

package com.mivanix.common.models

val AppMetadata.normalizedVersionName: String?
    get() = versionName.normalizedVersionName

val String.normalizedVersionName: String?
    get() = Regex("[0-9]+\\.[0-9]+\\.[0-9]+").find(this)?.value
