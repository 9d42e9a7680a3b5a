package com.mivanix.common.analytics;

import static org.junit.Assert.assertEquals;

import com.mivanix.analytics.segment.AppProperties;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.TruckerApplication;
import com.mivanix.trucker.views.viewmodels.LoadsNearbyListFragmentViewModel;
import com.segment.analytics.Options;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Analytics: an event reaches Segment with the screen, initiator, app and caller properties. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalyticsTest extends HostTest {

    @Test
    public void anEventReachesSegmentWithItsProperties() {
        TruckerApplication app = (TruckerApplication) RuntimeEnvironment.getApplication();
        AuthSettingsRepository authSettings = AuthSettingsRepository.getSingleton();
        Properties[] sent = new Properties[1];
        String[] event = new String[1];
        Segment segment = new Segment() {
            public void track(String name, Properties properties) {
                event[0] = name;
                sent[0] = properties;
            }
            public void screen(String name, Properties properties) { }
            public void identify(String userId, Traits newTraits, Options options) { }
            public void reset() { }
            public String getAnonymousId() {
                return "";
            }
        };

        new LoadsNearbyListFragmentViewModel(app, new Analytics(segment, new AppProperties(authSettings), authSettings, app))
                .trackUserEventClickedToUpgrade();

        assertEquals("Clicked To Upgrade", event[0]);
        assertEquals("Load Search Results", sent[0].get("screen"));
        assertEquals("User", sent[0].get("initiator"));
        assertEquals("Limit Reached Modal", sent[0].get("ui_label"));
        assertEquals("Trucker", sent[0].get("dat_primary_application"));
    }
}
