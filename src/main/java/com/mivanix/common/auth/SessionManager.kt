package com.mivanix.common.auth

import android.app.Activity
import com.mivanix.common.data.enums.Permission

interface SessionManager {

    /**
     * Returns the current user access token
     *
     * @return the user access token to be used to call the API
     */
    fun getAccessToken(): String?

    /**
     * Checks if the current access token is expired
     *
     * @return true if the access token is expired, false otherwise
     */
    fun isAccessTokenExpired(): Boolean

    /**
     * Returns if there is a valid session. This means that there is a valid access token or a possible refresh token is available.
     *
     * @return true if there is a valid session, false otherwise
     */
    fun isSessionValid(): Boolean

    /**
     * Renews the access token using a previously fetched refresh token, if is available and valid, or using the Single Sign On session.
     *
     * @param handler a result callback. Failure evaluate whether renewing with refresh token is possible or not.
     */
    fun renewWithRefreshToken(handler: AuthResultHandler)

    /**
     * Synchronous version of [renewWithRefreshToken] with AuthResultHandler.
     */
    @Throws(Exception::class)
    fun renewWithRefreshToken()

    /**
     * Log out the current user
     */
    fun logout()

    /**
     * Starts the authentication flow
     *
     * @param activity the activity to use to authenticate the user
     * @param handler a result callback
     */
    fun authenticate(activity: Activity, handler: AuthResultHandler)

    /**
     * Starts the authentication flow
     *
     * @param activity the activity to use to authenticate the user
     * @param handler a result callback
     * @param hlpParam a hosted login param used to be sent to Hosted Login Page.
     */
    fun authenticate(activity: Activity, hlpParam: HostedLoginPageParam, handler: AuthResultHandler)

    /**
     * Starts the authentication flow
     *
     * @param activity the activity to use to authenticate the user
     * @param handler a result callback
     * @param hlpParams hosted login params used to be sent to Hosted Login Page.
     */
    fun authenticate(activity: Activity, hlpParams: List<HostedLoginPageParam>, handler: AuthResultHandler)

    /**
     * Adds an observer to listen to user identification changes
     *
     * @param observer the observer to be added
     * @see [removeUserInfoUpdatedObserver]
     */
    fun addUserInfoUpdatedObserver(observer: UserInfoUpdatedObserver)

    /**
     * Removes an existing observer to listen to user identification changes
     *
     * @param observer the observer to be removed
     * @see [addUserInfoUpdatedObserver]
     */
    fun removeUserInfoUpdatedObserver(observer: UserInfoUpdatedObserver)

    /**
     * Adds an observer to listen when the user info is cleared
     *
     * @param observer the observer to be added
     * @see [removeUserInfoClearedObserver]
     */
    fun addUserInfoClearedObserver(observer: UserInfoClearedObserver)

    /**
     * Removes an existing observer to listen when the user info is cleared
     *
     * @param observer the observer to be removed
     * @see [addUserInfoClearedObserver]
     */
    fun removeUserInfoClearedObserver(observer: UserInfoClearedObserver)

    /**
     * Adds an observer to listen to log in progress
     *
     * @param observer the observer to be added
     * @see [removeLoginObserver]
     */
    fun addLoginObserver(observer: LoginObserver)

    /**
     * Removes an existing observer to listen to log in progress
     *
     * @param observer the observer to be removed
     * @see [addLoginObserver]
     */
    fun removeLoginObserver(observer: LoginObserver)

    /**
     * Adds an observer to listen to log out progress
     *
     * @param observer the observer to be added
     * @see [removeLogoutObserver]
     */
    fun addLogoutObserver(observer: LogoutObserver)

    /**
     * Removes an existing observer to listen to log out progress
     *
     * @param observer the observer to be removed
     * @see [addLogoutObserver]
     */
    fun removeLogoutObserver(observer: LogoutObserver)

    /**
     * Checks if a user has a permission
     *
     * @return true if the user has such [Permission], false otherwise
     */
    fun hasPermission(permission: Permission): Boolean

    /**
     * Returns whether a login is in progress or not.
     *
     * @return true if a login is in progress, false otherwise
     */
    fun isLoginInProgress(): Boolean
}
