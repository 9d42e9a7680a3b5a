// Stand-in for the image loader the old splash screen inlines (showing an image found in the memory
// cache when the options carry a post-processor): processes the bitmap, then shows it like a load.
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

public class ProcessAndDisplayTask implements Runnable {

    private final ImageLoaderEngine engine;
    private final Bitmap bitmap;
    private final LoadAndDisplayTask info;
    private final Handler handler;

    public ProcessAndDisplayTask(ImageLoaderEngine engine, Bitmap bitmap, LoadAndDisplayTask info, Handler handler) {
        this.engine = engine;
        this.bitmap = bitmap;
        this.info = info;
        this.handler = handler;
    }

    @Override
    public void run() {
        LoadTask.display(engine, info, info.options.postProcessor.process(bitmap), handler);
    }
}
