package com.mivanix.common.http;

/**
 * What came back from one HTTP request: the URL asked for, the status code and the body text.
 */
public class HttpResult {
    private final String mRequestedUrl;
    private final int mStatusCode;
    private final String mResponseBody;

    public HttpResult(String requestedUrl, int statusCode, String responseBody) {
        mRequestedUrl = requestedUrl;
        mStatusCode = statusCode;
        mResponseBody = responseBody;
    }

    public String getRequestedUrl() {
        return mRequestedUrl;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResponseBody() {
        return mResponseBody;
    }

    /**
     * An empty body counts as no body.
     */
    public boolean hasResponseBody() {
        return mResponseBody != null && !mResponseBody.isEmpty();
    }
}
