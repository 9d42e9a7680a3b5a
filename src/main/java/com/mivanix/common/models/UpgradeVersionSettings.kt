package com.mivanix.common.models

/**
 * App-specific, platform-neutral settings used to show an upgrade version prompt
 */
interface UpgradeVersionSettings {
    /**
     * Stored as free text, and this interface enforces no version format.
     */
    var lastNotifiedVersion: String?
}
