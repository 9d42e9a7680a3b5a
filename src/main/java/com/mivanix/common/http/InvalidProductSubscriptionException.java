package com.mivanix.common.http;

/**
 * Thrown when the server answers 403 Forbidden because the user's product subscription does not
 * allow the request.
 */
public class InvalidProductSubscriptionException extends Exception {
    public InvalidProductSubscriptionException(String message) {
        super(message);
    }
}
