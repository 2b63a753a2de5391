package com.app.parentapp.di;

import com.sollario.livesdk.data.mapper.AppConfigResponseMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger's factory for SdkModule.providesAppConfigResponseMapper, in the form its processor writes beside a module (the module
 * is Kotlin, which the build's Dagger step does not process).
 */
public final class SdkModule_ProvidesAppConfigResponseMapperFactory implements Factory<AppConfigResponseMapper> {
  @Override
  public AppConfigResponseMapper get() {
    return providesAppConfigResponseMapper();
  }

  public static SdkModule_ProvidesAppConfigResponseMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppConfigResponseMapper providesAppConfigResponseMapper() {
    return Preconditions.checkNotNullFromProvides(SdkModule.INSTANCE.providesAppConfigResponseMapper());
  }

  private static final class InstanceHolder {
    private static final SdkModule_ProvidesAppConfigResponseMapperFactory INSTANCE = new SdkModule_ProvidesAppConfigResponseMapperFactory();
  }
}
