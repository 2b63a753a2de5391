package com.app.parentapp.di;

import com.sollario.livesdk.repository.AppConfigRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger's factory for SdkModule.providesAppConfigRepository, in the form its processor writes beside a module (the module
 * is Kotlin, which the build's Dagger step does not process).
 */
public final class SdkModule_ProvidesAppConfigRepositoryFactory implements Factory<AppConfigRepository> {
  @Override
  public AppConfigRepository get() {
    return providesAppConfigRepository();
  }

  public static SdkModule_ProvidesAppConfigRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppConfigRepository providesAppConfigRepository() {
    return Preconditions.checkNotNullFromProvides(SdkModule.INSTANCE.providesAppConfigRepository());
  }

  private static final class InstanceHolder {
    private static final SdkModule_ProvidesAppConfigRepositoryFactory INSTANCE = new SdkModule_ProvidesAppConfigRepositoryFactory();
  }
}
