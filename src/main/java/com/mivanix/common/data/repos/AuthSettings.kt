/*
 * Defines the contract for stored auth tokens, user profile fields, roles and permissions, and
 * leaves storage to subclasses. Only two methods are concrete. One is a deprecated alias that
 * forwards to clearAllUserAuthorizations. The other is clearAll, which wipes tokens, then profile
 * info, then authorizations, in that order.
 */
package com.mivanix.common.data.repos

import com.auth0.android.result.Credentials

abstract class AuthSettings {
    abstract fun clearAllTokens()

    abstract fun clearAllUserAuthorizations()

    abstract fun clearAllUserInfoSettings()

    abstract var accessToken: String?

    abstract var refreshToken: String?

    abstract var tokenExpiresAt: Long

    abstract val userId: String?

    abstract val userEmail: String?

    abstract val userNickname: String?

    abstract val userName: String?

    abstract val userImageUrl: String?

    abstract val userInfoLastSavedTime: Long

    abstract fun setUserInfo(
        id: String,
        email: String,
        nickname: String,
        name: String,
        imageUrl: String
    )

    /**
     * Takes a nullable Credentials, so implementations must decide what a null argument does to
     * the stored values.
     */
    abstract fun updateSettingsFromCredentials(credentials: Credentials?)

    abstract var roles: Array<String>?

    abstract var permissions: Array<String>?

    @Deprecated(
        "Use AuthSettings::clearAllUserAuthorizations() instead",
        replaceWith = ReplaceWith("clearAllUserAuthorizations()")
    )
    fun clearAllUserPermissions() {
        clearAllUserAuthorizations()
    }

    fun clearAll() {
        clearAllTokens()
        clearAllUserInfoSettings()
        clearAllUserAuthorizations()
    }
}
