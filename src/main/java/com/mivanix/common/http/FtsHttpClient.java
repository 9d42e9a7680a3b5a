package com.mivanix.common.http;

import com.mivanix.common.AppExecutors;
import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.interfaces.AsyncResultHandler;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts form-encoded bodies to the find-truck-service routes, resolved against the configured
 * server. The result is handed back whatever its status; only a failed connection throws.
 */
public class FtsHttpClient {
    private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded");

    public HttpResult post(String url, String body) throws IOException {
        Request request = new Request.Builder()
                .url(SettingsRepository.getSingleton().getServer() + url)
                .post(RequestBody.create(FORM, body))
                .build();
        return JSONHttpClient.execute(JSONHttpClient.getSharedHttpClient(), request);
    }

    /**
     * Posts on the network executor and reports to the handler on the main thread.
     */
    public void postAsync(final String url, final String body, final AsyncResultHandler<HttpResult> handler) {
        AppExecutors.INSTANCE.getNetwork().execute(() -> {
            try {
                final HttpResult result = post(url, body);
                AppExecutors.INSTANCE.getMainThread().execute(() -> handler.handleSuccess(result));
            } catch (final IOException e) {
                AppExecutors.INSTANCE.getMainThread().execute(() -> handler.handleError(e));
            }
        });
    }
}
