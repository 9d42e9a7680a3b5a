/*
 * Sends FtsApiRequest payloads, as their toString text, to two FTS endpoints, call and view. Each
 * endpoint has a blocking variant that returns the HttpResult and an async variant that reports to
 * a handler. Every method creates its own FtsHttpClient, so no client instance is shared between
 * calls.
 */
package com.mivanix.trucker.gateways;

import com.mivanix.common.http.FtsHttpClient;
import com.mivanix.common.http.HttpResult;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.trucker.models.gateway.FtsApiRequest;

import java.io.IOException;

public class FtsApiGateway {
  public HttpResult call(FtsApiRequest request) throws IOException {
    FtsHttpClient client = new FtsHttpClient();
    return client.post("/rest/post/call", request.toString());
  }

  public void callAsync(FtsApiRequest request, final AsyncResultHandler<HttpResult> handler) throws IOException
  {
    FtsHttpClient client = new FtsHttpClient();
    client.postAsync("/rest/post/call", request.toString(), handler);
  }

  public HttpResult view(FtsApiRequest request) throws IOException {
    FtsHttpClient client = new FtsHttpClient();
    return client.post("/rest/post/view", request.toString());
  }

  public void viewAsync(FtsApiRequest request, final AsyncResultHandler<HttpResult> handler) throws IOException
  {
    FtsHttpClient client = new FtsHttpClient();
    client.postAsync("/rest/post/view", request.toString(), handler);
  }
}
