package com.mivanix.common.modules;

import com.mivanix.common.interfaces.DatSettings;

import java.util.List;

/**
 * Static logging facade.
 *
 * <p>This forwards all logging calls to a Logger, which defaults to a DatLogger. The cached log
 * entries can be read and cleared through this class.
 *
 * @see Logger
 */
public class Log {

  /**
   * These levels are expected when storing the desired log level, setting the desired log level to
   * LEVEL_[x] will cause the displayed log level to be that (LEVEL_VERBOSE will display all logs,
   * LEVEL DEBUG will display DEBUG INFO WARN and ERROR)
   */
  public static final int LEVEL_ERROR = 6;

  /**
   * A higher value means more severe. The values match android.util.Log, from VERBOSE 2 to ERROR
   * 6, so a threshold level shows itself and everything above it.
   */
  public static final int LEVEL_WARN = 5;
  public static final int LEVEL_INFO = 4;
  public static final int LEVEL_DEBUG = 3;
  public static final int LEVEL_VERBOSE = 2;
  private static final String DEFAULT_MESSAGE = "";

  /**
   * This default is used until initializeSettings or setLogger runs. It shows every level, caches
   * entries and has Crashlytics off. Its setters ignore changes, so setLevel and setCaching have
   * no effect on it.
   */
  private static Logger logger =
      new DatLogger(
          new LoggerSettings() {
            @Override
            public int getLogLevel() {
              return LEVEL_VERBOSE;
            }

            @Override
            public void setLogLevel(int level) {
              // do nothing
            }

            @Override
            public boolean isCrashlyticsEnabled() {
              return false;
            }

            @Override
            public boolean isLogCachingEnabled() {
              return true;
            }

            @Override
            public void setLogCachingEnabled(boolean enabled) {
              // do nothing
            }
          });

  /**
   * Replaces the logger for every static call from now on. A later initializeSettings replaces it
   * again.
   */
  public static void setLogger(Logger logger) {
    Log.logger = logger;
  }

  public static Logger getLogger() {
    return logger;
  }

  /**
   * Discards any logger installed with setLogger.
   */
  public static void initializeSettings(DatSettings settings) {
    logger = new DatLogger(settings);
  }

  @Deprecated
  public static void setLogTag(String tag) {
    logger.setTag(tag);
  }

  /**
   * Set the display log level, used to filter out logs that should not be displayed
   *
   * @param level one of LEVEL_ERROR LEVEL_WARN LEVEL_INFO LEVEL_DEBUG LEVEL_VERBOSE
   * @deprecated see {@link Logger#setLogLevel(int)}
   */
  @Deprecated
  public static void setLevel(int level) {
    logger.setLogLevel(level);
  }

  /**
   * Turns on or off log caching
   *
   * @deprecated see {@link Logger#setLogCachingEnabled(boolean)}
   */
  @Deprecated
  public static void setCaching(boolean caching) {
    logger.setLogCachingEnabled(caching);
  }

  /**
   * Reads the shared CacheLog cache no matter which logger is installed. It returns the live list,
   * not a copy.
   */
  public static List<LogCache.Entry> getCached() {
    return CacheLog.INSTANCE.getLogCache().getAll();
  }

  public static void clearCached() {
    CacheLog.INSTANCE.getLogCache().clear();
  }

  @Deprecated
  public static void verbose(String message) {
    // A null message becomes an empty string, so the logger never receives null.
    logger.verbose((message == null) ? DEFAULT_MESSAGE : message, null);
  }

  /**
   * Send a DEBUG log message.
   *
   * @param message The message you would like logged.
   * @deprecated see {@link #logger}
   */
  @Deprecated
  public static void debug(String message) {
    // Unlike the other levels, this passes no exception argument.
    logger.debug((message == null) ? DEFAULT_MESSAGE : message);
  }

  /**
   * Send an INFO log message.
   *
   * @param message The message you would like logged.
   * @deprecated see {@link #logger}
   */
  @Deprecated
  public static void info(String message) {
    logger.info(((message == null) ? DEFAULT_MESSAGE : message), null);
  }

  /**
   * Send an INFO log message with an exception.
   *
   * @param message The message you would like logged.
   * @param e An exception to log.
   * @deprecated see {@link #logger}
   */
  @Deprecated
  public static void info(String message, Exception e) {
    logger.info(((message == null) ? DEFAULT_MESSAGE : message), e);
  }

  /**
   * Send a WARN log message.
   *
   * @param message The message you would like logged.
   * @deprecated see {@link #logger}
   */
  @Deprecated
  public static void warn(String message) {
    logger.warn(((message == null) ? DEFAULT_MESSAGE : message), null);
  }

  /**
   * Send a WARN log message with an exception.
   *
   * @param message The message you would like logged.
   * @param e An exception to log.
   * @deprecated see {@link #logger}
   */
  @Deprecated
  public static void warn(String message, Exception e) {
    logger.warn(((message == null) ? DEFAULT_MESSAGE : message), e);
  }

  /**
   * Send an ERROR log message.
   *
   * @param message The message you would like logged.
   * @deprecated see {@link #logger}
   */
  @Deprecated
  public static void error(String message) {
    logger.error(((message == null) ? DEFAULT_MESSAGE : message), null);
  }

  /**
   * Send an ERROR log message and log the exception.
   *
   * @param message The message you would like logged.
   * @param e An exception to log
   * @deprecated see {@link #logger}
   */
  @Deprecated
  public static void error(String message, Throwable e) {
    logger.error(((message == null) ? DEFAULT_MESSAGE : message), e);
  }

  /**
   * Handy function to get a loggable stack trace from a Throwable
   *
   * @param tr An exception to log
   */
  public static String getStackTraceString(Throwable tr) {
    return android.util.Log.getStackTraceString(tr);
  }
}
