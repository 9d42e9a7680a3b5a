/*
 * Persists sign-in tokens, user profile fields and authorization lists in a private
 * SharedPreferences file, reached through a process singleton that registerSingleton must create
 * before getSingleton is used. Every setter commits with its own edit().apply(), so writes are
 * asynchronous and not grouped, and getters return null or 0 for absent keys. Permissions and
 * roles are stored as one comma-joined string each and split back on read.
 * updateSettingsFromCredentials copies an Auth0 Credentials result into the token keys.
 */
package com.mivanix.common.data.repos;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.auth0.android.result.Credentials;

import java.util.Date;

public class AuthSettingsRepository
    extends AuthSettings {
    private static final String PREFERENCES_NAME = "auth0_user_profile";

    private final static String KEY_ACCESS_TOKEN = "access_token";
    private final static String KEY_REFRESH_TOKEN = "refresh_token";
    private final static String KEY_TOKEN_EXPIRES_AT = "token_expires_at";
    private final static String KEY_USER_ID = "user_id";
    private final static String KEY_EMAIL = "email";
    private final static String KEY_NICKNAME = "nickname";
    private final static String KEY_NAME = "user_name";
    private final static String KEY_IMAGE_URL = "user_image_url";
    private final static String KEY_USER_INFO_LAST_SAVED_TIME = "user_info_last_saved_time";
    private final static String KEY_PERMISSIONS = "permissions";
    private final static String KEY_ROLES = "roles";

    private final static String ARRAY_DELIMITER = ",";

    private static AuthSettingsRepository sInstance;

    private SharedPreferences mSharedPreferences;

    /**
     * Synchronized so concurrent first calls build one instance; the first context wins and later
     * calls do nothing.
     */
    public static synchronized void registerSingleton(final Context context) {
        if (sInstance == null) {
            sInstance = new AuthSettingsRepository(context);
        }
    }

    /**
     * Throws NullPointerException until registerSingleton has run.
     */
    public static AuthSettingsRepository getSingleton() {
        if (sInstance == null) {
            throw new NullPointerException("Attempted to access singleton before it was initialized");
        }
        return sInstance;
    }

    private AuthSettingsRepository(final Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Package-private, so same-package code can supply the preferences store directly instead of a
     * Context.
     */
    AuthSettingsRepository(final SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    @Override
    public void setUserInfo(final String userId, final String email, final String nickname,
                            final String userName, final String userImageUrl) {
        // Each field is applied separately, so another thread can briefly see some fields updated
        // and others not.
        mSharedPreferences.edit().putString(KEY_USER_ID, userId).apply();
        mSharedPreferences.edit().putString(KEY_EMAIL, email).apply();
        mSharedPreferences.edit().putString(KEY_NICKNAME, nickname).apply();
        mSharedPreferences.edit().putString(KEY_NAME, userName).apply();
        mSharedPreferences.edit().putString(KEY_IMAGE_URL, userImageUrl).apply();

        // When both email and nickname are null, as after clearAllUserInfoSettings, the timestamp
        // is 0, the same value getUserInfoLastSavedTime returns when nothing was ever saved.
        if (email == null && nickname == null) {
            mSharedPreferences.edit().putLong(KEY_USER_INFO_LAST_SAVED_TIME, 0L).apply();
        }
        else {
            // Milliseconds since the epoch.
            mSharedPreferences.edit().putLong(KEY_USER_INFO_LAST_SAVED_TIME, new Date().getTime()).apply();
        }
    }

    @Override
    public String getUserId() {
        return mSharedPreferences.getString(KEY_USER_ID, null);
    }

    @Override
    public String getUserEmail() {
        return mSharedPreferences.getString(KEY_EMAIL, null);
    }

    @Override
    public String getUserNickname() {
        return mSharedPreferences.getString(KEY_NICKNAME, null);
    }

    @Override
    public String getUserName() {
        return mSharedPreferences.getString(KEY_NAME, null);
    }

    @Override
    public String getUserImageUrl() {
        return mSharedPreferences.getString(KEY_IMAGE_URL, null);
    }

    @Override
    public long getUserInfoLastSavedTime() {
        return mSharedPreferences.getLong(KEY_USER_INFO_LAST_SAVED_TIME, 0L);
    }

    @Override
    public String getRefreshToken() {
        return mSharedPreferences.getString(KEY_REFRESH_TOKEN, null);
    }

    @Override
    public void setRefreshToken(final String refreshToken) {
        mSharedPreferences.edit().putString(KEY_REFRESH_TOKEN, refreshToken).apply();
    }

    @Override
    public String getAccessToken() {
        return mSharedPreferences.getString(KEY_ACCESS_TOKEN, null);
    }

    @Override
    public void setAccessToken(final String accessToken) {
        mSharedPreferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    @Override
    public long getTokenExpiresAt() {
        // Milliseconds as stored by updateSettingsFromCredentials; 0 when unset or after
        // clearAllTokens.
        return mSharedPreferences.getLong(KEY_TOKEN_EXPIRES_AT, 0L);
    }

    @Override
    public void setTokenExpiresAt(final long expiresAt) {
        mSharedPreferences.edit().putLong(KEY_TOKEN_EXPIRES_AT, expiresAt).apply();
    }

    @Override
    public void clearAllUserInfoSettings() {
        setUserInfo(null, null, null, null, null);
    }

    @Override
    public void clearAllTokens() {
        // The expiry goes back to 0, the same value getTokenExpiresAt reports when it was never
        // set.
        setAccessToken(null);
        setRefreshToken(null);
        setTokenExpiresAt(0L);
    }

    /**
     * getExpiresAt() is dereferenced, so credentials must carry an expiry date.
     */
    @Override
    public void updateSettingsFromCredentials(final Credentials credentials) {
        // Note that refresh token may be null.  In that case the stored refresh token is kept.
        if (credentials.getRefreshToken() != null) {
            setRefreshToken(credentials.getRefreshToken());
        }

        // The access token and expiry are always overwritten, even when the new access token is
        // null.
        setAccessToken(credentials.getAccessToken());
        setTokenExpiresAt(credentials.getExpiresAt().getTime());
    }

    /**
     * A null or empty array removes the key rather than storing an empty string; e.g. {"read",
     * "write"} is stored as "read,write".
     */
    @Override
    public void setPermissions(final String[] permissions) {
        if (permissions == null
            || permissions.length == 0) {
            mSharedPreferences.edit().remove(KEY_PERMISSIONS).apply();
        }
        else {
            String permissionsString = TextUtils.join(ARRAY_DELIMITER, permissions);
            mSharedPreferences.edit().putString(KEY_PERMISSIONS, permissionsString).apply();
        }
    }

    @Override
    public void clearAllUserAuthorizations() {
        // Be careful with this.  After this happens, we can't get permissions or roles anymore.
        setPermissions(null);
        setRoles(null);
    }

    @Override
    public String[] getPermissions() {
        // Absence returns null, never an empty array; "read,write" splits back into {"read",
        // "write"}, and an element that itself contained a comma comes back as two.
        String permissionsString = mSharedPreferences.getString(KEY_PERMISSIONS, null);
        if (permissionsString == null
            || permissionsString.isEmpty()) {
            return null;
        }
        else {
            return permissionsString.split(ARRAY_DELIMITER);
        }
    }

    @Override
    public String[] getRoles() {
        // Same encoding as getPermissions: null when unset, otherwise the stored string split on
        // commas.
        String rolesString = mSharedPreferences.getString(KEY_ROLES, null);
        if (rolesString == null
            || rolesString.isEmpty()) {
            return null;
        }
        else {
            return rolesString.split(ARRAY_DELIMITER);
        }
    }

    @Override
    public void setRoles(final String[] roles) {
        if (roles == null
            || roles.length == 0) {
            // Removing the key makes getRoles return null.
            mSharedPreferences.edit().remove(KEY_ROLES).apply();
        }
        else {
            String rolesString = TextUtils.join(ARRAY_DELIMITER, roles);
            mSharedPreferences.edit().putString(KEY_ROLES, rolesString).apply();
        }
    }
}
