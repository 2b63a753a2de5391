/*
 * Supplies GetAppSettingsFromConfigUsecase instances to the dependency graph, each built around
 * the AppConfigRepository that the stored provider returns.
 */
package com.app.parentapp.usecase;

import com.sollario.livesdk.repository.AppConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAppSettingsFromConfigUsecase_Factory implements Factory<GetAppSettingsFromConfigUsecase> {
  /**
   * A provider is held instead of a repository, so the repository is only looked up when get() is
   * called.
   */
  private final Provider<AppConfigRepository> appConfigRepositoryProvider;

  public GetAppSettingsFromConfigUsecase_Factory(
      Provider<AppConfigRepository> appConfigRepositoryProvider) {
    this.appConfigRepositoryProvider = appConfigRepositoryProvider;
  }

  @Override
  public GetAppSettingsFromConfigUsecase get() {
    // A fresh use case is built on every call; whether the repository is shared depends on how the
    // provider is scoped.
    return newInstance(appConfigRepositoryProvider.get());
  }

  public static GetAppSettingsFromConfigUsecase_Factory create(
      Provider<AppConfigRepository> appConfigRepositoryProvider) {
    return new GetAppSettingsFromConfigUsecase_Factory(appConfigRepositoryProvider);
  }

  public static GetAppSettingsFromConfigUsecase newInstance(
      AppConfigRepository appConfigRepository) {
    return new GetAppSettingsFromConfigUsecase(appConfigRepository);
  }
}
