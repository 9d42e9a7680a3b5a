package com.mivanix.common.models

/**
 * Exposes the `versionName` so that it can be used in an extension
 */

interface AppMetadata {
    /**
     * Any text is accepted; a major.minor.patch part is extracted later.
     */
    val versionName: String
}
