package com.mivanix.common.modules;

import com.mivanix.common.formatters.TimeFormatter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Cache backing the logging mechanism. Once full, will roll over with new items */
public class LogCache {

  private final int mMaxSize;
  /**
   * Copy-on-write lets readers iterate a snapshot without locking while logging continues. The
   * cost is that every add copies the whole array.
   */
  private final CopyOnWriteArrayList<Entry> mEntries;

  public LogCache(int maxSize) {
    this.mEntries = new CopyOnWriteArrayList<>();
    this.mMaxSize = maxSize;
  }

  /**
   * Adds an entry to the log cache. When the cache is full, the oldest entry will be removed and
   * the new entry will be added.
   *
   * @param entry the log entry to add
   */
  public synchronized void add(Entry entry) {
    // Once full, it adds and then drops the oldest entry, so the size stays at mMaxSize. With a
    // size of 3, [a,b,c] plus d gives [b,c,d].
    if (mEntries.size() == mMaxSize) {
      mEntries.add(entry);
      mEntries.remove(0);
    } else {
      mEntries.add(entry);
    }
  }

  public List<Entry> getAll() {
    // Returns the live backing list, so callers see later adds and clears.
    return mEntries;
  }

  /** Clears all items from the cache */
  public void clear() {
    mEntries.clear();
  }

  public static class Entry {
    private final long mTimestamp;
    private final int mLevel;
    private final String mMessage;
    private final Throwable mException;

    public Entry(int level, String message, Throwable e) {
      // The timestamp is taken when the entry is created, not when it is formatted.
      this.mTimestamp = System.currentTimeMillis();
      this.mLevel = level;
      this.mMessage = message;
      this.mException = e;
    }

    private String getFormattedLevel() {
      switch (mLevel) {
        case Log.LEVEL_VERBOSE:
          return "V";
        case Log.LEVEL_DEBUG:
          return "D";
        case Log.LEVEL_INFO:
          return "I";
        case Log.LEVEL_WARN:
          return "W";
        case Log.LEVEL_ERROR:
          return "E";
        default:
          // toString throws for any level outside 2 to 6.
          throw new IllegalArgumentException("Invalid level: " + mLevel);
      }
    }

    @Override
    public String toString() {
      String date = TimeFormatter.shortDateTime(mTimestamp);
      String message = String.format("%s [%s] %s", date, getFormattedLevel(), mMessage);
      if (mException != null) {
        message += String.format(" %s", mException.toString());
      }
      return message;
    }
  }
}
