// Stand-in for the image loader the old splash screen inlines (its memory cache): bitmaps by cache
// key, the least recently used dropped once their bytes pass the size given.
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Set;

public class MemoryCache {

    final LruCache<String, Bitmap> store;

    public MemoryCache(int maxSize) {
        store = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /** A cache over the same bitmaps as the one given. */
    MemoryCache(MemoryCache shared) {
        store = shared.store;
    }

    public Bitmap get(String key) {
        return store.get(key);
    }

    public void put(String key, Bitmap value) {
        store.put(key, value);
    }

    Set<String> keys() {
        return store.snapshot().keySet();
    }

    void remove(String key) {
        store.remove(key);
    }
}
