// Stand-in for the image loader the old splash screen inlines (the load itself): takes the image from
// the memory cache, the disk cache or the network, decodes it to the target size, caches it as the
// options say and hands it to the listener. A failed load is logged and the listener is not called.
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoadTask implements Runnable {

    private final ImageLoaderEngine engine;
    final LoadAndDisplayTask info;
    private final Handler handler;

    public LoadTask(ImageLoaderEngine engine, LoadAndDisplayTask info, Handler handler) {
        this.engine = engine;
        this.info = info;
        this.handler = handler;
    }

    @Override
    public void run() {
        ImageConfig config = engine.configuration;
        Bitmap bmp;
        info.lock.lock();
        try {
            bmp = config.memoryCache.get(info.memoryCacheKey);
            if (bmp == null || bmp.isRecycled()) {
                bmp = load(config);
                if (bmp == null) {
                    return;
                }
                if (info.options.cacheInMemory) {
                    config.memoryCache.put(info.memoryCacheKey, bmp);
                }
            }
        } finally {
            info.lock.unlock();
        }
        if (info.options.postProcessor != null) {
            bmp = info.options.postProcessor.process(bmp);
        }
        display(engine, info, bmp, handler);
    }

    private Bitmap load(ImageConfig config) {
        try {
            File file = config.diskCache.get(info.uri);
            byte[] data;
            LoadedFrom from;
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                data = DefaultImageDownloader.readAll(in, info.uri, (int) file.length(), null);
                file.setLastModified(System.currentTimeMillis());
                from = LoadedFrom.DISC_CACHE;
            } else {
                data = config.downloader.download(info.uri, info.progressListener);
                if (info.options.cacheOnDisk) {
                    config.diskCache.save(info.uri, data);
                }
                from = LoadedFrom.NETWORK;
            }
            Bitmap bmp = config.decoder.decode(data, info.targetSize, info.request.type);
            if (bmp == null) {
                Logger.warn("Image can't be decoded [%s]", info.uri);
            } else {
                Logger.debug("Image loaded from %s [%s]", from, info.memoryCacheKey);
            }
            return bmp;
        } catch (IOException e) {
            Logger.warn("Image load failed [%s]: %s", info.uri, e);
            return null;
        }
    }

    /** Hands the bitmap to the listener on the handler's thread, unless a newer request took the id over. */
    static void display(final ImageLoaderEngine engine, final LoadAndDisplayTask info, final Bitmap bmp,
            Handler handler) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                int id = info.request.getId();
                if (!info.memoryCacheKey.equals(engine.cacheKeys.get(id))) {
                    Logger.debug("Request was replaced by a newer one, image not shown [%s]", info.memoryCacheKey);
                    return;
                }
                engine.cacheKeys.remove(id);
                info.listener.onLoadingComplete(bmp);
            }
        };
        if (handler == null) {
            show.run();
        } else {
            handler.post(show);
        }
    }
}
