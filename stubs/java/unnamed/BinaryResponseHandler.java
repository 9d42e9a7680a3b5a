// Stand-in for the async HTTP client the old splash screen inlines (its binary response handler): a
// 2xx response's body goes as bytes to onSuccess on the handler's thread; any other status is a failure.
package unnamed;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class BinaryResponseHandler extends ResponseHandler {

    public void onSuccess(byte[] body) {
    }

    @Override
    void handleResponse(HttpResponse response) throws IOException {
        StatusLine status = response.getStatusLine();
        HttpEntity entity = response.getEntity();
        final byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
        if (status.getStatusCode() >= 300) {
            sendFailure(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                onSuccess(body);
            }
        });
    }
}
