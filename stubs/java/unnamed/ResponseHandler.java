// Stand-in for the async HTTP client the old splash screen inlines (its response-handler base): made
// on a thread with a looper, it hands results back to that thread; made on one without, it is in
// synchronous mode (and the splash refuses it). A failed request is logged.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.URI;

public abstract class ResponseHandler {

    private final Handler handler;
    private Header[] requestHeaders;
    private URI requestURI;

    public ResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = looper == null ? null : new Handler(looper);
    }

    public boolean getUseSynchronousMode() {
        return handler == null;
    }

    public void setRequestHeaders(Header[] requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setRequestURI(URI requestURI) {
        this.requestURI = requestURI;
    }

    /** Reads the response on the request's thread and passes the result on. */
    abstract void handleResponse(HttpResponse response) throws IOException;

    void sendFailure(final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                Log.w("ResponseHandler", "Request to " + requestURI + " failed", error);
            }
        });
    }

    /** Runs r on the handler's thread, or here in synchronous mode. */
    void post(Runnable r) {
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
