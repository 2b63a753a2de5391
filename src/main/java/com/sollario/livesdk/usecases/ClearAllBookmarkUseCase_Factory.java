/*
 * Builds ClearAllBookmarkUseCase objects for Dagger from a BookmarkRepository provider. The
 * constructor stores the provider without asking it for anything. Each get() then takes a
 * repository from it and passes that to newInstance, which calls the use case constructor
 * directly.
 */
package com.sollario.livesdk.usecases;

import com.sollario.livesdk.data.model.BookmarkRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClearAllBookmarkUseCase_Factory implements Factory<ClearAllBookmarkUseCase> {
  private final Provider<BookmarkRepository> bookmarkRepositoryProvider;

  public ClearAllBookmarkUseCase_Factory(
      Provider<BookmarkRepository> bookmarkRepositoryProvider) {
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
  }

  @Override
  public ClearAllBookmarkUseCase get() {
    return newInstance(bookmarkRepositoryProvider.get());
  }

  public static ClearAllBookmarkUseCase_Factory create(
      Provider<BookmarkRepository> bookmarkRepositoryProvider) {
    return new ClearAllBookmarkUseCase_Factory(bookmarkRepositoryProvider);
  }

  /**
   * Takes a repository that already exists, not a provider, so it builds the use case with no
   * Dagger lookup.
   */
  public static ClearAllBookmarkUseCase newInstance(BookmarkRepository bookmarkRepository) {
    return new ClearAllBookmarkUseCase(bookmarkRepository);
  }
}
