package com.mivanix.trucker;

import android.Manifest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Method;

/**
 * The host's part for tests: Android grants the normal permissions the manifest asks for at
 * install, before the app starts; Robolectric grants none. Test classes carry
 * {@code @LazyApplication(LazyApplication.LazyLoad.ON)}, so the real TruckerApplication starts
 * after this, on first use.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    @Before
    public void grantInstallTimePermissions() throws Exception {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Method grant = ShadowInstrumentation.class.getDeclaredMethod("grantPermissions", String[].class);
        grant.setAccessible(true);
        grant.invoke(instrumentation, (Object) new String[] {
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE});
    }
}
