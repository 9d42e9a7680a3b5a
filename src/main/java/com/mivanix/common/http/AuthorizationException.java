package com.mivanix.common.http;

/**
 * Thrown when the server answers 403 Forbidden.
 */
public class AuthorizationException extends Exception {
    public AuthorizationException(String message) {
        super(message);
    }
}
