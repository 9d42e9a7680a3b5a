/*
 * Clears the Log cache, logs at debug and warn, switches caching off and logs an error, then
 * checks that only the warn entry, tagged [W], was kept.
 */
package com.mivanix.common.modules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivanix.trucker.HostTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Logging: entries at or above the set level are cached while log caching is on. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LogTest extends HostTest {

    @Test
    public void theCacheKeepsEntriesAtTheLevelWhileCachingIsOn() {
        RuntimeEnvironment.getApplication();
        // The cache belongs to the Log class, so entries from earlier tests are cleared first.
        Log.clearCached();

        Log.debug("below the level");
        Log.warn("kept");
        // Caching stops here, so the error that follows must not reach the cache even though it is
        // above the level.
        Log.getLogger().setLogCachingEnabled(false);
        Log.error("not kept");

        String cached = Log.getCached().toString();
        assertTrue(cached, cached.contains("[W] kept"));
        assertFalse(cached, cached.contains("below the level") || cached.contains("not kept"));
    }
}
