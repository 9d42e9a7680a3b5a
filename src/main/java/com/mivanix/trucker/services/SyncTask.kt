/*
 * Performs one sync pass on the executor thread. It skips the pass when another is flagged as
 * running or the last success is within SYNC_SUCCESS_INTERVAL hours. Otherwise it runs the fuel,
 * places, user-location and city jobs in that order, then reports to the JobService through
 * jobFinished. Success records lastSyncTime and asks for no retry, while any exception records
 * lastSyncFailureTime and requests a backoff retry.
 */
package com.mivanix.trucker.services

import android.app.job.JobParameters
import android.app.job.JobService
import com.mivanix.common.modules.Log
import com.mivanix.common.modules.TimeKeeper
import com.mivanix.common.syncjobs.SyncCitiesJob
import com.mivanix.trucker.TruckerSettings
import com.mivanix.trucker.data.sync.SyncFuelJob
import com.mivanix.trucker.data.sync.SyncPlacesJob
import com.mivanix.trucker.data.sync.SyncUserLocationsJob
import com.mivanix.trucker.services.SyncJobService.Companion.SYNC_SUCCESS_INTERVAL
import java.util.concurrent.TimeUnit

internal class SyncTask(
        private val jobService: JobService,
        private val params: JobParameters,
        private val settings: TruckerSettings,
        private val syncPlacesJob: SyncPlacesJob,
        private val syncCitiesJob: SyncCitiesJob,
        private val syncFuelJob: SyncFuelJob,
        private val syncUserLocationsJob: SyncUserLocationsJob
) : Runnable {

    override fun run() {
        val now = TimeKeeper().now()
        // With an interval of 6, this subtracts 21,600,000 ms: a success 2 h ago is after the
        // cutoff and skips the pass, while one 7 h ago is before it and lets the pass run.
        val successSyncSec = now - TimeUnit.HOURS.toMillis(SYNC_SUCCESS_INTERVAL)

        if (settings.isSyncJobRunning || settings.lastSyncTime > successSyncSec) {
            Log.debug("Sync already running or last successful sync time less than $SYNC_SUCCESS_INTERVAL hours ago, not going to sync again")
            finished()
            return
        }

        Log.info("Starting sync")


        try {
            // The flag is set before any job runs, so a task started while this one works sees it
            // and skips.
            settings.isSyncJobRunning = true
            syncFuelJob.execute()
            syncPlacesJob.execute()
            syncUserLocationsJob.execute()
            // A throw in any job skips the later ones and leaves lastSyncTime unchanged.
            syncCitiesJob.execute()
            settings.lastSyncTime = System.currentTimeMillis()
            settings.isSyncJobRunning = false
            finished()
        } catch (ex: Exception) {
            Log.error("Exception encountered during sync", ex)
            settings.lastSyncFailureTime = System.currentTimeMillis()
            settings.isSyncJobRunning = false
            // Passing true makes the scheduler retry using the job's backoff criteria.
            reschedule()
        }
    }

    private fun finished() {
        // Passing false asks for no retry; a periodic job still runs again at its next period.
        jobService.jobFinished(params, false)
    }

    private fun reschedule() {
        jobService.jobFinished(params, true)
    }
}
