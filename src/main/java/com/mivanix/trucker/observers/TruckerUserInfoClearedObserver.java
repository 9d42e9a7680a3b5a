/*
 * Clears the stored trucker user in the settings repository when the shared auth layer reports
 * that user info was cleared.
 */
package com.mivanix.trucker.observers;

import com.mivanix.common.auth.UserInfoClearedObserver;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;

public class TruckerUserInfoClearedObserver implements UserInfoClearedObserver {
    private TruckerSettingsRepository settings;

    public TruckerUserInfoClearedObserver(TruckerSettingsRepository settings) {
        this.settings = settings;
    }

    @Override
    public void userInfoCleared() {
        settings.clearTruckerUser();
    }
}
