// Stand-in: an obfuscated name of the analytics tracker; its two methods hand on to
// EventTracker's field setter and hit sender.
package unnamed;

public final class u14bb {
    private final EventTracker tracker;

    u14bb(EventTracker tracker) {
        this.tracker = tracker;
    }

    public void ˊ(int index, String value) {
        tracker.setField(index, value);
    }

    public void ˎ(String page) {
        tracker.sendView(page);
    }
}
