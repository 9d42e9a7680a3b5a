package com.mivanix.common.interfaces;

/**
 * Callback interface to be used in async callbacks when returned data is expected by calling class
 */
public interface AsyncResultHandler<T> {

    /**
     * Receives the data returned by the async call.
     */
    void handleSuccess(T response);
    /**
     * Receives the exception when the call fails.
     */
    void handleError(Exception e);
}
