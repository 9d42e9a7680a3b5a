// Stand-in for the image loader the old splash screen inlines (the memory cache that keeps one size
// per image): over the bitmaps of the cache it wraps, a put first drops every key the comparator
// finds equal to the new one.
package unnamed;

import android.graphics.Bitmap;

import java.util.Comparator;

public class WrappedCache extends MemoryCache {

    private final Comparator<String> keyComparator;

    public WrappedCache(MemoryCache cache, Comparator<String> keyComparator) {
        super(cache);
        this.keyComparator = keyComparator;
    }

    @Override
    public void put(String key, Bitmap value) {
        synchronized (store) {
            for (String cached : keys()) {
                if (keyComparator.compare(key, cached) == 0) {
                    remove(cached);
                }
            }
            super.put(key, value);
        }
    }
}
