/*
 * Drives SyncJobService and SyncTask against the Backend test server. One test runs a full sync
 * through onStartJob and checks every local store it touches. One calls SyncTask directly to check
 * when a run is skipped and what a failure leaves in settings. One checks the scheduling through
 * the service's Companion. State is shared through the settings singleton and the local databases,
 * and SyncJobsTest reuses the settings and location helpers.
 */
package com.mivanix.trucker.data.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.location.Location;

import com.mivanix.common.data.PointsDatabase;
import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.models.location.Point;
import com.mivanix.common.syncjobs.SyncCitiesJob;
import com.mivanix.trucker.Backend;
import com.mivanix.trucker.HostTest;
import com.mivanix.trucker.data.repo.PlacesRepository;
import com.mivanix.trucker.data.repo.TruckerSettingsRepository;
import com.mivanix.trucker.data.repo.UserLocationsRepository;
import com.mivanix.trucker.models.Place;
import com.mivanix.trucker.models.UserLocation;
import com.mivanix.trucker.services.SyncJobService;
import com.mivanix.trucker.services.SyncTask;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;

/** Background data sync: SyncJobService runs SyncTask, which runs the four sync jobs. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SyncJobServiceTest extends HostTest {

    @Test
    public void aSyncRunBringsTheBackendsDataIntoTheLocalDatabases() throws Exception {
        RuntimeEnvironment.getApplication();
        // Signed in as DRIVER so every backend call of the run succeeds.
        Backend.signIn(Backend.DRIVER);
        UserLocationsRepository userLocations = new UserLocationsRepository();
        // A stored user location. The run must upload it and then remove it: the expected count is
        // 1 and the repository ends empty.
        userLocations.create(new UserLocation(location(32.70, -96.80)));

        SyncJobService service = Robolectric.buildService(SyncJobService.class).create().get();
        // Per the JobService contract, true means the work goes on after onStartJob returns, so
        // the test waits for jobFinished instead of checking at once.
        assertTrue(service.onStartJob(Shadow.newInstanceOf(JobParameters.class)));
        Backend.waitFor(() -> shadowOf(service).getIsJobFinished());

        // No reschedule request means the run counted as a success.
        assertFalse("retry asked", shadowOf(service).getIsRescheduleNeeded());
        PlacesRepository places = new PlacesRepository();
        // 1002 updated, 1010 inserted, 3006 deleted and 3009 present: the places job applied all
        // three kinds of change.
        assertTrue(places.findById("1002").getDetail().getOpen24Hours());
        assertEquals("Southfork Truck Plaza", places.findById("1010").getName());
        assertNull(places.findById("3006"));
        assertEquals("Sierra Mobile Tire", places.findById("3009").getName());
        Place fuelled = places.findById("1001");
        assertTrue(fuelled.hasFuelPrice());
        assertEquals(3.749, fuelled.getFuelPrice().getFuelCardPrice().doubleValue(), 0.0001);
        // A point near Houston resolves to Houston, so the cities job has filled the points
        // database.
        assertEquals("Houston", Point.getNearestPointToLocation(location(29.76, -95.37)).getCity());
        assertTrue(userLocations.findAll().isEmpty());
        TruckerSettingsRepository settings = settings();
        // The newest sync id the backend hands out.
        assertEquals("104", settings.getLastSyncId());
        assertEquals(1, settings.getLastSyncUserLocationsCount());
        // The running flag is cleared again once the run ends.
        assertFalse(settings.isSyncJobRunning());
        assertTrue(settings.getLastSyncTime() > 0);
    }

    @Test
    public void syncSkipsWhileRunningOrAfterARecentSuccessAndAFailureClearsTheFlag() throws Exception {
        RuntimeEnvironment.getApplication();
        Backend.start(); // not signed in: a run that reaches the backend fails
        TruckerSettingsRepository settings = settings();
        long now = System.currentTimeMillis();

        // While the flag is set, the task finishes the job without reschedule and without reaching
        // the backend, so no failure time is recorded.
        settings.setSyncJobRunning(true);
        SyncJobService skipped = runSyncTask(settings);
        assertEquals(0, settings.getLastSyncFailureTime());
        assertTrue(shadowOf(skipped).getIsJobFinished());
        assertFalse(shadowOf(skipped).getIsRescheduleNeeded());

        settings.setSyncJobRunning(false);
        // A success 5 hours ago is recent enough to skip; 7 hours ago is not. The cutoff therefore
        // lies somewhere between the two.
        settings.setLastSyncTime(now - TimeUnit.HOURS.toMillis(5));
        runSyncTask(settings);
        assertEquals(0, settings.getLastSyncFailureTime());

        settings.setLastSyncTime(now - TimeUnit.HOURS.toMillis(7));
        // This run does reach the backend and fails because nobody is signed in.
        SyncJobService failed = runSyncTask(settings);
        // The failure stamps the current time, clears the running flag and asks for a reschedule.
        assertTrue(settings.getLastSyncFailureTime() >= now);
        assertFalse(settings.isSyncJobRunning());
        assertTrue(shadowOf(failed).getIsRescheduleNeeded());
    }

    @Test
    public void theJobIsScheduledPeriodicallyAndAtOnceAndStopCancelsBoth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        SyncJobService.Companion.schedule(app);
        SyncJobService.Companion.startImmediately(app);
        JobInfo periodic = scheduler.getPendingJob(SyncJobService.JOB_ID_PERIODIC);
        assertTrue(periodic.isPeriodic());
        assertTrue(periodic.isPersisted());
        // The periodic job repeats every 6 hours and survives reboots.
        assertEquals(TimeUnit.HOURS.toMillis(6), periodic.getIntervalMillis());
        // a device's scheduler takes only a declared service that the system alone may bind
        assertEquals(Manifest.permission.BIND_JOB_SERVICE,
                app.getPackageManager().getServiceInfo(periodic.getService(), 0).permission);
        // The immediate job sits next to the periodic one under its own id.
        assertNotNull(scheduler.getPendingJob(SyncJobService.JOB_ID_IMMEDIATE));

        // Set on purpose, so the test shows that stop clears the flag as well as cancelling both
        // pending jobs.
        settings().setSyncJobRunning(true);
        SyncJobService.Companion.stop(app);
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        assertFalse(settings().isSyncJobRunning());
    }

    /**
     * Runs the task with the real four jobs synchronously on the test thread, so its results can
     * be checked as soon as run returns.
     */
    private static SyncJobService runSyncTask(TruckerSettingsRepository settings) {
        SyncJobService service = Robolectric.buildService(SyncJobService.class).create().get();
        new SyncTask(service, Shadow.newInstanceOf(JobParameters.class), settings, new SyncPlacesJob(),
                new SyncCitiesJob(PointsDatabase.getDatabase()), new SyncFuelJob(), new SyncUserLocationsJob()).run();
        return service;
    }

    static TruckerSettingsRepository settings() {
        // In this app the settings singleton is the trucker subclass, so the cast holds.
        return (TruckerSettingsRepository) SettingsRepository.getSingleton();
    }

    static Location location(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
