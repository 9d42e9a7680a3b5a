/*
 * Checked exception wrapping an Auth0SessionManager.ExternalError. Its message, equality and hash
 * all come from that error, and only RENEW_SESSION_FAILED tells callers to redirect to login.
 */
package com.mivanix.common.auth;

public class SessionManagerException extends Exception {
    private final Auth0SessionManager.ExternalError externalError;

    public SessionManagerException(Auth0SessionManager.ExternalError error) {
        this.externalError = error;
    }

    public boolean shouldRedirectToLogin() {
        return this.externalError == Auth0SessionManager.ExternalError.RENEW_SESSION_FAILED;
    }

    @Override
    public String getMessage() {
        return externalError.getMessage();
    }

    /**
     * Two instances are equal when they carry the same error constant, regardless of stack trace.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SessionManagerException that = (SessionManagerException) o;
        return externalError == that.externalError;
    }

    @Override
    public int hashCode() {
        return externalError.hashCode();
    }
}
