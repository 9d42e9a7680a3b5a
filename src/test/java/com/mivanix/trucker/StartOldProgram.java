package com.mivanix.trucker;

import com.drarevo.android.LoadBoard.DatabaseHelper;
import com.drarevo.android.LoadBoard.OldApp;
import com.drarevo.android.LoadBoard.StartForm;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The older app's start (README): the stub servers with the feed server, then its entry
 * SplashActivity by explicit intent and StartForm's first run as a user goes through it (OldApp).
 * Prints what the dashboard shows.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartOldProgram extends HostTest {

    @Test
    public void start() throws Exception {
        StartForm dashboard = OldApp.dashboard().get();
        System.out.println("== " + dashboard.getSupportActionBar().getTitle() + ": "
                + StartProgram.visibleTexts(dashboard.getWindow().getDecorView()));
        System.out.println("== company logos downloaded: " + DatabaseHelper.getLogosCount());
    }
}
