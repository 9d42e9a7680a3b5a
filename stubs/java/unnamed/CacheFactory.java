// Stand-in for the image loader the old splash screen inlines (its factory of defaults): the pools
// loads run on and the disk cache, a folder of files in the app's cache dir named by the name
// generator, trimmed to the given file count and byte size (0: no limit), oldest first.
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CacheFactory {

    public static Executor createExecutor(int threadPoolSize, int threadPriority, ImageConfig.Order order) {
        BlockingQueue<Runnable> queue = order == ImageConfig.Order.LIFO
                ? new LinkedBlockingDeque<Runnable>() {
                    @Override
                    public boolean offer(Runnable r) {
                        return super.offerFirst(r);
                    }
                }
                : new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, queue,
                threadFactory(threadPriority));
    }

    static ThreadFactory threadFactory(final int priority) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "image-loader-" + count.incrementAndGet());
                // Pool threads are made daemons here, while the library's thread factory makes its
                // pool threads non-daemon.
                t.setDaemon(true);
                t.setPriority(priority);
                return t;
            }
        };
    }

    public static DiskCache createDiskCache(Context context, DefaultNameGenerator names, long maxSize, int maxCount) {
        return new DiskCache(new File(context.getCacheDir(), "images"), names, maxSize, maxCount);
    }

    public static class DiskCache {
        private final File dir;
        private final DefaultNameGenerator names;
        private final long maxSize;
        private final int maxCount;

        DiskCache(File dir, DefaultNameGenerator names, long maxSize, int maxCount) {
            this.dir = dir;
            this.names = names;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
        }

        /** The file the image is (or would be) kept in. */
        public File get(String uri) {
            return new File(dir, names.generate(uri));
        }

        synchronized void save(String uri, byte[] data) throws IOException {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Can't create " + dir);
            }
            File file = get(uri);
            File tmp = new File(dir, file.getName() + ".tmp");
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("Can't write " + file);
            }
            trim();
        }

        private void trim() {
            File[] files = dir.listFiles();
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            long size = 0;
            for (int i = 0; i < files.length; i++) {
                size += files[i].length();
                if ((maxCount > 0 && i >= maxCount) || (maxSize > 0 && size > maxSize)) {
                    files[i].delete();
                }
            }
        }
    }
}
