/*
 * Sets up the app's process-wide databases, session manager, sync job, Segment analytics,
 * observers and Optimizely feature flags when the base application calls initialize. It reads and
 * writes app state through the shared trucker settings repository, and many steps depend on
 * singletons that earlier steps created. Feature settings start as defaults and are swapped for
 * Optimizely-backed ones in the background, and appUpgradeManager reads them through a lambda so
 * it sees the later value. The first-run and post-update hooks copy the bundled places and points
 * databases from raw resources; the update path deletes a legacy database first.
 */
package com.mivanix.trucker

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import com.mivanix.analytics.segment.AppProperties
import com.mivanix.common.DatApplication
import com.mivanix.common.analytics.Analytics
import com.mivanix.common.analytics.AnalyticsActivityLifecycleCallbacks
import com.mivanix.common.auth.Auth0SessionManager
import com.mivanix.common.auth.Auth0Wrapper
import com.mivanix.common.data.DBFileManager
import com.mivanix.common.data.PointsDatabase
import com.mivanix.common.data.repos.AuthSettingsRepository
import com.mivanix.common.data.repos.SettingsRepository
import com.mivanix.common.interfaces.DatSettings
import com.mivanix.common.internal.di.components.ApplicationComponent
import com.mivanix.common.models.AppMetadata
import com.mivanix.common.models.features.AppUpgradeManager
import com.mivanix.common.models.features.DefaultFeatureSettings
import com.mivanix.common.models.features.Environment
import com.mivanix.common.models.features.FeatureSettings
import com.mivanix.common.models.features.OptimizelyFeatureSettings
import com.mivanix.common.models.features.SessionMetadata
import com.mivanix.common.modules.Log
import com.mivanix.common.modules.Logger
import com.mivanix.common.modules.StateReporter
import com.mivanix.trucker.data.databases.PlacesDatabase
import com.mivanix.trucker.data.databases.UserLocationsDatabase
import com.mivanix.trucker.data.repo.TruckerSettingsRepository
import com.mivanix.trucker.models.dev.DevAppMetadata
import com.mivanix.trucker.observers.TruckerUserInfoClearedObserver
import com.mivanix.trucker.observers.TruckerUserInfoUpdatedObserver
import com.mivanix.trucker.services.BackgroundLocationService
import com.mivanix.trucker.services.SyncJobService
import com.optimizely.ab.android.sdk.OptimizelyClient
import com.optimizely.ab.android.sdk.OptimizelyManager
import com.optimizely.ab.android.shared.DatafileConfig
import com.segment.analytics.android.integrations.firebase.FirebaseIntegration
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.segment.analytics.Analytics as SegmentAnalytics

class TruckerApplication : DatApplication() {
    /**
     * Assigned only in initSettings; initOptimizely reads it, so initSettings must have run before
     * then or the lateinit read throws.
     */
    lateinit var appMetadata: AppMetadata
        private set

    lateinit var appUpgradeManager: AppUpgradeManager
        private set

    /**
     * Re-fetches the singleton on every access rather than caching it.
     */
    private val authSettings: AuthSettingsRepository get() = AuthSettingsRepository.getSingleton()

    private val sessionManager get() = Auth0SessionManager.singleton

    /**
     * Throws ClassCastException if the shared SettingsRepository singleton is not a
     * TruckerSettingsRepository.
     */
    val truckerSettingsRepository: TruckerSettingsRepository
        get() = SettingsRepository.singleton as TruckerSettingsRepository

    val logger: Logger
        get() = Log.getLogger()

    /**
     * Holds the common Analytics wrapper around the Segment client, not Segment's own class; it is
     * set in initializeAnalytics.
     */
    lateinit var segmentAnalytics: Analytics
        private set

    /**
     * Stays at the defaults until refreshOptimizely gets a non-null client, and stays there if
     * that never happens.
     */
    var featureSettings: FeatureSettings = DefaultFeatureSettings()
        private set

    /**
     * Order matters: the session manager must exist before the sync service checks session
     * validity, and before initializeAnalytics and registerObservers use sessionManager.
     */
    override fun initialize(enableLocationManager: Boolean) {
        super.initialize(enableLocationManager)
        PlacesDatabase.initializeSingleton(this)
        PointsDatabase.initializeSingleton(this)
        UserLocationsDatabase.initializeSingleton(this)

        // The location service is started directly only below Android O
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            initializeLocationTrackingService()
        }
        initializeSessionManager()
        initializeSyncService()
        initializeAnalytics()
        initOptimizely()
        // Crashlytics starts only when the stored flag is true, so turning it off takes effect on
        // the next launch.
        if (truckerSettingsRepository.isCrashlyticsEnabled) {
            initializeCrashlytics()
        }
        registerObservers()
    }

    override fun initSettings(): DatSettings {
        val settings = TruckerSettingsRepository.initializeSingleton(this)

        appMetadata = DevAppMetadata(devSettings = settings)
        return settings
    }

    override fun initializeForFirstRunEver() {
        super.initializeForFirstRunEver()
        // Stores the first-open time as epoch milliseconds.
        truckerSettingsRepository.firstOpenDate = System.currentTimeMillis()
        UserLocationsDatabase.initializeSingleton(this)
        copyDatabaseFiles()
    }

    override fun initializeForFirstRunAfterUpdate() {
        super.initializeForFirstRunAfterUpdate()
        // The legacy file is removed before the fresh copies are made; a failed delete is only
        // logged and does not stop the copy.
        deleteLegacyDatabase()
        copyDatabaseFiles()
    }

    /**
     * runBlocking holds the calling thread until Optimizely's init callback fires, so
     * initOptimizely runs this inside a coroutine.
     */
    fun refreshOptimizely() = runBlocking {
        try {
            // The datafile host must be set before the manager is built.
            DatafileConfig.defaultHost = getString(R.string.optimizely_datafile_host)
            val manager = OptimizelyManager
                .builder()
                .withSDKKey("YOUR_OPTIMIZELY_SDK_KEY")
                .withEventDispatchInterval(TimeUnit.MINUTES.toSeconds(10))
                .withDatafileDownloadInterval(TimeUnit.MINUTES.toSeconds(10))
                .build(applicationContext)

            // Bridges the callback-style initialize into a suspend call; the callback may deliver
            // a null client.
            val client = suspendCoroutine<OptimizelyClient?> { cont ->
                manager.initialize(applicationContext, null) {
                    cont.resume(it)
                }
            }
            // A null client leaves the current featureSettings in place.
            client?.let {
                featureSettings = OptimizelyFeatureSettings(
                    authSettings = authSettings,
                    datSettings = truckerSettingsRepository,
                    optimizely = it,
                    sessionMetadata = object : SessionMetadata {
                        // This session always reports the production environment.
                        override val environment: Environment
                            get() = Environment.PRODUCTION
                    },
                    logger = logger
                )
            }
        } catch (e: Exception) {
            // Any failure, including a bad host or build error, is logged and leaves
            // featureSettings unchanged.
            logger.error("Failed to initialize Optimizely", e)
        }
    }

    /**
     * Copies the bundled places and points databases out of the raw folder.
     * A failed copy is logged and rethrown as a RuntimeException.
     */
    private fun copyDatabaseFiles() {
        try {
            val placesDbName = resources.getString(R.string.places_database_name)
            val pointsDbName = resources.getString(R.string.points_database_name)
            // If copying the places file fails, the points copy is not attempted.
            DBFileManager.copyDbFromRawFolder(this, placesDbName, R.raw.places)
            DBFileManager.copyDbFromRawFolder(this, pointsDbName, R.raw.points)
        } catch (error: IOException) {
            logger.error("Unable to copy database from raw folder", error)
            throw RuntimeException()
        }

    }

    private fun deleteLegacyDatabase() {
        val legacyDatabase = getDatabasePath("dat.db")
        if (legacyDatabase.exists()) {
            // delete returns false on failure instead of throwing, which is why the result is
            // checked.
            if (!legacyDatabase.delete()) {
                logger.error("Unable to delete legacy database")
            } else {
                logger.info("Legacy dat.db deleted")
            }
        }
    }

    private fun initializeSessionManager() {
        // The auth settings singleton must be registered before the authSettings getter is read
        // just below.
        AuthSettingsRepository.registerSingleton(this)
        val reporter = StateReporter(this, truckerSettingsRepository)
        Auth0SessionManager.initializeSingleton(
            auth0Wrapper = Auth0Wrapper(truckerSettingsRepository),
            authSettings = authSettings,
            stateReporter = reporter
        )
    }

    private fun initializeAnalytics() {
        val key = getString(R.string.segment_key)
        val configBuilder = SegmentAnalytics.Builder(applicationContext, key)
            .use(FirebaseIntegration.FACTORY)
            .build()
        val appProperties = AppProperties(authSettings)

        // Wraps the Segment client, which has Firebase forwarding enabled, together with app
        // properties drawn from auth settings.
        segmentAnalytics = com.mivanix.common.analytics.Analytics(
            analytics = configBuilder,
            properties = appProperties,
            context = applicationContext
        )

        // Gives the session manager the same analytics instance the activity callbacks use.
        sessionManager.analytics = segmentAnalytics

        registerActivityLifecycleCallbacks(AnalyticsActivityLifecycleCallbacks(analytics = segmentAnalytics, authSettings = authSettings))
    }

    private fun registerObservers() {
        val observer = TruckerUserInfoUpdatedObserver(this.truckerSettingsRepository)
        val cleared = TruckerUserInfoClearedObserver(this.truckerSettingsRepository)
        // Both observers write through the trucker settings repository when the session's user
        // info changes or is cleared.
        sessionManager.addUserInfoUpdatedObserver(observer)
        sessionManager.addUserInfoClearedObserver(cleared)
    }

    private fun initializeLocationTrackingService() {
        val alarmService =
            ComponentName(packageName, BackgroundLocationService::class.java.name)
        // Uses an explicit component so only BackgroundLocationService in this package is started.
        startService(Intent().setComponent(alarmService))
    }

    private fun initializeSyncService() {
        // The running flag is cleared on every startup, before any job is scheduled.
        truckerSettingsRepository.isSyncJobRunning = false

        // The sync job is scheduled only when a valid session already exists.
        if (Auth0SessionManager.singleton.isSessionValid()) {
            SyncJobService.schedule(this)
        }
    }

    private fun initOptimizely() {
        // Runs in the background so startup does not wait for Optimizely.
        GlobalScope.launch {
            refreshOptimizely()
        }
        appUpgradeManager = AppUpgradeManager(
            appMetadata = appMetadata,
            upgradeVersionSettings = truckerSettingsRepository,
            getFeatureSettings = { featureSettings },
            logger = logger
        )
    }

    override fun getApplicationComponent(): ApplicationComponent? = null
}
