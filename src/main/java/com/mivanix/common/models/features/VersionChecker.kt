/*
 * Groups the possible version-check outcomes in a nested Status enum.
 */
package com.mivanix.common.models.features

class VersionChecker {
    enum class Status {
        UP_TO_DATE,
        UPDATE_AVAILABLE,
        UNSUPPORTED
    }
}
