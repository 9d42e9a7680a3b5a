/*
 * Runs the app's data sync as an Android JobScheduler job. The companion schedules either a
 * persisted periodic job or a one-off immediate job, and onStartJob builds the four sync jobs and
 * hands them to a SyncTask on a single background thread. Returning true from onStartJob keeps the
 * job open until SyncTask calls jobFinished. The shared isSyncJobRunning flag is set by SyncTask
 * and cleared here on destroy and on stop, so a stale flag cannot make SyncTask skip later runs.
 */
package com.mivanix.trucker.services

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import com.mivanix.common.data.PointsDatabase
import com.mivanix.common.data.repos.SettingsRepository
import com.mivanix.common.syncjobs.SyncCitiesJob
import com.mivanix.trucker.TruckerSettings
import com.mivanix.trucker.data.repo.TruckerSettingsRepository
import com.mivanix.trucker.data.sync.SyncFuelJob
import com.mivanix.trucker.data.sync.SyncPlacesJob
import com.mivanix.trucker.data.sync.SyncUserLocationsJob
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class SyncJobService : JobService() {

    /**
     * A single thread runs submitted tasks one at a time, in submit order.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    private lateinit var syncPlacesJob: SyncPlacesJob
    private lateinit var syncFuelJob: SyncFuelJob
    private lateinit var syncCitiesJob: SyncCitiesJob
    private lateinit var syncUserLocationsJob: SyncUserLocationsJob

    /**
     * shutdown lets a task that is already running finish but refuses new ones, and returning true
     * asks the scheduler to reschedule this job.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        executor.shutdown()
        return true
    }

    override fun onStartJob(params: JobParameters): Boolean {
        // A stopped job leaves a shut-down executor behind; start a fresh one
        if (executor.isShutdown) {
            executor = Executors.newSingleThreadExecutor()
        }

        // Fresh job instances are built on every start, so no state carries over between runs.
        syncPlacesJob = SyncPlacesJob()
        syncFuelJob = SyncFuelJob()
        syncCitiesJob = SyncCitiesJob(PointsDatabase.database)
        syncUserLocationsJob = SyncUserLocationsJob()
        // The repository is handed over as TruckerSettings, the type SyncTask reads and writes its
        // flags and times through.
        executor.submit(
                SyncTask(
                        this,
                        params,
                        settings as TruckerSettings,
                        syncPlacesJob,
                        syncCitiesJob,
                        syncFuelJob,
                        syncUserLocationsJob
                )
        )

        // The work continues on the executor, so the job stays active until SyncTask reports
        // jobFinished.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
        settings.isSyncJobRunning = false
    }

    companion object {

        /**
         * Scheduling again with an id that is already pending replaces that pending job instead of
         * adding a second one.
         */
        const val JOB_ID_PERIODIC = 1
        const val JOB_ID_IMMEDIATE = 2
        /**
         * Given in hours; it sets both the periodic interval and the window in which SyncTask
         * skips a repeat sync.
         */
        const val SYNC_SUCCESS_INTERVAL: Long = 6

        /**
         * Re-read from the singleton on each access; the cast throws if the singleton is another
         * repository type.
         */
        private val settings: TruckerSettingsRepository
            get() = SettingsRepository.singleton as TruckerSettingsRepository

        private val componentName = ComponentName("com.drarevo.android.LoadBoard", SyncJobService::class.qualifiedName!!)

        /**
         * Runs every 6 hours on any network and survives reboots; a retry requested through
         * jobFinished waits 5 minutes at first, then exponentially longer.
         */
        private val jobInfoPeriodic = JobInfo.Builder(JOB_ID_PERIODIC, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(TimeUnit.HOURS.toMillis(SYNC_SUCCESS_INTERVAL))
                .setBackoffCriteria(TimeUnit.MINUTES.toMillis(5), JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                .setPersisted(true)
                .build()

        /**
         * The 1 ms override deadline lets the job run almost at once, even before its network
         * requirement is met.
         */
        private val jobInfoImmediate = JobInfo.Builder(JOB_ID_IMMEDIATE, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(1)
                .setOverrideDeadline(1)
                .build()

        fun schedule(ctx: Context) {
            val jobScheduler = ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.schedule(jobInfoPeriodic)
        }

        fun startImmediately(ctx: Context) {
            val jobScheduler = ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.schedule(jobInfoImmediate)
        }

        fun stop(ctx: Context) {
            val jobScheduler = ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // This cancels every job this app scheduled, both the periodic and the immediate one.
            jobScheduler.cancelAll()
            settings.isSyncJobRunning = false
        }
    }
}
