// Stand-in for the old app's analytics tracker (an analytics service that is not rebuilt). It
// keeps the custom fields, campaign and session start set for the next hit and sends each hit to
// the log. The callers name one setter six ways and one hit sender four ways: setField and
// sendView do the work, the other names hand on to them.
package unnamed;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class EventTracker {
    private static final String TAG = "EventTracker";

    private final Map<Integer, String> fields = new TreeMap<Integer, String>();
    private String campaign;
    private boolean newSession;

    /** Sets custom field {@code index} of the next hit. */
    public synchronized void setField(int index, String value) {
        fields.put(index, value);
    }

    public void setDimension(int index, String value) {
        setField(index, value);
    }

    public void setValue(int index, String value) {
        setField(index, value);
    }

    public void setCustomField(int index, String value) {
        setField(index, value);
    }

    public void setProperty(int index, String value) {
        setField(index, value);
    }

    public void trackEvent(int index, String value) {
        setField(index, value);
    }

    /** Sends a view of {@code page} with what was set since the last hit. */
    public synchronized void sendView(String page) {
        StringBuilder hit = new StringBuilder("view ").append(page);
        if (newSession) {
            hit.append(" session=start");
        }
        if (campaign != null) {
            hit.append(" campaign=").append(campaign);
        }
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            hit.append(" cd").append(field.getKey()).append('=').append(field.getValue());
        }
        Log.i(TAG, hit.toString());
        fields.clear();
        campaign = null;
        newSession = false;
    }

    public void send(String page) {
        sendView(page);
    }

    public void trackScreen(String page) {
        sendView(page);
    }

    public void trackPage(String page) {
        sendView(page);
    }

    /** The next hit starts a new session. */
    public synchronized void startNewSession() {
        newSession = true;
    }

    /** The campaign the app was opened from goes with the next hit. */
    public synchronized void handleReferrer(String referrer) {
        campaign = referrer;
    }

    public void handleUtmSource(String source) {
        handleReferrer(source);
    }
}
