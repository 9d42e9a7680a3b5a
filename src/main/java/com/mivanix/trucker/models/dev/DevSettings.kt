/*
 * Holds a mutable version-name override, where null means no override and DevAppMetadata falls
 * back to its base.
 */
package com.mivanix.trucker.models.dev

interface DevSettings {
    var versionNameOverride: String?
}
