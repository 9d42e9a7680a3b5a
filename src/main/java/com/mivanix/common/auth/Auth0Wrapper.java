/*
 * Builds an Auth0 client from the client id, domain, audience and scheme in settings, and throws
 * at construction when any of them is empty. It then hands out web login builders preset with
 * those values, a fixed scope and styled Custom Tabs. Callers may pass hosted login page
 * parameters, which are merged into one map and attached to the builder.
 */
package com.mivanix.common.auth;

import com.auth0.android.Auth0;
import com.auth0.android.provider.CustomTabsOptions;
import com.auth0.android.provider.WebAuthProvider;
import com.mivanix.common.R;
import com.mivanix.common.interfaces.DatSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Auth0Wrapper {

    private String clientId;
    private String domain;
    private String audience;
    private String scope;
    private String scheme;
    private Auth0 auth0;

    public Auth0Wrapper(DatSettings settings) {
        // Requests OpenID profile and email claims, plus offline_access for a refresh token.
        this.scope = "openid profile offline_access email";
        validateSettings(settings);
    }

    /**
     * Besides checking, it assigns the fields and constructs the client, so an empty value throws
     * before any client exists; a null value fails at isEmpty instead.
     */
    private void validateSettings(DatSettings settings) {
        clientId = settings.getAuth0ClientID();
        domain = settings.getAuth0Domain();
        audience = settings.getAuth0Audience();
        scheme = settings.getAuth0Scheme();
        if (clientId.isEmpty() || domain.isEmpty() || audience.isEmpty() || scheme.isEmpty()) {
            throw new RuntimeException("Auth0 client_id, domain, audience, and scheme must be set and non-empty in settings");
        }
        auth0 = new Auth0(clientId, domain);
        auth0.setOIDCConformant(true);
        // log level 3 is debug
        if (settings.getLogLevel() == 3) {
            auth0.setLoggingEnabled(true);
        }
    }

    public Auth0 getAuth0() {
        return auth0;
    }

    public WebAuthProvider.Builder getBuilder() {
        return getBuilder(null);
    }

    /**
     * Builds a new configuration on every call; a null list adds no extra parameters.
     */
    public WebAuthProvider.Builder getBuilder(List<HostedLoginPageParam> params) {
        return createBuilder(params);
    }

    private WebAuthProvider.Builder createBuilder(List<HostedLoginPageParam> params) {
        CustomTabsOptions options = CustomTabsOptions.newBuilder()
                .withToolbarColor(R.color.LightPrimary)
                .showTitle(true)
                .build();
        WebAuthProvider.Builder builder = WebAuthProvider.init(auth0)
                .withScheme(scheme)
                .withScope(scope)
                .withAudience(audience)
                .withResponseType(1)
                .withCustomTabsOptions(options);

        // Parameters are merged in list order with putAll, so a later entry with the same key
        // overwrites an earlier one; an empty list still attaches an empty map.
        if (params != null) {
            Map<String, Object> map = new HashMap<>();
            for (HostedLoginPageParam param : params) {
                map.putAll(param.getParam());
            }
            builder = builder.withParameters(map);
        }

        return builder;
    }

    public String getDomain() {
        return domain;
    }

    public String getAudience() {
        return audience;
    }

    public String getScheme() {
        return scheme;
    }
}
