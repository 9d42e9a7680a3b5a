// Stand-in for the image loader the old splash screen inlines (its engine): the pools loads run on,
// the cache key each request currently waits for, and one lock per URL so it is fetched once.
// No anonymous class may go in here: ImageLoaderEngine$1 is a class of its own, named by the splash.
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class ImageLoaderEngine {

    final ImageConfig configuration;
    public Executor taskExecutor;
    public Executor cachedImageExecutor;
    public final Executor taskDistributor;
    /** Request id to the memory-cache key of the image it waits for. */
    public final Map<Integer, String> cacheKeys = Collections.synchronizedMap(new HashMap<Integer, String>());
    private final Map<String, ReentrantLock> uriLocks = new WeakHashMap<String, ReentrantLock>();

    ImageLoaderEngine(ImageConfig configuration) {
        this.configuration = configuration;
        taskExecutor = configuration.taskExecutor;
        cachedImageExecutor = configuration.taskExecutorForCachedImages;
        taskDistributor = Executors.newCachedThreadPool(CacheFactory.threadFactory(Thread.NORM_PRIORITY));
    }

    /** Replaces a pool that was shut down. */
    public void initExecutorsIfNeeded() {
        if (isShutdown(taskExecutor)) {
            taskExecutor = CacheFactory.createExecutor(configuration.threadPoolSize, configuration.threadPriority,
                    configuration.tasksProcessingType);
        }
        if (isShutdown(cachedImageExecutor)) {
            cachedImageExecutor = CacheFactory.createExecutor(configuration.threadPoolSize, configuration.threadPriority,
                    configuration.tasksProcessingType);
        }
    }

    private static boolean isShutdown(Executor executor) {
        return executor instanceof ExecutorService && ((ExecutorService) executor).isShutdown();
    }

    public ReentrantLock getLockForUri(String uri) {
        synchronized (uriLocks) {
            ReentrantLock lock = uriLocks.get(uri);
            if (lock == null) {
                lock = new ReentrantLock();
                uriLocks.put(uri, lock);
            }
            return lock;
        }
    }
}
