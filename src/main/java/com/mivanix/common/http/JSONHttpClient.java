/*
 * The public verbs all run through send, and the async ones through sendAsync, which wraps send.
 * send builds the request with the Accept and source-app headers, runs it through execute on the
 * client from getHttpClient, and turns any status of 400 or more into an exception via
 * buildException. getSharedHttpClient reads the settings on every call, so a proxy change applies
 * to the next request. Subclasses change only getHttpClient; FtsHttpClient reuses execute and
 * getSharedHttpClient directly.
 */
package com.mivanix.common.http;

import com.mivanix.common.AppExecutors;
import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.interfaces.DatSettings;
import com.mivanix.common.models.ModelBuilder;
import com.mivanix.common.models.ServerError;
import com.mivanix.common.modules.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends JSON requests and builds the model from the response with the given builder. An error
 * status is thrown as the matching exception; a failed connection as SocketConnectionException.
 * The async forms run on the network executor and report to the handler on the main thread.
 */
public class JSONHttpClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Set on every request to the settings' source-app value, read fresh from SettingsRepository
     * each time.
     */
    private static final String SOURCE_APP_HEADER = "X-Source-App";
    /**
     * The sub-status of a 403 that is about the user's product subscription, not about the request.
     */
    private static final String INVALID_PRODUCT_SUBSCRIPTION_SUB_STATUS = "InvalidProductSubscription";

    /**
     * Built once per process; the proxy variants come from newBuilder, so they share its
     * connection pool and dispatcher.
     */
    private static final OkHttpClient sHttpClient = new OkHttpClient();

    /**
     * The one shared client, sent through the settings' proxy while it is turned on.
     */
    static OkHttpClient getSharedHttpClient() {
        DatSettings settings = SettingsRepository.getSingleton();
        if (!settings.useProxy()) {
            return sHttpClient;
        }
        // HttpUrl.get throws IllegalArgumentException when the proxy setting is not an http or
        // https URL; a proxy setting without a port falls back to the scheme's default, 80 for
        // http.
        HttpUrl proxy = HttpUrl.get(settings.getProxy());
        return sHttpClient.newBuilder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.host(), proxy.port())))
                .build();
    }

    /**
     * The hook AuthenticatedJSONHttpClient overrides to add its token interceptor, so every send
     * asks for its client afresh.
     */
    protected OkHttpClient getHttpClient() {
        return getSharedHttpClient();
    }

    /**
     * Blocks until the response is read, so it must run off the main thread; the async forms
     * handle that.
     */
    public <T> T get(String url, ModelBuilder<T> builder) throws Exception {
        return send("GET", url, null, builder);
    }

    public <T> T post(String url, JSONObject json, ModelBuilder<T> builder) throws Exception {
        return send("POST", url, json, builder);
    }

    public <T> T put(String url, JSONObject json, ModelBuilder<T> builder) throws Exception {
        return send("PUT", url, json, builder);
    }

    /**
     * PUT with an empty body.
     */
    public <T> T put(String url, ModelBuilder<T> builder) throws Exception {
        return send("PUT", url, null, builder);
    }

    public <T> T delete(String url, ModelBuilder<T> builder) throws Exception {
        return send("DELETE", url, null, builder);
    }

    public <T> void getAsync(String url, ModelBuilder<T> builder, AsyncResultHandler<T> handler) {
        sendAsync("GET", url, null, builder, handler);
    }

    public <T> void postAsync(String url, JSONObject json, ModelBuilder<T> builder, AsyncResultHandler<T> handler) {
        sendAsync("POST", url, json, builder, handler);
    }

    public <T> void putAsync(String url, JSONObject json, ModelBuilder<T> builder, AsyncResultHandler<T> handler) {
        sendAsync("PUT", url, json, builder, handler);
    }

    public <T> void putAsync(String url, ModelBuilder<T> builder, AsyncResultHandler<T> handler) {
        sendAsync("PUT", url, null, builder, handler);
    }

    public <T> void deleteAsync(String url, ModelBuilder<T> builder, AsyncResultHandler<T> handler) {
        sendAsync("DELETE", url, null, builder, handler);
    }

    private <T> void sendAsync(final String method, final String url, final JSONObject json,
                               final ModelBuilder<T> builder, final AsyncResultHandler<T> handler) {
        // For any Exception, including the builder's parse errors and the status exceptions,
        // exactly one of handleSuccess or handleError runs, and always on the main thread.
        AppExecutors.INSTANCE.getNetwork().execute(() -> {
            try {
                final T result = send(method, url, json, builder);
                AppExecutors.INSTANCE.getMainThread().execute(() -> handler.handleSuccess(result));
            } catch (final Exception e) {
                AppExecutors.INSTANCE.getMainThread().execute(() -> handler.handleError(e));
            }
        });
    }

    private <T> T send(String method, String url, JSONObject json, ModelBuilder<T> builder) throws Exception {
        // PUT and POST need a body, so a missing one is sent empty. GET and DELETE send none.
        RequestBody body = null;
        if (json != null) {
            body = RequestBody.create(JSON, json.toString());
        } else if (method.equals("PUT") || method.equals("POST")) {
            body = RequestBody.create(JSON, "");
        }

        // A malformed url makes the builder throw IllegalArgumentException here, before any
        // network use, so it reaches the caller as is rather than as a SocketConnectionException.
        Request request = new Request.Builder()
                .url(url)
                .method(method, body)
                .header("Accept", "application/json")
                .header(SOURCE_APP_HEADER, SettingsRepository.getSingleton().getSourceApp())
                .build();

        HttpResult result;
        try {
            // Only an IOException, from connecting, a timeout or reading the body, is wrapped;
            // error statuses come back as ordinary results.
            result = execute(getHttpClient(), request);
        } catch (IOException e) {
            Log.warn("Request to " + url + " failed", e);
            throw new SocketConnectionException(e);
        }
        // A 204 or 304, for example, still goes to the builder, which must then cope with a null
        // or empty body.
        if (result.getStatusCode() < 400) {
            return builder.build(result);
        }
        throw buildException(result);
    }

    static HttpResult execute(OkHttpClient client, Request request) throws IOException {
        // The body is read fully into a string before try-with-resources closes the response and
        // frees its connection; the URL kept is the one requested, not one reached by a redirect.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            return new HttpResult(request.url().toString(), response.code(), body == null ? null : body.string());
        }
    }

    /**
     * 401, 403 and 404 get their own exceptions; any other error status is a ServerErrorException.
     */
    private static Exception buildException(HttpResult result) {
        // The ServerError is parsed before the status is checked, so every exception below carries
        // the server's message.
        ServerError serverError = new ServerError.Builder().build(result);
        Log.warn(serverError.toString());

        switch (result.getStatusCode()) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return new AuthenticationException(serverError.getMessage());
            case HttpURLConnection.HTTP_FORBIDDEN:
                // With the constant on the left, a null sub-status is simply false: a 403 without
                // that sub-status becomes an AuthorizationException.
                if (INVALID_PRODUCT_SUBSCRIPTION_SUB_STATUS.equals(serverError.getSubStatus())) {
                    return new InvalidProductSubscriptionException(serverError.getMessage());
                }
                return new AuthorizationException(serverError.getMessage());
            case HttpURLConnection.HTTP_NOT_FOUND:
                return new NotFoundException(serverError);
            // For example 400, 409, 500 or 503.
            default:
                return new ServerErrorException(serverError);
        }
    }
}
