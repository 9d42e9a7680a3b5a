package com.mivanix.common.test;

import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.result.Credentials;
import com.auth0.android.result.UserProfile;
import com.mivanix.common.auth.Auth0SessionManager;
import com.mivanix.common.auth.Auth0Wrapper;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.common.data.repos.SettingsRepository;

/**
 * Signs a test user in without the hosted login page: a resource-owner password login against the
 * Auth0 domain in the settings. The tokens and user info are stored where the session manager
 * reads them, so afterwards the session is valid.
 */
public class AuthRequestWrapper {
    private static final String SCOPE = "openid profile offline_access email";

    private final Auth0SessionManager mSessionManager;
    private final AuthSettingsRepository mAuthSettings;
    private final SettingsRepository mSettings;

    public AuthRequestWrapper(Auth0SessionManager sessionManager, AuthSettingsRepository authSettings,
                              SettingsRepository settings) {
        mSessionManager = sessionManager;
        mAuthSettings = authSettings;
        mSettings = settings;
    }

    /**
     * Returns whether the session is valid afterwards. A rejected login throws the Auth0
     * AuthenticationException.
     */
    public boolean loginEmailPassword(String email, String password) {
        return login(email, password);
    }

    /**
     * Signs in with a user name instead of an e-mail address.
     */
    public boolean loginLegacy(String username, String password) {
        return login(username, password);
    }

    private boolean login(String usernameOrEmail, String password) {
        Auth0Wrapper auth0Wrapper = new Auth0Wrapper(mSettings);
        AuthenticationAPIClient client = new AuthenticationAPIClient(auth0Wrapper.getAuth0());

        Credentials credentials = client.login(usernameOrEmail, password)
                .setScope(SCOPE)
                .setAudience(auth0Wrapper.getAudience())
                .execute();
        mAuthSettings.updateSettingsFromCredentials(credentials);

        UserProfile profile = client.userInfo(credentials.getAccessToken()).execute();
        mAuthSettings.setUserInfo(profile.getId(), profile.getEmail(), profile.getNickname(),
                profile.getName(), profile.getPictureURL());

        return mSessionManager.isSessionValid();
    }
}
