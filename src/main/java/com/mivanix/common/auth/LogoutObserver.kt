package com.mivanix.common.auth

/**
 * Receives the start and end of a sign-out; register it via SessionManager.addLogoutObserver.
 */
interface LogoutObserver {

    /**
     * Called when sign out is started
     */
    fun logoutStarted()

    /**
     * Called when sign out is finished
     */
    fun logoutFinished()
}
