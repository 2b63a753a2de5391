/*
 * Supplies GetPublicationsUseCase instances, each constructed around the AppConfigRepository
 * returned by the provider given when the factory was created.
 */
package com.app.parentapp.usecase;

import com.sollario.livesdk.repository.AppConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPublicationsUseCase_Factory implements Factory<GetPublicationsUseCase> {
  private final Provider<AppConfigRepository> appConfigRepositoryProvider;

  public GetPublicationsUseCase_Factory(Provider<AppConfigRepository> appConfigRepositoryProvider) {
    this.appConfigRepositoryProvider = appConfigRepositoryProvider;
  }

  @Override
  public GetPublicationsUseCase get() {
    // The provider is queried on every call, so each use case gets whatever repository instance
    // the provider yields at that moment.
    return newInstance(appConfigRepositoryProvider.get());
  }

  public static GetPublicationsUseCase_Factory create(
      Provider<AppConfigRepository> appConfigRepositoryProvider) {
    return new GetPublicationsUseCase_Factory(appConfigRepositoryProvider);
  }

  /**
   * Also usable outside injection when a repository is passed in directly.
   */
  public static GetPublicationsUseCase newInstance(AppConfigRepository appConfigRepository) {
    return new GetPublicationsUseCase(appConfigRepository);
  }
}
