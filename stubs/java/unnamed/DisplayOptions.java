// Stand-in for the image loader the old splash screen inlines (display options and their builder):
// whether a loaded image is kept in memory and/or on disk, and what is shown while it loads.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class DisplayOptions {

    /** Work done on a bitmap after the caches and before it is shown. */
    public interface Processor {
        Bitmap process(Bitmap bitmap);
    }

    public final boolean cacheInMemory;
    public final boolean cacheOnDisk;
    public Drawable imageOnLoading;
    public int imageResOnLoading;
    public Drawable imageForEmptyUri;
    public int imageResForEmptyUri;
    public Processor postProcessor;
    /** Load and show on the calling thread instead of the loader's pools. */
    public boolean syncLoading;

    public DisplayOptions(Builder builder, byte unused) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
    }

    public static class Builder {
        public boolean cacheInMemory;
        public boolean cacheOnDisk;
    }
}
