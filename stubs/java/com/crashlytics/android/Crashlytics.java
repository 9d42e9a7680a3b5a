// Stand-in for Crashlytics (not served; a crash-reporting service is not rebuilt): it keeps the
// user and the latest log line and exception it is given; nothing is sent anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static String sUserEmail;
    private static String sUserIdentifier;
    private static String sLastLog;
    private static Throwable sLastException;

    public static void log(int priority, String tag, String message) {
        sLastLog = priority + " " + tag + ": " + message;
    }

    public static void logException(Throwable throwable) {
        sLastException = throwable;
    }

    public static void setUserEmail(String email) {
        sUserEmail = email;
    }

    public static void setUserIdentifier(String identifier) {
        sUserIdentifier = identifier;
    }
}
