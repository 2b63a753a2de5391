/*
 * Creates GetAppTranslationsUsecase objects and resolves their AppConfigRepository through a
 * provider at the moment each one is requested.
 */
package com.app.parentapp.usecase;

import com.sollario.livesdk.repository.AppConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAppTranslationsUsecase_Factory implements Factory<GetAppTranslationsUsecase> {
  private final Provider<AppConfigRepository> repositoryProvider;

  public GetAppTranslationsUsecase_Factory(Provider<AppConfigRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetAppTranslationsUsecase get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * create() only wraps the provider; nothing is resolved until get() is called.
   */
  public static GetAppTranslationsUsecase_Factory create(
      Provider<AppConfigRepository> repositoryProvider) {
    return new GetAppTranslationsUsecase_Factory(repositoryProvider);
  }

  /**
   * Direct construction used by get(), and also callable with an explicit repository.
   */
  public static GetAppTranslationsUsecase newInstance(AppConfigRepository repository) {
    return new GetAppTranslationsUsecase(repository);
  }
}
