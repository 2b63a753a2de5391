/*
 * Wires GetPublicationIdUsecase into the injection graph by building it from an
 * AppConfigRepository obtained through a provider on each get() call.
 */
package com.app.parentapp.usecase;

import com.sollario.livesdk.repository.AppConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPublicationIdUsecase_Factory implements Factory<GetPublicationIdUsecase> {
  /**
   * Final and set once in the constructor; the factory keeps no other state.
   */
  private final Provider<AppConfigRepository> appConfigRepositoryProvider;

  public GetPublicationIdUsecase_Factory(
      Provider<AppConfigRepository> appConfigRepositoryProvider) {
    this.appConfigRepositoryProvider = appConfigRepositoryProvider;
  }

  @Override
  public GetPublicationIdUsecase get() {
    return newInstance(appConfigRepositoryProvider.get());
  }

  public static GetPublicationIdUsecase_Factory create(
      Provider<AppConfigRepository> appConfigRepositoryProvider) {
    return new GetPublicationIdUsecase_Factory(appConfigRepositoryProvider);
  }

  public static GetPublicationIdUsecase newInstance(AppConfigRepository appConfigRepository) {
    // A plain constructor call; this method adds no checks of its own.
    return new GetPublicationIdUsecase(appConfigRepository);
  }
}
