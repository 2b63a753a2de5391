/*
 * Produces GetKnownAppConfigUseCase instances for injection: get() fetches a repository from the
 * provider and hands it to newInstance, which calls the constructor.
 */
package com.app.parentapp.usecase;

import com.sollario.livesdk.repository.AppConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetKnownAppConfigUseCase_Factory implements Factory<GetKnownAppConfigUseCase> {
  private final Provider<AppConfigRepository> repositoryProvider;

  public GetKnownAppConfigUseCase_Factory(Provider<AppConfigRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetKnownAppConfigUseCase get() {
    // There is no caching, so two get() calls yield two distinct use case objects.
    return newInstance(repositoryProvider.get());
  }

  public static GetKnownAppConfigUseCase_Factory create(
      Provider<AppConfigRepository> repositoryProvider) {
    // Each call makes a new factory that wraps the given provider.
    return new GetKnownAppConfigUseCase_Factory(repositoryProvider);
  }

  public static GetKnownAppConfigUseCase newInstance(AppConfigRepository repository) {
    return new GetKnownAppConfigUseCase(repository);
  }
}
