/*
 * Refreshes the stored trucker user after user info changes by fetching it through
 * TruckerUserGateway. It saves the result in the settings repository and then reports back to the
 * auth handler.
 */
package com.mivanix.trucker.observers;

import com.mivanix.common.auth.AuthResultHandler;
import com.mivanix.common.auth.UserInfoUpdatedObserver;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.modules.Log;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.gateways.TruckerUserGateway;
import com.mivanix.trucker.models.TruckerUser;

public class TruckerUserInfoUpdatedObserver implements UserInfoUpdatedObserver {
    private TruckerSettingsRepository settings;

    public TruckerUserInfoUpdatedObserver(TruckerSettingsRepository settings) {
        this.settings = settings;
    }

    @Override
    public void userInfoUpdated(final AuthResultHandler handler) {
        TruckerUserGateway gateway = new TruckerUserGateway();
        // The fetch is asynchronous, so this method returns before either callback runs, and the
        // handler is told the outcome in the callback.
        gateway.getUser(new TruckerUser.Builder(), new AsyncResultHandler<TruckerUser>() {
            @Override
            public void handleSuccess(TruckerUser truckerUser) {
                // Stores the user before signalling success, so code run by the handler already
                // sees the new user in settings.
                settings.setTruckerUser(truckerUser);
                handler.handleSuccess();
            }

            @Override
            public void handleError(Exception ex) {
                // On failure the stored user is left as it was, and the error is both logged and
                // passed on to the handler.
                Log.error("There was an error while trying to get TruckerUser details " +
                        "after user info was updated", ex);
                handler.handleError(ex);
            }
        });
    }

    /**
     * Clears the stored trucker user in the same way as TruckerUserInfoClearedObserver.
     */
    public void userInfoCleared() {
        settings.clearTruckerUser();
    }
}
