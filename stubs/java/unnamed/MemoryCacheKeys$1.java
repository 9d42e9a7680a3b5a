// Stand-in for the image loader the old splash screen inlines (the key comparator the splash names as
// MemoryCacheKeys$1): two memory-cache keys ("<url>_<width>x<height>") are equal when their URLs are.
package unnamed;

import java.util.Comparator;

public class MemoryCacheKeys$1 implements Comparator<String> {

    @Override
    public int compare(String key1, String key2) {
        String uri1 = key1.substring(0, key1.lastIndexOf('_'));
        String uri2 = key2.substring(0, key2.lastIndexOf('_'));
        return uri1.compareTo(uri2);
    }
}
