/*
 * Releases the subscription seat as soon as logout begins and does nothing when logout finishes.
 */
package com.mivanix.common.usurp

import com.mivanix.common.auth.LogoutObserver

class UsurpLogoutObserver(private val subscriptionSeatManager: SubscriptionSeatManager):
        LogoutObserver {

    override fun logoutStarted() {
        subscriptionSeatManager.releaseSeat()
    }

    override fun logoutFinished() {}
}
