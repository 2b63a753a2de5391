package com.app.parentapp.di;

import com.sollario.livesdk.data.mapper.AppConfigEntityMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger's factory for SdkModule.providesAppConfigEntityMapper, in the form its processor writes beside a module (the module
 * is Kotlin, which the build's Dagger step does not process).
 */
public final class SdkModule_ProvidesAppConfigEntityMapperFactory implements Factory<AppConfigEntityMapper> {
  @Override
  public AppConfigEntityMapper get() {
    return providesAppConfigEntityMapper();
  }

  public static SdkModule_ProvidesAppConfigEntityMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppConfigEntityMapper providesAppConfigEntityMapper() {
    return Preconditions.checkNotNullFromProvides(SdkModule.INSTANCE.providesAppConfigEntityMapper());
  }

  private static final class InstanceHolder {
    private static final SdkModule_ProvidesAppConfigEntityMapperFactory INSTANCE = new SdkModule_ProvidesAppConfigEntityMapperFactory();
  }
}
