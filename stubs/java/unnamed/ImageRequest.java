// Stand-in for the image loader the old splash screen inlines (a request with no view of its own):
// the URL, the size wanted and how the image is fitted; its id ties it to the cache key it waits for.
package unnamed;

import android.text.TextUtils;

public class ImageRequest {

    final String uri;
    final ImageSize size;
    final DisplayType type;

    public ImageRequest(String uri, ImageSize size, DisplayType type) {
        this.uri = uri;
        this.size = size;
        this.type = type;
    }

    public int getId() {
        return TextUtils.isEmpty(uri) ? super.hashCode() : uri.hashCode();
    }
}
