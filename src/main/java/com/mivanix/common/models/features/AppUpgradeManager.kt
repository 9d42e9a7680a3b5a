/*
 * Decides whether the running app is up to date, has an update available or is below the supported
 * minimum, and publishes the outcome as a State to registered listeners. Version bounds and prompt
 * details come from the supplied functions, which by default read feature settings afresh on each
 * call. The state stays NotDetermined until checkStatus runs, and every assignment to state
 * notifies all listeners at once. An UpdateAvailable state carries a callback that stores the
 * latest version in upgradeVersionSettings, so later checks report UpdateAvailableAndAcknowledged
 * instead.
 */
package com.mivanix.common.models.features

import com.mivanix.common.models.AppMetadata
import com.mivanix.common.models.UpgradeVersionSettings
import com.mivanix.common.models.features.VersionChecker.Status
import com.mivanix.common.models.normalizedVersionName
import com.mivanix.common.modules.Logger

class AppUpgradeManager(
    private val appMetadata: AppMetadata,
    private val upgradeVersionSettings: UpgradeVersionSettings,
    getFeatureSettings: () -> FeatureSettings,
    logger: Logger,
    private val getAppUpgradeStatus: () -> AppUpgradeStatus? = { getFeatureSettings().getAppVersions(logger) },
    private val getUpgradeInfo: () -> UpgradeInfo? = { getFeatureSettings().getUpgradeInfo(logger) }
) {
    sealed class State {
        object NotDetermined : State()
        object Failure : State()
        object UpToDate : State()
        data class UpdateAvailable(
            val appUpgradeStatus: AppUpgradeStatus,
            val upgradeInfo: UpgradeInfo,
            val onUserInformed: () -> Unit
        ) : State()

        data class UnsupportedVersion(
            val appUpgradeStatus: AppUpgradeStatus,
            val upgradeInfo: UpgradeInfo
        ) : State()

        object UpdateAvailableAndAcknowledged : State()
    }

    interface OnStateChangedListener {
        fun onStateChangedListener(appUpgradeManager: AppUpgradeManager, state: State)
    }

    // The initial value is stored without running the setter, so no listener is called during
    // construction; later the field is assigned before notifying, so listeners read the new state.
    var state: State = State.NotDetermined
        private set(value) {
            field = value
            listeners.forEach { it.onStateChangedListener(this, state) }
        }
    // A set, so registering the same listener twice still gives one notification per change, and
    // one removeListener call drops it.
    private val listeners = mutableSetOf<OnStateChangedListener>()

    fun addListener(listener: OnStateChangedListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: OnStateChangedListener) {
        listeners.remove(listener)
    }

    fun checkStatus() {
        val appUpgradeStatus: AppUpgradeStatus? = getAppUpgradeStatus()
        if (appUpgradeStatus == null) {
            state = State.Failure
            return
        }
        // Neither a null normalized version name nor a version that compare rejects is caught
        // here; both exceptions reach the caller and the state is left unchanged.
        when (appUpgradeStatus.compare(checkNotNull(appMetadata.normalizedVersionName))) {
            Status.UP_TO_DATE -> {
                state = State.UpToDate
            }
            Status.UPDATE_AVAILABLE -> {
                // For example, if stored "2.0.0" equals latest "2.0.0", the prompt info is never
                // fetched; once latest becomes "2.1.0", the user is prompted again.
                if (upgradeVersionSettings.lastNotifiedVersion == appUpgradeStatus.latestVersion) {
                    state = State.UpdateAvailableAndAcknowledged
                } else {
                    val upgradeInfo: UpgradeInfo? = getUpgradeInfo()
                    if (upgradeInfo == null) {
                        state = State.Failure
                    } else {
                        state = State.UpdateAvailable(
                            appUpgradeStatus = appUpgradeStatus,
                            upgradeInfo = upgradeInfo,
                            onUserInformed = {
                                upgradeVersionSettings.lastNotifiedVersion = appUpgradeStatus.latestVersion
                                state = State.UpdateAvailableAndAcknowledged
                            }
                        )
                    }
                }
            }
            // lastNotifiedVersion is not consulted, so an unsupported version is reported on every
            // check, even after acknowledgement.
            Status.UNSUPPORTED -> {
                val upgradeInfo: UpgradeInfo? = getUpgradeInfo()
                if (upgradeInfo == null) {
                    state = State.Failure
                } else {
                    state =
                        State.UnsupportedVersion(appUpgradeStatus = appUpgradeStatus, upgradeInfo = upgradeInfo)
                }
            }
        }
    }
}
