package com.app.parentapp.di;

import com.sollario.livesdk.data.model.BookmarkRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger's factory for SdkModule.providesBookmarkRepository, in the form its processor writes beside a module (the module is
 * Kotlin, which the build's Dagger step does not process).
 */
public final class SdkModule_ProvidesBookmarkRepositoryFactory implements Factory<BookmarkRepository> {
  @Override
  public BookmarkRepository get() {
    return providesBookmarkRepository();
  }

  public static SdkModule_ProvidesBookmarkRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BookmarkRepository providesBookmarkRepository() {
    return Preconditions.checkNotNullFromProvides(SdkModule.INSTANCE.providesBookmarkRepository());
  }

  private static final class InstanceHolder {
    private static final SdkModule_ProvidesBookmarkRepositoryFactory INSTANCE = new SdkModule_ProvidesBookmarkRepositoryFactory();
  }
}
