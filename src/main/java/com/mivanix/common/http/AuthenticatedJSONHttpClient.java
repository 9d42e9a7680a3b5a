package com.mivanix.common.http;

import com.mivanix.common.auth.Auth0SessionManager;

import okhttp3.OkHttpClient;

/**
 * A JSONHttpClient that sends the session's access token as a Bearer Authorization header,
 * renewing the token first when it has expired. A failed renewal comes back as a 401, so the
 * caller gets an AuthenticationException.
 */
public class AuthenticatedJSONHttpClient extends JSONHttpClient {
    private final Auth0SessionManager mSessionManager;

    /**
     * Uses the session manager singleton, so it must be initialized first.
     */
    public AuthenticatedJSONHttpClient() {
        this(Auth0SessionManager.getSingleton());
    }

    public AuthenticatedJSONHttpClient(Auth0SessionManager sessionManager) {
        mSessionManager = sessionManager;
    }

    @Override
    protected OkHttpClient getHttpClient() {
        return super.getHttpClient().newBuilder()
                .addInterceptor(new TokenAuthInterceptor(mSessionManager))
                .build();
    }
}
