/*
 * Decides, from counters kept in TruckerSettings, whether to ask the user to rate the app. Callers
 * bump the stored open count, and shouldPromptForAppRating clears the stored flag the first time
 * it returns true, so later calls return false unless the flag is set again.
 */
package com.mivanix.trucker.domain;

import com.mivanix.trucker.TruckerSettings;

import java.util.concurrent.TimeUnit;

public class AppRatingPromptManager {
  private TruckerSettings mSettings;

  public AppRatingPromptManager(TruckerSettings settings) {
    mSettings = settings;
  }

  public void incrementAppOpenCount() {
    int appOpenCount = mSettings.getAppOpenCount();
    mSettings.setAppOpenCount(appOpenCount + 1);
  }

  public boolean shouldPromptForAppRating() {
    if (!mSettings.getShouldPromptForAppRating()) {
      return false;
    }

    int appOpenCount = mSettings.getAppOpenCount();
    long timePassed = System.currentTimeMillis() - mSettings.getFirstOpenDate();
    // Both checks are strict: exactly 15 days or exactly 15 opens do not qualify, but a 16th open
    // after day 15 does.
    boolean isTimeMet = timePassed > TimeUnit.DAYS.toMillis(15);
    boolean isTotalMet = appOpenCount > 15;
    if (isTimeMet && isTotalMet) {
      // This call will prevent the user from ever seeing the prompt again.
      mSettings.setShouldPromptForAppRating(false);
      return true;
    }
    return false;
  }
}
