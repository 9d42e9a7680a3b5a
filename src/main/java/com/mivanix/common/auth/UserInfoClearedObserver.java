package com.mivanix.common.auth;

// must be implemented by any class wanting to be notified when userInfo is cleared.
public interface UserInfoClearedObserver {
    /**
     * Called after user info is cleared; it receives no data.
     */
    void userInfoCleared();
}
