package com.mivanix.trucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.mivanix.trucker.data.repo.PlacesRepository;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/** The application starts as Android starts it, and its first run copies in the bundled data. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest extends HostTest {

    @Test
    public void firstRunCopiesBundledPlacesDatabase() {
        TruckerApplication app = (TruckerApplication) RuntimeEnvironment.getApplication();

        assertEquals("Trinity Fuel Stop", new PlacesRepository().findById("1002").getName());
        assertTrue(app.getDatabasePath("points.db").exists());
    }
}
