/*
 * Declares the singleton Dagger graph built from ApplicationModule: it fills the injected fields
 * of a BaseActivity and hands the settings, state reporter and context to callers that are not
 * injected themselves.
 */
package com.mivanix.common.internal.di.components;

import android.content.Context;

import com.mivanix.common.interfaces.DatSettings;
import com.mivanix.common.internal.di.modules.ApplicationModule;
import com.mivanix.common.modules.StateReporter;
import com.mivanix.common.views.activities.BaseActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    void inject(BaseActivity baseActivity);
    void inject(StateReporter stateReporter);

    DatSettings getSettings();
    StateReporter getStateReporter();
    Context getContext();
}
