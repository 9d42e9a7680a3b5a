package com.mivanix.common.auth

/**
 * Receives the start and end of a sign-in; register it via SessionManager.addLoginObserver.
 */
interface LoginObserver {

    /**
     * Called when sign in is started
     */
    fun loginStarted()

    /**
     * Called when sign in is finished
     */
    fun loginFinished()
}
