package com.mivanix.common.http;

import com.mivanix.common.models.ServerError;

/**
 * Thrown for an error status that has no exception of its own. The message is the server's
 * message, empty when the response had none.
 */
public class ServerErrorException extends Exception {
    private final ServerError mServerError;

    public ServerErrorException(ServerError serverError) {
        super(serverError.getMessage());
        mServerError = serverError;
    }

    public ServerError getServerError() {
        return mServerError;
    }
}
