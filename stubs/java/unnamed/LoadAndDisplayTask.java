// Stand-in for the image loader the old splash screen inlines (the facts of one load): which URL,
// for which request, at which size and cache key, with which options, told to which listener.
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public class LoadAndDisplayTask {

    /** Told how many bytes of an image have arrived (total is -1 when the server gives no length). */
    public interface ProgressListener {
        void onProgressUpdate(String uri, int current, int total);
    }

    final String uri;
    final ImageRequest request;
    final ImageSize targetSize;
    final String memoryCacheKey;
    final DisplayOptions options;
    final SimpleImageLoadingListener listener;
    final ProgressListener progressListener;
    final ReentrantLock lock;

    public LoadAndDisplayTask(String uri, ImageRequest request, ImageSize targetSize, String memoryCacheKey,
            DisplayOptions options, SimpleImageLoadingListener listener, ProgressListener progressListener,
            ReentrantLock lock) {
        this.uri = uri;
        this.request = request;
        this.targetSize = targetSize;
        this.memoryCacheKey = memoryCacheKey;
        this.options = options;
        this.listener = listener;
        this.progressListener = progressListener;
        this.lock = lock;
    }
}
