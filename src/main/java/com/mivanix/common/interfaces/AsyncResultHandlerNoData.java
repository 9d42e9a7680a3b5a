package com.mivanix.common.interfaces;

/**
 * Callback interface to be used in async callbacks when no data is expected by calling class, but
 * the call to the API might return an error
 */
public interface AsyncResultHandlerNoData {
    /**
     * Signals completion only; no payload reaches the caller.
     */
    void handleSuccess();
    void handleError(Exception e);
}
