// Stand-in for the image loader the old splash screen inlines (its log): warnings always, debug lines
// only when the configuration's writeLogs is set. Messages are String.format patterns.
package unnamed;

import android.util.Log;

public class Logger {

    private static final String TAG = "ImageLoader";

    static volatile boolean writeDebugLogs;

    public static void debug(String message, Object... args) {
        if (writeDebugLogs) {
            Log.d(TAG, String.format(message, args));
        }
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, String.format(message, args));
    }
}
