// Stand-in for the image loader the old splash screen inlines (its singleton front): holds the
// configuration and the engine the splash reads directly, and picks the thread results are shown on.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class ImageLoader {

    private static volatile ImageLoader instance;

    public ImageConfig configuration;
    public ImageLoaderEngine engine;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /** Takes the first configuration; later ones are ignored, as the loader is set up once per process. */
    public synchronized void init(ImageConfig config) {
        if (configuration == null) {
            engine = new ImageLoaderEngine(config);
            configuration = config;
        } else {
            Logger.warn("ImageLoader is already initialized; the new configuration is ignored");
        }
    }

    /** Results go to the main thread, or, with syncLoading, straight to the calling thread (null). */
    public static Handler getHandler(DisplayOptions options) {
        return options.syncLoading ? null : new Handler(Looper.getMainLooper());
    }
}
