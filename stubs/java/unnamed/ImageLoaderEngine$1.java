// Stand-in for the image loader the old splash screen inlines (the engine's hand-off of a load, which
// the splash names as ImageLoaderEngine$1): an image already on disk goes to the pool for cached
// images, any other to the download pool.
package unnamed;

public class ImageLoaderEngine$1 implements Runnable {

    private final ImageLoaderEngine engine;
    private final LoadTask task;

    public ImageLoaderEngine$1(ImageLoaderEngine engine, LoadTask task) {
        this.engine = engine;
        this.task = task;
    }

    @Override
    public void run() {
        boolean onDisk = engine.configuration.diskCache.get(task.info.uri).exists();
        engine.initExecutorsIfNeeded();
        (onDisk ? engine.cachedImageExecutor : engine.taskExecutor).execute(task);
    }
}
