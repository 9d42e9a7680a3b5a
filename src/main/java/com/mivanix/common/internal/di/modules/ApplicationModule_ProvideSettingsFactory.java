/*
 * Adapts ApplicationModule.provideSettings to a Dagger Factory: get, provideInstance and
 * proxyProvideSettings each delegate one step down to the module method. The last step rejects a
 * null result with a NullPointerException carrying a message. On its own, with no DoubleCheck
 * wrapper, each get call asks the module again.
 */
package com.mivanix.common.internal.di.modules;

import com.mivanix.common.interfaces.DatSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideSettingsFactory implements Factory<DatSettings> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideSettingsFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public DatSettings get() {
    return provideInstance(module);
  }

  public static DatSettings provideInstance(ApplicationModule module) {
    return proxyProvideSettings(module);
  }

  public static ApplicationModule_ProvideSettingsFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideSettingsFactory(module);
  }

  public static DatSettings proxyProvideSettings(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
