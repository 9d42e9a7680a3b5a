package com.mivanix.common.auth;

// must be implemented by any class wanting access to an updated version of userInfo.
public interface UserInfoUpdatedObserver {
    /**
     * The handler receives success or an error for the update.
     */
    void userInfoUpdated(AuthResultHandler handler);
}
