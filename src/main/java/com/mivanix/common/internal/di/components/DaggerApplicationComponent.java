/*
 * Implements ApplicationComponent by wrapping each ApplicationModule factory in a DoubleCheck
 * provider, so every binding is created once and then reused. Builder.applicationModule must be
 * called before build, which passes the module to initialize, and the getters and inject methods
 * afterwards read only those cached providers. Injecting a BaseActivity assigns its settings and
 * state reporter from the same providers the getters use, so activities and other callers share
 * one instance of each.
 */
package com.mivanix.common.internal.di.components;

import android.content.Context;

import com.mivanix.common.interfaces.DatSettings;
import com.mivanix.common.internal.di.modules.ApplicationModule;
import com.mivanix.common.internal.di.modules.ApplicationModule_ProvideApplicationContextFactory;
import com.mivanix.common.internal.di.modules.ApplicationModule_ProvideSettingsFactory;
import com.mivanix.common.internal.di.modules.ApplicationModule_ProvideStateReporterFactory;
import com.mivanix.common.modules.StateReporter;
import com.mivanix.common.views.activities.BaseActivity;
import com.mivanix.common.views.activities.BaseActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<DatSettings> provideSettingsProvider;
  private Provider<StateReporter> provideStateReporterProvider;
  private Provider<Context> provideApplicationContextProvider;

  private DaggerApplicationComponent(Builder builder) {
        initialize(builder);
    }
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs once, from the constructor. DoubleCheck keeps the first value each factory returns and
   * hands that same object to every later get call, with locking in case two threads make the
   * first call at once.
   */
  private void initialize(final Builder builder) {
    
    this.provideSettingsProvider = DoubleCheck.provider(ApplicationModule_ProvideSettingsFactory.create(builder.applicationModule));
    
    this.provideStateReporterProvider = DoubleCheck.provider(ApplicationModule_ProvideStateReporterFactory.create(builder.applicationModule));
    
    this.provideApplicationContextProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationContextFactory.create(builder.applicationModule));
    
  }

  /**
   * Nothing is assigned here, so a StateReporter passed in is left as it was.
   */
  @Override
  public void inject(StateReporter stateReporter) {
    
    
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public DatSettings getSettings() {
    return provideSettingsProvider.get();
  }

  @Override
  public Context getContext() {
    return provideApplicationContextProvider.get();
  }

  @Override
  public StateReporter getStateReporter() {
    return provideStateReporterProvider.get();
  }

  /**
   * Settings are assigned before the state reporter, both taken from the memoized providers, and
   * the same instance is returned so the call can be chained.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectMSettings(instance, provideSettingsProvider.get());
    BaseActivity_MembersInjector.injectMStateReporter(instance, provideStateReporterProvider.get());
    return instance;
  }

  public static final class Builder {
    private ApplicationModule applicationModule;
    private Builder() {
    }

    public ApplicationComponent build() {
      // The module is the only source of every binding, so building without it fails at once
      // rather than at the first lookup.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
