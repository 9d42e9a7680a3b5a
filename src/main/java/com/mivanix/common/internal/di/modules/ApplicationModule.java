/*
 * Supplies the application, settings and state reporter passed to its constructor as singleton
 * bindings. Each provider method returns the stored object unchanged, so whoever builds the module
 * decides which instances the whole graph shares.
 */
package com.mivanix.common.internal.di.modules;

import android.app.Application;
import android.content.Context;

import com.mivanix.common.interfaces.DatSettings;
import com.mivanix.common.modules.StateReporter;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {
    private final Application mApplication;
    private final DatSettings mSettings;
    private final StateReporter mStateReporter;

    public ApplicationModule(Application application, DatSettings settings, StateReporter stateReporter) {
        this.mApplication = application;
        this.mSettings = settings;
        this.mStateReporter = stateReporter;
    }

    @Provides
    @Singleton
    DatSettings provideSettings() {
        return mSettings;
    }

    @Provides
    @Singleton
    StateReporter provideStateReporter() {
        return mStateReporter;
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        // The Application itself is bound as Context, so callers receive the application-wide
        // context.
        return this.mApplication;
    }
}
