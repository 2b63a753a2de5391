/*
 * Creates GetAppConfigResponseUseCase objects for Dagger from three providers: the app config
 * repository, the response mapper and the entity mapper. The factory only stores the providers and
 * asks none of them for anything until get(). Each get() then takes one value from each provider
 * and hands all three to newInstance in constructor order.
 */
package com.sollario.livesdk.usecases;

import com.sollario.livesdk.data.mapper.AppConfigEntityMapper;
import com.sollario.livesdk.data.mapper.AppConfigResponseMapper;
import com.sollario.livesdk.repository.AppConfigRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAppConfigResponseUseCase_Factory implements Factory<GetAppConfigResponseUseCase> {
  /**
   * Source of the AppConfigRepository, asked once per get() call.
   */
  private final Provider<AppConfigRepository> repositoryProvider;

  private final Provider<AppConfigResponseMapper> responseMapperProvider;

  private final Provider<AppConfigEntityMapper> entityMapperProvider;

  public GetAppConfigResponseUseCase_Factory(
      Provider<AppConfigRepository> repositoryProvider,
      Provider<AppConfigResponseMapper> responseMapperProvider,
      Provider<AppConfigEntityMapper> entityMapperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.responseMapperProvider = responseMapperProvider;
    this.entityMapperProvider = entityMapperProvider;
  }

  @Override
  public GetAppConfigResponseUseCase get() {
    // Providers are asked left to right: repository, then response mapper, then entity mapper. If
    // any provider throws, construction stops before the use case exists, and any values already
    // taken are dropped.
    return newInstance(repositoryProvider.get(), responseMapperProvider.get(), entityMapperProvider.get());
  }

  public static GetAppConfigResponseUseCase_Factory create(
      Provider<AppConfigRepository> repositoryProvider,
      Provider<AppConfigResponseMapper> responseMapperProvider,
      Provider<AppConfigEntityMapper> entityMapperProvider) {
    return new GetAppConfigResponseUseCase_Factory(repositoryProvider, responseMapperProvider, entityMapperProvider);
  }

  public static GetAppConfigResponseUseCase newInstance(AppConfigRepository repository,
      AppConfigResponseMapper responseMapper, AppConfigEntityMapper entityMapper) {
    return new GetAppConfigResponseUseCase(repository, responseMapper, entityMapper);
  }
}
