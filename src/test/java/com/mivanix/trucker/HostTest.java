package com.mivanix.trucker;

import android.Manifest;
import android.os.AsyncTask;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import com.mivanix.common.DatApplication;
import com.mivanix.common.auth.Auth0SessionManager;
import com.mivanix.common.data.DbOpenHelper;
import com.mivanix.common.data.KeyValuesDatabase;
import com.mivanix.common.data.PointsDatabase;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.trucker.data.databases.PlacesDatabase;
import com.mivanix.trucker.data.databases.UserLocationsDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The host's part for tests. Each test is a new process: Robolectric keeps one class loader for
 * many tests, so the process-wide singletons are cleared first. And Android grants the normal permissions the manifest asks for at
 * install, before the app starts; Robolectric grants none. Test classes carry
 * {@code @LazyApplication(LazyApplication.LazyLoad.ON)}, so the real TruckerApplication starts
 * after this, on first use.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    private static final Class<?>[] SINGLETON_HOLDERS = {
            DatApplication.class, AuthSettingsRepository.class, Auth0SessionManager.class,
            SettingsRepository.class, PlacesDatabase.class, PointsDatabase.class,
            UserLocationsDatabase.class, KeyValuesDatabase.class, DbOpenHelper.class,
            DatLocationManager.class, ViewModelProvider.AndroidViewModelFactory.class, PlayServices.class,
            com.drarevo.android.LoadBoard.DatabaseHelper.class, com.drarevo.android.LoadBoard.CityDbHelper.class, unnamed.FeedRequest.class,
            com.drarevo.android.LoadBoard.UpdateService.class, com.drarevo.android.LoadBoard.UpdateAccountService.class,
            unnamed.SyncAdapterHelper.class, com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary.class};

    @Before
    public void startNewProcess() throws Exception {
        for (Class<?> holder : SINGLETON_HOLDERS) {
            for (Field field : holder.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // numbers are left: the app sets them again before use (LocationLibrary's periods)
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && (!field.getType().isPrimitive() || field.getType() == boolean.class)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        Field segmentClients = com.segment.analytics.Analytics.class.getDeclaredField("INSTANCES");
        segmentClients.setAccessible(true);
        ((List<?>) segmentClients.get(null)).clear();

        // A new process has its own serial AsyncTask queue: a task an earlier test left running (e.g.
        // a minute-long wait for a sync) does not hold back this test's tasks. Tasks sent to the
        // thread pool run beside it, as on Android.
        Method setDefaultExecutor = AsyncTask.class.getDeclaredMethod("setDefaultExecutor", Executor.class);
        setDefaultExecutor.setAccessible(true);
        setDefaultExecutor.invoke(null, Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "AsyncTask");
            thread.setDaemon(true);
            return thread;
        }));

        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Method grant = ShadowInstrumentation.class.getDeclaredMethod("grantPermissions", String[].class);
        grant.setAccessible(true);
        grant.invoke(instrumentation, (Object) new String[] {
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE});
    }
}
