// Stand-in for the image loader the old splash screen inlines (its configuration and builder): the
// splash fills the builder's fields itself, then builds the configuration from them.
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.util.concurrent.Executor;

public class ImageConfig {

    /** The order queued loads are taken in. */
    public enum Order { FIFO, LIFO }

    public final Resources resources;
    /** Largest size of a bitmap kept in memory; 0 or less means the screen's size. */
    public int maxMemoryCacheWidth;
    public int maxMemoryCacheHeight;
    public final MemoryCache memoryCache;
    public final DisplayOptions defaultDisplayOptions;
    public final CacheFactory.DiskCache diskCache;
    public final DefaultImageDownloader downloader;
    public final DefaultImageDecoder decoder;
    public final Executor taskExecutor;
    public final Executor taskExecutorForCachedImages;
    public final int threadPoolSize;
    public final int threadPriority;
    public final Order tasksProcessingType;

    public ImageConfig(Builder builder, byte unused) {
        resources = builder.context.getResources();
        memoryCache = builder.memoryCache;
        defaultDisplayOptions = builder.defaultDisplayOptions;
        diskCache = builder.diskCache;
        downloader = builder.downloader;
        decoder = builder.decoder;
        // The builder's customExecutor and customExecutorForCachedImages flags are not copied,
        // unlike the library's configuration, so the engine replaces a shut-down pool even when
        // the caller supplied that pool.
        taskExecutor = builder.taskExecutor;
        taskExecutorForCachedImages = builder.taskExecutorForCachedImages;
        threadPoolSize = builder.threadPoolSize;
        threadPriority = builder.threadPriority;
        tasksProcessingType = builder.tasksProcessingType;
        Logger.writeDebugLogs = builder.writeLogs;
    }

    public static class Builder {
        public final Context context;
        public int threadPoolSize = 3;
        public int threadPriority = Thread.NORM_PRIORITY - 2;
        public Order tasksProcessingType = Order.FIFO;
        public Executor taskExecutor;
        public Executor taskExecutorForCachedImages;
        public boolean customExecutor;
        public boolean customExecutorForCachedImages;
        public MemoryCache memoryCache;
        public int memoryCacheSize;
        public boolean denyMultipleSizesInMemory;
        public CacheFactory.DiskCache diskCache;
        public long diskCacheSize;
        public int diskCacheFileCount;
        public DefaultNameGenerator diskNameGenerator;
        public DefaultImageDownloader downloader;
        public DefaultImageDecoder decoder;
        public DisplayOptions defaultDisplayOptions;
        public boolean writeLogs;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }
    }
}
