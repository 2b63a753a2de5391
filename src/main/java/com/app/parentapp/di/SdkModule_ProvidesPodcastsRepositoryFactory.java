package com.app.parentapp.di;

import com.sollario.livesdk.repository.PodcastRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger's factory for SdkModule.providesPodcastsRepository, in the form its processor writes beside a module (the module is
 * Kotlin, which the build's Dagger step does not process).
 */
public final class SdkModule_ProvidesPodcastsRepositoryFactory implements Factory<PodcastRepository> {
  @Override
  public PodcastRepository get() {
    return providesPodcastsRepository();
  }

  public static SdkModule_ProvidesPodcastsRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PodcastRepository providesPodcastsRepository() {
    return Preconditions.checkNotNullFromProvides(SdkModule.INSTANCE.providesPodcastsRepository());
  }

  private static final class InstanceHolder {
    private static final SdkModule_ProvidesPodcastsRepositoryFactory INSTANCE = new SdkModule_ProvidesPodcastsRepositoryFactory();
  }
}
