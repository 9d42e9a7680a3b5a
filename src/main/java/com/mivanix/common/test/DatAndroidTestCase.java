/*
 * Base for instrumentation tests: setUp runs the subclass hook firstTimeSetUp and then builds the
 * authentication singletons, once per process thanks to a static flag. The login helpers and
 * getAuthRequestWrapper read those singletons, so they need setUp to have run first.
 * runSynchronously blocks a test until work on another thread ends or a timeout passes.
 */
package com.mivanix.common.test;

import android.test.AndroidTestCase;

import com.mivanix.common.auth.Auth0SessionManager;
import com.mivanix.common.auth.Auth0Wrapper;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.modules.StateReporter;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class DatAndroidTestCase extends AndroidTestCase {

    /**
     * Static, so it is shared by every subclass in the process: after any test class completes
     * setUp, later setUp calls on all subclasses return at once.
     */
    private static boolean sFirstTimeSetUpComplete = false;

    @Override
    protected void setUp() {
        if (getFirstTimeSetUpComplete()) {
            return;
        }

        firstTimeSetUp();
        initializeAuth();

        // Set only after both steps return, so if firstTimeSetUp or initializeAuth throws, the
        // next setUp retries the whole sequence.
        setFirstTimeSetUpComplete(true);
    }

    /**
     * To be implemented by subclasses. Called only once to set up anything
     * the subclass needs.
     */
    protected abstract void firstTimeSetUp();

    protected void loginAsFreeUser() {
        this.getAuthRequestWrapper().loginEmailPassword(
                "tester.one@qa.example", "<FREE_USER_PASSWORD>");
    }

    protected void loginAsPaidUser() throws IOException {
        this.getAuthRequestWrapper().loginLegacy(
                "tester-two",
                "<PAID_USER_PASSWORD>"
        );
    }

    protected void loginAsSyncUser() {
        this.getAuthRequestWrapper().loginEmailPassword(
                "tester.three@qa.example", "<SYNC_USER_PASSWORD>");
    }

    protected void runSynchronously(Runnable runnable) {
        runSynchronously(runnable, new CountDownLatch(1));
    }


    protected void runSynchronously(Runnable command, CountDownLatch latch) {
        runSynchronously(command, latch, 10 /*s*/);
    }

    /**
     * A waiter thread joins the command thread, sleeps 500 ms, then counts the latch down once,
     * which alone releases a one-count latch; a larger count must be lowered by the command
     * itself, e.g. a count of 3 needs two countDown calls from it. If the latch is not at zero
     * within maxSeconds, a RuntimeException reports the remaining count.
     */
    protected void runSynchronously(Runnable command, CountDownLatch latch, int maxSeconds) {
        Thread thread = new Thread(command);
        thread.start();

        Thread waitingThread = new Thread(() -> {
            Thread runnable_thread = thread;
            while(true) {
                try {
                    runnable_thread.join();
                    sleep(500);
                    latch.countDown();
                    break;
                } catch (InterruptedException e) {
                    throw new RuntimeException("Error attaching to thread", e);
                }
            }
        });
        waitingThread.start();

        try {
            if (!(latch.await(maxSeconds, TimeUnit.SECONDS))) {
                throw new RuntimeException("Timeout waiting for async test to finish. Count = " + latch.getCount());
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Error waiting for thread", e);
        }
    }

    /**
     * An interrupt ends the sleep early; its stack trace is printed, not rethrown.
     */
    protected void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * AuthSettingsRepository is registered first because the next statement reads it back through
     * getSingleton; SettingsRepository is only read here, so it must already be available, for
     * example from firstTimeSetUp, which setUp runs before this.
     */
    private void initializeAuth() {
        AuthSettingsRepository.registerSingleton(getContext());
        Auth0SessionManager.initializeSingleton(new Auth0Wrapper(SettingsRepository.getSingleton()),
                AuthSettingsRepository.getSingleton(),
                new StateReporter(getContext(), SettingsRepository.getSingleton()));
    }

    public AuthRequestWrapper getAuthRequestWrapper() {
        Auth0SessionManager singleton = Auth0SessionManager.getSingleton();
        return new AuthRequestWrapper(
                singleton,
                AuthSettingsRepository.getSingleton(),
                SettingsRepository.getSingleton());
    }

    private static synchronized void setFirstTimeSetUpComplete(boolean firstTimeSetUpComplete) {
        sFirstTimeSetUpComplete = firstTimeSetUpComplete;
    }

    private synchronized boolean getFirstTimeSetUpComplete() {
        return sFirstTimeSetUpComplete;
    }
}
