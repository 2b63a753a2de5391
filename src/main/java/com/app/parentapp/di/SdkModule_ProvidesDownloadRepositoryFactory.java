package com.app.parentapp.di;

import com.sollario.livesdk.repository.DownloadsRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger's factory for SdkModule.providesDownloadRepository, in the form its processor writes beside a module (the module is
 * Kotlin, which the build's Dagger step does not process).
 */
public final class SdkModule_ProvidesDownloadRepositoryFactory implements Factory<DownloadsRepository> {
  @Override
  public DownloadsRepository get() {
    return providesDownloadRepository();
  }

  public static SdkModule_ProvidesDownloadRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DownloadsRepository providesDownloadRepository() {
    return Preconditions.checkNotNullFromProvides(SdkModule.INSTANCE.providesDownloadRepository());
  }

  private static final class InstanceHolder {
    private static final SdkModule_ProvidesDownloadRepositoryFactory INSTANCE = new SdkModule_ProvidesDownloadRepositoryFactory();
  }
}
