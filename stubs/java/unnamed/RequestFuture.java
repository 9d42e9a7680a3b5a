// Stand-in for the async HTTP client the old splash screen inlines (the handle on a submitted
// request): it refers to the request weakly, so a finished one can go; the splash keeps no handle.
package unnamed;

import java.lang.ref.WeakReference;

public class RequestFuture {

    final WeakReference<RequestTask> request;

    public RequestFuture(RequestTask request) {
        this.request = new WeakReference<RequestTask>(request);
    }
}
