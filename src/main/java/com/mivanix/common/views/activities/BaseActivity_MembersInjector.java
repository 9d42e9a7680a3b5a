/*
 * Copies a settings object and a state reporter from the two providers into a BaseActivity's
 * protected fields. injectMembers asks each provider once per call, so every activity receives
 * whatever instance its provider returns at that moment.
 */
package com.mivanix.common.views.activities;

import com.mivanix.common.interfaces.DatSettings;
import com.mivanix.common.modules.StateReporter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the @Inject fields of BaseActivity from the component's providers.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<DatSettings> mSettingsProvider;

  private final Provider<StateReporter> mStateReporterProvider;

  public BaseActivity_MembersInjector(
      Provider<DatSettings> mSettingsProvider, Provider<StateReporter> mStateReporterProvider) {
    this.mSettingsProvider = mSettingsProvider;
    this.mStateReporterProvider = mStateReporterProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<DatSettings> mSettingsProvider, Provider<StateReporter> mStateReporterProvider) {
    return new BaseActivity_MembersInjector(mSettingsProvider, mStateReporterProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectMSettings(instance, mSettingsProvider.get());
    injectMStateReporter(instance, mStateReporterProvider.get());
  }

  /**
   * The field is declared with the activity's own settings type S. It is set here through the raw
   * BaseActivity type with a plain DatSettings, which is why the unchecked warning is suppressed.
   */
  @SuppressWarnings("unchecked")
  public static void injectMSettings(BaseActivity instance, DatSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMStateReporter(BaseActivity instance, StateReporter mStateReporter) {
    instance.mStateReporter = mStateReporter;
  }
}
