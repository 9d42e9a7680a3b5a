package com.mivanix.common.job

/**
 * Each of the job IDs has to be unique for the entire app. This provides a conventional way to hold unique values
 */

internal object JobId {
    /**
     * Values must not collide with any other job ID used across the app.
     */
    internal object OnTime {
        const val LOCATION_JOB_SERVICE = 970081
        const val LOCATION_FLUSH_JOB_SERVICE = 97083
        const val SYNC_JOB_SERVICE = 970082
        const val SYNC_FLUSH_JOB_SERVICE = 970084
    }
}
