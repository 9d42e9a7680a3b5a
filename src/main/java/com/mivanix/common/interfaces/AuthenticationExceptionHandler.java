package com.mivanix.common.interfaces;

import com.mivanix.common.http.AuthenticationException;
import com.mivanix.common.http.SocketConnectionException;

/**
 * Interface used to notify implementing classes of different Exceptions thrown
 */
public interface AuthenticationExceptionHandler {
    void handleAuthentication(AuthenticationException e);
    /**
     * Receives failures that do not have their own dedicated handler method.
     */
    void handleNonAuthentication(Exception e);
    void handleSocketException(SocketConnectionException e);
}
