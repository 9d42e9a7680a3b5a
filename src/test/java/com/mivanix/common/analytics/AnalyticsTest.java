/*
 * Builds the app's Analytics over a Segment made by tracking, whose track passes each event name
 * and its properties to a lambda; its other calls do nothing. The first test triggers one event
 * through a view model and reads the properties it captured. The second registers the lifecycle
 * callbacks on the application and counts the "Application Opened" events as a single activity is
 * paused, resumed, stopped and started again.
 */
package com.mivanix.common.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mivanix.analytics.segment.AppProperties;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.TruckerApplication;
import com.mivanix.trucker.views.viewmodels.LoadsNearbyListFragmentViewModel;
import com.segment.analytics.Options;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import java.util.function.BiConsumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Analytics: an event reaches Segment with the screen, initiator, app and caller properties; the app
 * coming back to the foreground is reported as opened.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalyticsTest extends HostTest {

    @Test
    public void anEventReachesSegmentWithItsProperties() {
        TruckerApplication app = (TruckerApplication) RuntimeEnvironment.getApplication();
        AuthSettingsRepository authSettings = AuthSettingsRepository.getSingleton();
        // The one-element arrays are holders the lambda can write to, because a lambda may only
        // capture effectively final references.
        Properties[] sent = new Properties[1];
        String[] event = new String[1];
        Segment segment = tracking((name, properties) -> {
            event[0] = name;
            sent[0] = properties;
        });

        // The view model only receives the Analytics. AppProperties and the auth settings it gets
        // are the source of the app-wide properties checked below.
        new LoadsNearbyListFragmentViewModel(app, new Analytics(segment, new AppProperties(authSettings), authSettings, app))
                .trackUserEventClickedToUpgrade();

        assertEquals("Clicked To Upgrade", event[0]);
        assertEquals("Load Search Results", sent[0].get("screen"));
        assertEquals("User", sent[0].get("initiator"));
        assertEquals("Limit Reached Modal", sent[0].get("ui_label"));
        assertEquals("Trucker", sent[0].get("dat_primary_application"));
    }

    @Test
    public void eachReturnToTheForegroundIsReportedAsOpened() {
        TruckerApplication app = (TruckerApplication) RuntimeEnvironment.getApplication();
        AuthSettingsRepository authSettings = AuthSettingsRepository.getSingleton();
        int[] opened = new int[1];
        // Any other event name adds 0, so only opens are counted.
        Segment segment = tracking((name, properties) -> opened[0] += name.equals("Application Opened") ? 1 : 0);
        app.registerActivityLifecycleCallbacks(new AnalyticsActivityLifecycleCallbacks(
                new Analytics(segment, new AppProperties(authSettings), authSettings, app), authSettings));

        // setup() takes the activity through create, start and resume, which counts as the first
        // opening.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // a permission request or a translucent screen on top: paused and resumed, not stopped
        screen.pause().resume();
        // Stopping and then starting again is the return to the foreground that must be counted.
        screen.pause().stop();
        screen.start().resume();

        // The count of 2 is the first setup plus the start after stop. The pause and resume pair
        // before them adds nothing.
        assertEquals(2, opened[0]);
    }

    /** Segment as the app's Analytics sees it, handing each tracked event on. */
    private static Segment tracking(BiConsumer<String, Properties> track) {
        return new Segment() {
            public void track(String name, Properties properties) {
                track.accept(name, properties);
            }
            public void screen(String name, Properties properties) { }
            public void identify(String userId, Traits newTraits, Options options) { }
            public void reset() { }
            // The empty anonymous id is all these tests need, since none of them reads it.
            public String getAnonymousId() {
                return "";
            }
        };
    }
}
