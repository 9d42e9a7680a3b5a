/*
 * Holds the latest and minimum versions and classifies a current version string against them.
 */
package com.mivanix.common.models.features

import com.mivanix.common.util.VersionComparator

/**
 *  Typically retrieved from feature settings
 *
 *  @param[latestVersion] most up-to-date version of the app
 *  @param[minimumVersion] lowest version of the app supported
 */
data class AppUpgradeStatus(
    val latestVersion: String,
    val minimumVersion: String
) {
    /**
     * Only currentVersion is format-checked. Minimum is tested first, so being below it wins: with
     * minimum "1.3.0" and latest "2.0.0", if the comparator returns -1 for a lower first version,
     * "1.2.0" gives UNSUPPORTED, "1.5.0" gives UPDATE_AVAILABLE and "2.0.0" gives UP_TO_DATE.
     */
    fun compare(currentVersion: String): VersionChecker.Status {
        if (currentVersion.matches(Regex("[0-9]+\\.[0-9]+\\.[0-9]+"))) {
            val versionComparator = com.mivanix.common.util.VersionComparator()
            return when {
                versionComparator.compare(
                    currentVersion,
                    minimumVersion
                ) == -1 -> VersionChecker.Status.UNSUPPORTED
                versionComparator.compare(
                    currentVersion,
                    latestVersion
                ) == -1 -> VersionChecker.Status.UPDATE_AVAILABLE
                else -> VersionChecker.Status.UP_TO_DATE
            }
        }
        // Reached only when the version is not exactly three dot-separated numbers, such as "1.2"
        // or "1.2.3-beta".
        throw IllegalStateException("Supplied version does match expected format (e.g. \"1.2.3\"): $currentVersion")
    }
}
