package com.mivanix.trucker.views.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mivanix.common.models.features.AppUpgradeManager
import com.mivanix.common.models.features.AppUpgradeManager.State.Failure
import com.mivanix.common.models.features.AppUpgradeManager.State.NotDetermined
import com.mivanix.common.models.features.AppUpgradeManager.State.UnsupportedVersion
import com.mivanix.common.models.features.AppUpgradeManager.State.UpToDate
import com.mivanix.common.models.features.AppUpgradeManager.State.UpdateAvailable
import com.mivanix.common.models.features.AppUpgradeManager.State.UpdateAvailableAndAcknowledged
import com.mivanix.common.models.normalizedVersionName
import com.mivanix.common.util.VersionComparator
import com.mivanix.trucker.TruckerApplication
import com.mivanix.trucker.TruckerSettings
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * ViewModel for the Launcher Activity for performing application startup with regard to checking
 * for required upgrades.
 */
class LauncherViewModel constructor(
    application: TruckerApplication,
    private val appUpgradeManager: AppUpgradeManager,
    private val truckerSettings: TruckerSettings
) : AndroidViewModel(application) {

    /**
     * The default ViewModel factory builds AndroidViewModel subclasses through an (Application)
     * constructor. The application must be a TruckerApplication, or these casts throw
     * ClassCastException.
     */
    constructor(application: Application) : this(
        application as TruckerApplication,
        (application as TruckerApplication).appUpgradeManager,
        (application as TruckerApplication).truckerSettingsRepository as TruckerSettings
    )

    /** Callback for dialog interaction */
    interface UpdateDialogCallback {
        /** Callback to dismiss the dialog */
        fun onDismiss()

        /** Callback to perform the update */
        fun onUpdate()
    }

    /** Callback for unsupported version interaction */
    interface UnsupportedVersionCallback {
        /** Called when the required update is to be performed */
        fun onRequiredUpdate()
    }

    sealed class State {
        /** Initial state of ViewModel */
        object AwaitingInitialization : State()

        /**
         * Indicates that no action should be taken with regard to presenting updates. The Activity
         * should perform any other relevant duties and launch the default central activity.
         *
         * @param appUpdateUrl The url to upgrade the app if available
         */
        data class ShowDefaultActivity(val appUpdateUrl: String? = null) : State()

        /**
         * Tells the UI to present a message indicating that an update is available
         *
         * @param title the title for the dialog
         * @param message the message to display
         * @param updateDialogCallback Callback to handle interactions from the dialog
         */
        data class ShowUpgradeMessage(
            val title: String,
            val message: String,
            val updateDialogCallback: UpdateDialogCallback
        ) : State()

        /**
         * Tells the UI to show a message indicating that the app version is not supported and the
         * user needs to upgrade.
         *
         * @param url url to upgrade the app
         * @param updateCallback the callback to call to complete the update
         */
        data class ShowUnsupportedVersion(
            val url: String,
            val updateCallback: UnsupportedVersionCallback
        ) : State()
    }

    /** Activity state to track the state of the application upgrade process */
    private val _state = MutableLiveData<State>()

    /**
     * Read-only view of _state, so observers cannot publish states themselves.
     */
    val state: LiveData<State>
        get() = _state

    private val app: TruckerApplication
        get() = getApplication<TruckerApplication>()

    /**
     * The listener is added in init. Removing it here stops the manager from calling back into a
     * cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        appUpgradeManager.removeListener(appUpgradeListener)
    }

    /**
     * Starts the ViewModel to check for updates and potentially notifies the UI of how to handle
     * the results
     */
    fun start(): Job = runBlocking {
        // Set the initial state
        _state.postValue(State.AwaitingInitialization)

        // Determine if this is a fresh upgrade or not
        checkIfAppIsFreshUpgrade()

        // Refresh AppUpgradeManager and Optimizely
        GlobalScope.launch {
            // Runs on a GlobalScope coroutine, so start() returns before this finishes. That Job
            // is the last expression in runBlocking, so start() returns it.
            app.refreshOptimizely()
            // Results reach the UI only through appUpgradeListener and updateState.
            appUpgradeManager.checkStatus()
        }
    }

    private fun checkIfAppIsFreshUpgrade() {
        // If the version name cannot be normalized, lastOpenedVersion is left unchanged.
        val version = app.appMetadata.versionName.normalizedVersionName ?: return

        // There's a case for a blank since this could potentially be a fresh install or the last
        // opened version clean was called recently.
        val lastOpenedVersion = truckerSettings.lastOpenedVersion
        // Null means there is nothing to compare against. The current version is still stored
        // below.
        if (lastOpenedVersion != null) {
            // Is the current version greater than the last opened version?
            val versionComparator = VersionComparator()
            if (versionComparator.compare(version, lastOpenedVersion) > 0) {
                // Was there possibly a previously detected upgrade?
                val lastDetectedUpgradeVersion = truckerSettings.lastNotifiedVersion
                if (lastDetectedUpgradeVersion == null || versionComparator.compare(
                        lastDetectedUpgradeVersion, version
                    ) > 0) {
                }
            }
        }

        // Update the last opened version
        truckerSettings.lastOpenedVersion = version
    }

    /** Treatment for upgrade state changes */
    private val appUpgradeListener: AppUpgradeManager.OnStateChangedListener =
        object : AppUpgradeManager.OnStateChangedListener {
            // The state argument is ignored. updateState rereads appUpgradeManager.state instead.
            override fun onStateChangedListener(
                appUpgradeManager: AppUpgradeManager,
                state: AppUpgradeManager.State
            ) {
                updateState()
            }
        }

    /**
     * Property initializers and init blocks run in source order. appUpgradeListener must be
     * declared above this block or it would still be null here.
     */
    init {
        appUpgradeManager.addListener(appUpgradeListener)
    }

    /** Set to a value if we detect that the app needs to be updated */
    private var appUpdateUrl: String? = null

    /**
     * Creates a [UpdateDialogCallback] to handle callbacks from notification dialogs
     *
     * @param appUpgradeState the associated upgrade state
     * @return callback for handling dialog events
     */
    private fun updateDialogCallback(appUpgradeState: UpdateAvailable): UpdateDialogCallback {
        // Both actions mark the prompt as seen. Only onUpdate records a URL for
        // ShowDefaultActivity.
        return object : UpdateDialogCallback {
            override fun onDismiss() {
                appUpgradeState.onUserInformed()
            }

            /**
             * The URL is stored before onUserInformed so that any later ShowDefaultActivity
             * carries it.
             */
            override fun onUpdate() {
                appUpdateUrl = appUpgradeState.upgradeInfo.url
                appUpgradeState.onUserInformed()
            }
        }
    }

    /** Callback for the unsupported version alert; takes no action */
    private val unsupportedVersionCallback = object : UnsupportedVersionCallback {
        override fun onRequiredUpdate() {}
    }

    /**
     * The when has no else branch, so every AppUpgradeManager.State subtype must be handled here.
     */
    private fun updateState() {
        // We're going to look at our state and decide how to proceed. Note that if we decided to
        // show a prompt that has been acknowledged or we have failures, we simply show the default
        // activity
        val publishState = when (val state = appUpgradeManager.state) {
            is Failure, is UpToDate, is UpdateAvailableAndAcknowledged -> {
                State.ShowDefaultActivity(appUpdateUrl)
            }
            is NotDetermined -> {
                State.AwaitingInitialization
            }
            is UpdateAvailable -> {
                // This is recorded whenever UpdateAvailable is seen, even when no prompt is shown.
                truckerSettings.lastUpgradeNotifyTime = System.currentTimeMillis()
                val upgradeInfo = state.upgradeInfo
                if (upgradeInfo.shouldShowPrompt) {
                    State.ShowUpgradeMessage(
                        upgradeInfo.title, upgradeInfo.message, updateDialogCallback(state)
                    )
                } else {
                    // appUpdateUrl is null here unless the user chose to update from an earlier
                    // prompt.
                    State.ShowDefaultActivity(appUpdateUrl)
                }
            }
            is UnsupportedVersion -> {
                State.ShowUnsupportedVersion(state.upgradeInfo.url, unsupportedVersionCallback)
            }
        }
        // postValue is used because the listener can fire off the main thread. If several posts
        // land before the main thread runs, only the last one is delivered.
        _state.postValue(publishState)
    }
}
