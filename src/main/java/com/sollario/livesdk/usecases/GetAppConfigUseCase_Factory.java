/*
 * Creates GetAppConfigUseCase objects for Dagger from providers of the app config repository, the
 * response mapper and the podcast repository. Unlike the response use case factory, it takes no
 * entity mapper and uses the podcast repository in its place. get() asks each provider once per
 * call, and newInstance passes the three values straight to the constructor.
 */
package com.sollario.livesdk.usecases;

import com.sollario.livesdk.data.mapper.AppConfigResponseMapper;
import com.sollario.livesdk.repository.AppConfigRepository;
import com.sollario.livesdk.repository.PodcastRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAppConfigUseCase_Factory implements Factory<GetAppConfigUseCase> {
  private final Provider<AppConfigRepository> repositoryProvider;

  private final Provider<AppConfigResponseMapper> responseMapperProvider;

  /**
   * Third argument to the use case constructor, and the last provider that get() asks.
   */
  private final Provider<PodcastRepository> podcastRepositoryProvider;

  public GetAppConfigUseCase_Factory(Provider<AppConfigRepository> repositoryProvider,
      Provider<AppConfigResponseMapper> responseMapperProvider,
      Provider<PodcastRepository> podcastRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.responseMapperProvider = responseMapperProvider;
    this.podcastRepositoryProvider = podcastRepositoryProvider;
  }

  @Override
  public GetAppConfigUseCase get() {
    return newInstance(repositoryProvider.get(), responseMapperProvider.get(), podcastRepositoryProvider.get());
  }

  public static GetAppConfigUseCase_Factory create(Provider<AppConfigRepository> repositoryProvider,
      Provider<AppConfigResponseMapper> responseMapperProvider,
      Provider<PodcastRepository> podcastRepositoryProvider) {
    return new GetAppConfigUseCase_Factory(repositoryProvider, responseMapperProvider, podcastRepositoryProvider);
  }

  /**
   * Builds the use case from values that already exist, without using any provider.
   */
  public static GetAppConfigUseCase newInstance(AppConfigRepository repository,
      AppConfigResponseMapper responseMapper, PodcastRepository podcastRepository) {
    return new GetAppConfigUseCase(repository, responseMapper, podcastRepository);
  }
}
