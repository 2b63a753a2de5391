/*
 * Builds ClearAllDownloadUseCase objects for Dagger from a DownloadsRepository provider. Unlike
 * the dependency-free factories, create() returns a new factory on each call. get() asks the
 * provider every time, so how that provider is scoped decides whether use cases share one
 * repository.
 */
package com.sollario.livesdk.usecases;

import com.sollario.livesdk.repository.DownloadsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClearAllDownloadUseCase_Factory implements Factory<ClearAllDownloadUseCase> {
  private final Provider<DownloadsRepository> downloadsRepositoryProvider;

  public ClearAllDownloadUseCase_Factory(
      Provider<DownloadsRepository> downloadsRepositoryProvider) {
    this.downloadsRepositoryProvider = downloadsRepositoryProvider;
  }

  @Override
  public ClearAllDownloadUseCase get() {
    // Every call builds a new use case object.
    return newInstance(downloadsRepositoryProvider.get());
  }

  public static ClearAllDownloadUseCase_Factory create(
      Provider<DownloadsRepository> downloadsRepositoryProvider) {
    return new ClearAllDownloadUseCase_Factory(downloadsRepositoryProvider);
  }

  public static ClearAllDownloadUseCase newInstance(DownloadsRepository downloadsRepository) {
    return new ClearAllDownloadUseCase(downloadsRepository);
  }
}
