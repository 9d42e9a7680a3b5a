// Stand-in for the async HTTP client the old splash screen inlines (one request on the pool): sends
// the request with the client and context given and passes the response, or the I/O error, to the
// response handler.
package unnamed;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

public class RequestTask implements Runnable {

    private final DefaultHttpClient client;
    private final HttpContext context;
    private final HttpUriRequest request;
    private final ResponseHandler responseHandler;

    public RequestTask(DefaultHttpClient client, HttpContext context, HttpUriRequest request,
            ResponseHandler responseHandler) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.responseHandler = responseHandler;
    }

    @Override
    public void run() {
        try {
            responseHandler.handleResponse(client.execute(request, context));
        } catch (IOException e) {
            request.abort();
            responseHandler.sendFailure(e);
        }
    }
}
