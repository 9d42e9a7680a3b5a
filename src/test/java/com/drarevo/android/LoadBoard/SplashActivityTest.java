package com.drarevo.android.LoadBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;

import com.mivanix.trucker.Browser;
import com.mivanix.trucker.HostTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The old app's entry, started by explicit intent: a first run goes straight on to StartForm; a later
 * launch shows the splash ad unless the stored click link is "DISABLED", and goes on after 2 s when
 * the ad does not come (its host, an ad service, is not rebuilt).
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashActivityTest extends HostTest {

    @Test
    public void firstRunGoesStraightOn() {
        SplashActivity splash = OldApp.splash();

        assertTrue(splash.isFinishing());
        assertEquals(StartForm.class.getName(), Browser.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void storedDisabledLinkSkipsTheAd() throws Exception {
        laterLaunch().putString("adclick", "DISABLED").commit();

        SplashActivity splash = OldApp.splash();

        assertTrue(splash.isFinishing());
        assertEquals(StartForm.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheAdGoesOnAfterTwoSeconds() throws Exception {
        laterLaunch().commit();
        long launched = System.currentTimeMillis();

        SplashActivity splash = OldApp.splash();

        assertEquals(StartForm.class.getName(), Browser.nextStarted(splash).getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - launched >= 2000);
        assertTrue(splash.isFinishing());
    }

    /** What an earlier run of this version left: its first run done and the version's data in. */
    private static android.content.SharedPreferences.Editor laterLaunch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("firstTime", 1)
                .putInt("version_code", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
    }
}
