/*
 * Callback reporting an auth operation's outcome: success, or failure with its exception.
 */
package com.mivanix.common.auth;

public interface AuthResultHandler {
    void handleSuccess();
    void handleError(Exception e);
}
