/*
 * Starts the launcher view model after Backend.start and waits until it leaves
 * AwaitingInitialization. It then checks the flags and the current version read from the datafile.
 * Overriding the installed version name and calling check drives the upgrade gate through its
 * three outcomes: the default activity at 4.7.2, an upgrade message below it until that message is
 * dismissed, and unsupported for an older version.
 */
package com.mivanix.common.models.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.TruckerApplication;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.views.viewmodels.LauncherViewModel;
import com.mivanix.trucker.views.viewmodels.LauncherViewModel.State;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Feature flags and the upgrade gate: the Optimizely datafile's flags and versions,
 * and the launcher's answer for an app at, below and under the supported version.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppUpgradeManagerTest extends HostTest {

    @Test
    public void theAppVersionDecidesBetweenDefaultUpgradeMessageAndUnsupported() throws Exception {
        TruckerApplication app = (TruckerApplication) RuntimeEnvironment.getApplication();
        Backend.start();
        TruckerSettingsRepository settings = app.getTruckerSettingsRepository();
        LauncherViewModel launcher = new LauncherViewModel(app);

        launcher.start();
        State upToDate = awaitState(launcher);
        assertTrue(app.getFeatureSettings().isFeatureEnabled(CommonFeature.DEVELOPER_SETTINGS.INSTANCE));
        assertEquals("4.7.2", app.getFeatureSettings().getVariableString(CommonFeature.UPGRADE.INSTANCE.getCURRENT_VERSION()));
        assertTrue(String.valueOf(upToDate), upToDate instanceof State.ShowDefaultActivity);
        // Reaching the default activity records the running version as the last one opened.
        assertEquals("4.7.2", settings.getLastOpenedVersion());

        // 4.5.0 is below the current 4.7.2 but still supported, so an upgrade is offered.
        settings.setVersionNameOverride("4.5.0");
        State.ShowUpgradeMessage upgrade = (State.ShowUpgradeMessage) check(app, launcher);
        assertEquals("Update available", upgrade.getTitle());
        // Dismissing the dialog records 4.7.2 as notified, so the next check goes to the default
        // activity instead of repeating the message.
        upgrade.getUpdateDialogCallback().onDismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4.7.2", settings.getLastNotifiedVersion());
        assertTrue(check(app, launcher) instanceof State.ShowDefaultActivity);

        // 3.9.9 is below the supported version, and the answer links to the app's store page by
        // package name.
        settings.setVersionNameOverride("3.9.9");
        State.ShowUnsupportedVersion unsupported = (State.ShowUnsupportedVersion) check(app, launcher);
        assertEquals("market://details?id=com.drarevo.android.LoadBoard", unsupported.getUrl());
    }

    private static State check(TruckerApplication app, LauncherViewModel launcher) {
        app.getAppUpgradeManager().checkStatus();
        // Idling the main looper lets the state that checkStatus posts reach the LiveData before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return launcher.getState().getValue();
    }

    private static State awaitState(LauncherViewModel launcher) {
        // Both null and AwaitingInitialization mean the launcher has not decided yet.
        Backend.waitFor(() -> launcher.getState().getValue() != null
                && !(launcher.getState().getValue() instanceof State.AwaitingInitialization));
        return launcher.getState().getValue();
    }
}
