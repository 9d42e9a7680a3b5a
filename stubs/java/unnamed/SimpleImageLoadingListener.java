// Stand-in for the image loader the old splash screen inlines (its listener base): told, on the main
// thread, the bitmap a load ended with; does nothing unless overridden.
package unnamed;

import android.graphics.Bitmap;

public class SimpleImageLoadingListener {

    public void onLoadingComplete(Bitmap loadedImage) {
    }
}
