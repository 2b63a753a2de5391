/*
 * Builds DeleteAppConfigUseCase objects for dependency injection by taking an AppConfigRepository
 * from a provider and passing it to the constructor.
 */
package com.app.parentapp.usecase;

import com.sollario.livesdk.repository.AppConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeleteAppConfigUseCase_Factory implements Factory<DeleteAppConfigUseCase> {
  private final Provider<AppConfigRepository> appConfigRepositoryProvider;

  public DeleteAppConfigUseCase_Factory(
      Provider<AppConfigRepository> appConfigRepositoryProvider) {
    this.appConfigRepositoryProvider = appConfigRepositoryProvider;
  }

  @Override
  public DeleteAppConfigUseCase get() {
    // Each call asks the provider again and constructs a new use case, so no instance is cached
    // here.
    return newInstance(appConfigRepositoryProvider.get());
  }

  public static DeleteAppConfigUseCase_Factory create(
      Provider<AppConfigRepository> appConfigRepositoryProvider) {
    return new DeleteAppConfigUseCase_Factory(appConfigRepositoryProvider);
  }

  /**
   * Static path that skips the provider and can be used when a repository is already at hand.
   */
  public static DeleteAppConfigUseCase newInstance(AppConfigRepository appConfigRepository) {
    return new DeleteAppConfigUseCase(appConfigRepository);
  }
}
