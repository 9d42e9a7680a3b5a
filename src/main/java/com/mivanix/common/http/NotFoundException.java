/*
 * Keeps the parsed ServerError of a 404 beside the message copied from it, so callers can read the
 * rest of it.
 */
package com.mivanix.common.http;

import com.mivanix.common.models.ServerError;

/**
 * Thrown when the server answers 404 Not Found.
 */
public class NotFoundException extends Exception {
    private final ServerError mServerError;

    public NotFoundException(ServerError serverError) {
        super(serverError.getMessage());
        mServerError = serverError;
    }

    public ServerError getServerError() {
        return mServerError;
    }
}
