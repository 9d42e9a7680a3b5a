/*
 * Adapts ApplicationModule.provideStateReporter to a Dagger Factory through the same get,
 * provideInstance and proxy chain used for settings. If the module was built with a null
 * StateReporter, the first get call throws NullPointerException instead of injecting null.
 */
package com.mivanix.common.internal.di.modules;

import com.mivanix.common.modules.StateReporter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideStateReporterFactory implements Factory<StateReporter> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideStateReporterFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public StateReporter get() {
    return provideInstance(module);
  }

  public static StateReporter provideInstance(ApplicationModule module) {
    return proxyProvideStateReporter(module);
  }

  public static ApplicationModule_ProvideStateReporterFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideStateReporterFactory(module);
  }

  public static StateReporter proxyProvideStateReporter(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideStateReporter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
