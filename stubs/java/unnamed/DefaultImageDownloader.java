// Stand-in for the image loader the old splash screen inlines (its downloader): fetches an http(s)
// image over HttpURLConnection, any other URI (content:, file:, android.resource:) through the
// content resolver; anything but HTTP 200 is an IOException.
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultImageDownloader {

    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 20000;

    private final Context context;

    public DefaultImageDownloader(Context context) {
        this.context = context;
    }

    public byte[] download(String uri, LoadAndDisplayTask.ProgressListener listener) throws IOException {
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            if (in == null) {
                throw new IOException("No stream for " + uri);
            }
            return readAll(in, uri, -1, listener);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Image request failed with response code " + code);
            }
            return readAll(conn.getInputStream(), uri, conn.getContentLength(), listener);
        } finally {
            conn.disconnect();
        }
    }

    static byte[] readAll(InputStream in, String uri, int total, LoadAndDisplayTask.ProgressListener listener)
            throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? total : 32 * 1024);
            byte[] buffer = new byte[32 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (listener != null) {
                    listener.onProgressUpdate(uri, out.size(), total);
                }
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
