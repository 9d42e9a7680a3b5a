package com.mivanix.common.http;

/**
 * Thrown when a request could not reach the server or got no answer: no connection, unknown host
 * or a timeout.
 */
public class SocketConnectionException extends Exception {
    public SocketConnectionException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
