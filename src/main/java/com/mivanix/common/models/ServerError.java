/*
 * Turns a failed HTTP result into a readable error record. Builder.build(HttpResult) copies the
 * requested URL and status code and sets sub-status, message and stack trace to empty strings.
 * When the result has a body, it then tries to read those three values from a JSON object in the
 * body. The fields are private and written only by that builder, so an instance created any other
 * way keeps null and zero values.
 */
package com.mivanix.common.models;

import com.mivanix.common.http.HttpResult;
import com.mivanix.common.modules.Log;

import org.json.JSONObject;

public class ServerError {
    private String mRequestedUrl;
    private int mStatusCode;
    private String mSubStatus;
    private String mMessage;
    private String mStackTrace;

    public String getRequestedUrl() {
        return mRequestedUrl;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getSubStatus() {
        return mSubStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getStackTrace() {
        return mStackTrace;
    }

    @Override
    public String toString() {
        return "Server error encountered in request to: " + mRequestedUrl +
                "\nStatus code: " + mStatusCode +
                "\nMessage: " + mMessage +
                "\nServer stack trace: " + mStackTrace;
    }

    public static class Builder extends ModelBuilder<ServerError> {

        @Override
        public ServerError build(HttpResult result) {
            ServerError serverError = new ServerError();
            serverError.mRequestedUrl = result.getRequestedUrl();
            serverError.mStatusCode = result.getStatusCode();
            // With these empty defaults the getters return "" rather than null when the body is
            // absent or unreadable.
            serverError.mSubStatus = "";
            serverError.mMessage = "";
            serverError.mStackTrace = "";

            if(result.hasResponseBody()) {
                //attempt to read the error from the response body if one exists
                try {
                    // Any exception, including one from a body that is not JSON, is logged
                    // together with the body text and leaves the empty defaults in place.
                    JSONObject json = new JSONObject(result.getResponseBody());
                    // optString yields "" for a missing key, so a body such as {"message":"x"}
                    // gives message "x" with an empty sub-status and stack trace.
                    serverError.mSubStatus = json.optString("subStatus");
                    serverError.mMessage = json.optString("message");
                    serverError.mStackTrace = json.optString("stack");

                } catch (Exception e) {
                    //parsing failed, keep the empty defaults
                    Log.error("Exception encountered while trying to parse json from the body of a non-200 http response.  " +
                            "Response body: " + result.getResponseBody(), e);
                }
            }
            return serverError;
        }

        @Override
        public ServerError build(JSONObject json) {
            throw new RuntimeException("This method is not implemented and shouldn't ever be called");
        }
    }
}
