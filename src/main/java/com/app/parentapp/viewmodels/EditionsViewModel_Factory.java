/*
 * Builds EditionsViewModel instances from a GetPublicationsUseCase and a GetKnownAppConfigUseCase,
 * each taken from its own provider when get() is called.
 */
package com.app.parentapp.viewmodels;

import com.app.parentapp.usecase.GetKnownAppConfigUseCase;
import com.app.parentapp.usecase.GetPublicationsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditionsViewModel_Factory implements Factory<EditionsViewModel> {
  private final Provider<GetPublicationsUseCase> getPublicationsUseCaseProvider;

  /**
   * The second constructor dependency; it is kept as a provider like the first, so both are
   * resolved at get() time.
   */
  private final Provider<GetKnownAppConfigUseCase> getKnownAppConfigUseCaseProvider;

  public EditionsViewModel_Factory(Provider<GetPublicationsUseCase> getPublicationsUseCaseProvider,
      Provider<GetKnownAppConfigUseCase> getKnownAppConfigUseCaseProvider) {
    this.getPublicationsUseCaseProvider = getPublicationsUseCaseProvider;
    this.getKnownAppConfigUseCaseProvider = getKnownAppConfigUseCaseProvider;
  }

  @Override
  public EditionsViewModel get() {
    // The publications provider is resolved first, then the known-config provider, and each call
    // yields a new view model.
    return newInstance(getPublicationsUseCaseProvider.get(), getKnownAppConfigUseCaseProvider.get());
  }

  public static EditionsViewModel_Factory create(
      Provider<GetPublicationsUseCase> getPublicationsUseCaseProvider,
      Provider<GetKnownAppConfigUseCase> getKnownAppConfigUseCaseProvider) {
    return new EditionsViewModel_Factory(getPublicationsUseCaseProvider, getKnownAppConfigUseCaseProvider);
  }

  /**
   * The argument order mirrors the constructor: the publications use case comes first and the
   * known-config use case second.
   */
  public static EditionsViewModel newInstance(
      GetPublicationsUseCase getPublicationsUseCase,
      GetKnownAppConfigUseCase getKnownAppConfigUseCase) {
    return new EditionsViewModel(getPublicationsUseCase, getKnownAppConfigUseCase);
  }
}
