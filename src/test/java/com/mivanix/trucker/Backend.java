package com.mivanix.trucker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivanix.common.auth.Auth0SessionManager;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.common.data.repos.SettingsRepository;
import com.mivanix.common.interfaces.AsyncResultHandler;
import com.mivanix.common.test.AuthRequestWrapper;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.server.StubServers;

/**
 * The stub servers for tests: started once per test JVM on the port the app's settings name, and
 * the program's own test sign-in (AuthRequestWrapper) against them.
 */
public final class Backend {
    public static final String DRIVER = "driver@example.com";
    public static final String NEW_DRIVER = "newdriver@example.com";
    /** A user whose subscription lacks the app: the backend answers 403 InvalidProductSubscription. */
    public static final String UNSUBSCRIBED = "unsubscribed@example.com";

    private static StubServers servers;

    private Backend() {
    }

    public static synchronized void start() throws IOException {
        if (servers == null) {
            try {
                servers = StubServers.start(StubServers.DEFAULT_PORT);
            } catch (BindException e) {
                // Already listening: started by another Robolectric sandbox (class loader) of this JVM.
            }
        }
    }

    /** Starts the servers and signs the user in (the password is "driver-password" style). */
    public static void signIn(String email) throws IOException {
        start();
        new AuthRequestWrapper(Auth0SessionManager.getSingleton(), AuthSettingsRepository.getSingleton(),
                SettingsRepository.getSingleton())
                .loginEmailPassword(email, email.substring(0, email.indexOf('@')) + "-password");
    }

    /** Runs an async call and idles the main looper until its handler is called; errors are returned. */
    public static <T> Object await(Consumer<AsyncResultHandler<T>> call) {
        Object[] result = new Object[1];
        call.accept(new AsyncResultHandler<T>() {
            @Override
            public void handleSuccess(T response) {
                result[0] = response == null ? "null" : response;
            }

            @Override
            public void handleError(Exception e) {
                result[0] = e;
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Idles the main looper until the condition holds (60 s at most): the stub servers answer on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
