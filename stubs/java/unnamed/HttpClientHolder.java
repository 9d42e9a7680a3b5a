// Stand-in for the async HTTP client the old splash screen inlines (the client itself): an Apache
// DefaultHttpClient on a thread-safe connection manager, its shared context, and the pool requests
// run on. The splash reads these fields and builds and submits the request itself.
package unnamed;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClientHolder {

    private static final int TIMEOUT = 10000;

    public final DefaultHttpClient httpClient;
    public final HttpContext httpContext = new SyncBasicHttpContext(new BasicHttpContext());
    /** Whether spaces in URLs are percent-encoded before a request is made. */
    public boolean urlEncodingEnabled = true;
    public final ExecutorService threadPool = Executors.newCachedThreadPool();

    public HttpClientHolder() {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        ConnManagerParams.setTimeout(params, TIMEOUT);
        ConnManagerParams.setMaxTotalConnections(params, 10);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
    }
}
