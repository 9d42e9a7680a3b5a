// Stand-in for the old app's analytics session keeper (an analytics service that is not rebuilt):
// one tracker for the app and the state the screens' onStart/onStop use to tell a new session
// (back after the session timeout) and the app leaving the foreground. The first factory made is
// the app's one under both static names; getTracker and its other names hand out its tracker.
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchRequestFactory {
    public static SearchRequestFactory sharedInstance;
    public static SearchRequestFactory instance;

    /** Where the factory reads the time, so sessions can be timed. */
    public interface Clock {
        long currentTimeMillis();
    }

    /** Screen names configured as string resources named after an activity's class. */
    public static final class Parameters {
        private final Context context;

        Parameters(Context context) {
            this.context = context;
        }

        public String getString(String key) {
            Resources resources = context.getResources();
            int id = resources.getIdentifier(key, "string", context.getPackageName());
            return id == 0 ? null : resources.getString(id);
        }
    }

    /** Runs when no activity has started within a second of the last one stopping. */
    public class StartWaitTask extends TimerTask {
        @Override
        public void run() {
            inForeground = false;
        }
    }

    public final EventTracker tracker = new EventTracker();
    public final Map<String, String> activityNames = new HashMap<String, String>();
    public Clock clock = new Clock() {
        @Override
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    };
    public Parameters parameters;
    public boolean enabled;
    public boolean autoActivityTracking = true;
    public long sessionTimeout = 30L * 60L * 1000L;
    public volatile boolean inForeground;
    public int activeActivities;
    public long lastStopTime;
    public StartWaitTask waitTask;
    public Timer waitTimer;

    public SearchRequestFactory() {
        synchronized (SearchRequestFactory.class) {
            if (sharedInstance == null) {
                sharedInstance = this;
            }
            if (instance == null) {
                instance = this;
            }
        }
    }

    /** Tracking starts once the factory knows the app it runs in. */
    public void attach(Context context) {
        if (parameters == null) {
            parameters = new Parameters(context.getApplicationContext());
            enabled = true;
        }
    }

    public synchronized void cancelWaitTimer() {
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
    }

    public static EventTracker getTracker() {
        synchronized (SearchRequestFactory.class) {
            if (sharedInstance == null) {
                new SearchRequestFactory();
            }
            return sharedInstance.tracker;
        }
    }

    public static EventTracker getInstance() {
        return getTracker();
    }

    public static EventTracker create() {
        return getTracker();
    }

    public static EventTracker newTracker() {
        return getTracker();
    }
}
