package com.mivanix.common.http;

/**
 * Thrown when the server answers 401 Unauthorized, also when the access token could not be
 * renewed before the request.
 */
public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }
}
